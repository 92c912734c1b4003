package org.gardefen.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A rectangle with rounded corners.
 */
public class RoundRectangleFigure extends AttributeFigure {

	/** Diameter of the corner arcs. */
	private static final int ARC = 16;

	private Rectangle fDisplayBox;

	public RoundRectangleFigure(Point origin, Point corner) {
		basicDisplayBox(origin, corner);
	}

	public void basicDisplayBox(Point origin, Point corner) {
		fDisplayBox = new Rectangle(origin);
		fDisplayBox.add(corner);
	}

	public Rectangle displayBox() {
		return new Rectangle(fDisplayBox);
	}

	protected void basicMoveBy(int dx, int dy) {
		fDisplayBox.translate(dx, dy);
	}

	protected void drawBackground(Graphics g) {
		Rectangle r = fDisplayBox;
		g.fillRoundRect(r.x, r.y, r.width, r.height, ARC, ARC);
	}

	protected void drawFrame(Graphics g) {
		Rectangle r = fDisplayBox;
		g.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, ARC, ARC);
	}
}
