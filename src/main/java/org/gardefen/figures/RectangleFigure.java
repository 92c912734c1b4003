/*
 * A rectangle figure that stores its box directly and paints it with the fill and frame colours
 * chosen by AttributeFigure.draw.
 */
package org.gardefen.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A rectangle.
 */
public class RectangleFigure extends AttributeFigure {

	private Rectangle fDisplayBox;

	public RectangleFigure() {
		this(new Point(0, 0), new Point(0, 0));
	}

	public RectangleFigure(Point origin, Point corner) {
		basicDisplayBox(origin, corner);
	}

	public void basicDisplayBox(Point origin, Point corner) {
		fDisplayBox = new Rectangle(origin);
		// The box is the smallest one that covers both points, so their order does not matter.
		// Origin (10,10) with corner (0,0) gives (0,0,10,10).
		fDisplayBox.add(corner);
	}

	public Rectangle displayBox() {
		// A copy, so changing the returned Rectangle does not move the figure.
		return new Rectangle(fDisplayBox);
	}

	protected void basicMoveBy(int dx, int dy) {
		fDisplayBox.translate(dx, dy);
	}

	protected void drawBackground(Graphics g) {
		Rectangle r = fDisplayBox;
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	protected void drawFrame(Graphics g) {
		Rectangle r = fDisplayBox;
		// drawRect covers width plus one pixels, so minus one keeps the outline inside the filled
		// area.
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
