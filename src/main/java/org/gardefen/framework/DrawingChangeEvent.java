package org.gardefen.framework;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Event of a drawing: an invalidated area or a removed figure.
 */
public class DrawingChangeEvent extends EventObject {

	private Rectangle fRectangle;

	private Figure fFigure;

	public DrawingChangeEvent(Drawing source, Rectangle r, Figure f) {
		super(source);
		fRectangle = r;
		fFigure = f;
	}

	public Rectangle getInvalidatedRectangle() {
		return fRectangle;
	}

	/** The removed figure, null for an invalidation. */
	public Figure getFigure() {
		return fFigure;
	}
}
