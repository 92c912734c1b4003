/*
 * An ellipse that keeps RectangleFigure's box storage and moving, and changes only how the fill
 * and the frame are painted.
 */
package org.gardefen.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An ellipse inside its display box.
 */
public class EllipseFigure extends RectangleFigure {

	public EllipseFigure(Point origin, Point corner) {
		super(origin, corner);
	}

	protected void drawBackground(Graphics g) {
		Rectangle r = displayBox();
		g.fillOval(r.x, r.y, r.width, r.height);
	}

	protected void drawFrame(Graphics g) {
		Rectangle r = displayBox();
		// Width and height minus one keep the outline inside the same box that the fill covers.
		g.drawOval(r.x, r.y, r.width - 1, r.height - 1);
	}
}
