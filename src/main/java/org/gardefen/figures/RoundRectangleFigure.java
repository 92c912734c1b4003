/*
 * Reuses RectangleFigure's box and moving, and paints rounded corners with arcs of a fixed
 * diameter.
 */
package org.gardefen.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A rectangle with rounded corners.
 */
public class RoundRectangleFigure extends RectangleFigure {

	/** Diameter of the corner arcs. */
	private static final int ARC = 16;

	public RoundRectangleFigure(Point origin, Point corner) {
		super(origin, corner);
	}

	protected void drawBackground(Graphics g) {
		Rectangle r = displayBox();
		g.fillRoundRect(r.x, r.y, r.width, r.height, ARC, ARC);
	}

	protected void drawFrame(Graphics g) {
		Rectangle r = displayBox();
		// Minus one keeps the outline inside the filled area, as in RectangleFigure; both calls
		// use the same arc size, so the corners match.
		g.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, ARC, ARC);
	}
}
