/*
 * Reports a figure change to listeners: the rectangle is the area to repaint, or null when the
 * event announces a geometry change.
 */
package org.gardefen.framework;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Change event of a figure.
 */
public class FigureChangeEvent extends EventObject {

	private Rectangle fRectangle;

	public FigureChangeEvent(Figure source, Rectangle r) {
		super(source);
		fRectangle = r;
	}

	public Rectangle getInvalidatedRectangle() {
		return fRectangle;
	}
}
