/*
 * Gives handles a HANDLESIZE square centred on the point a subclass's locate() returns, used for
 * both hit testing and drawing. The drag methods do nothing, so a subclass overrides only the
 * steps it needs.
 */
package org.gardefen.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;
import org.gardefen.framework.Handle;

/**
 * Base class of the handles: a small square centred on locate(); dragging does nothing.
 */
public abstract class AbstractHandle implements Handle {

	public static final int HANDLESIZE = 7;

	private Figure fOwner;

	public AbstractHandle(Figure owner) {
		fOwner = owner;
	}

	public Figure owner() {
		return fOwner;
	}

	public abstract Point locate();

	public Rectangle displayBox() {
		Point p = locate();
		// HANDLESIZE / 2 is 3, so a handle located at (10,10) gets the square from 7 to 13 on each
		// axis.
		return new Rectangle(p.x - HANDLESIZE / 2, p.y - HANDLESIZE / 2, HANDLESIZE, HANDLESIZE);
	}

	public boolean containsPoint(int x, int y) {
		return displayBox().contains(x, y);
	}

	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(Color.white);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		// One is subtracted because drawRect outlines one pixel wider and taller than its
		// arguments, which keeps the border on the filled square.
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	public void invokeStart(int x, int y, DrawingView view) {
	}

	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
	}

	public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
	}
}
