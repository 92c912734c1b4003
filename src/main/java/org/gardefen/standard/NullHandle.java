package org.gardefen.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.gardefen.framework.Figure;

/**
 * A handle that only marks the selection; dragging it does nothing.
 */
public class NullHandle extends LocatorHandle {

	public NullHandle(Figure owner, RelativeLocator l) {
		super(owner, l);
	}

	/** Drawn as an empty frame. */
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
