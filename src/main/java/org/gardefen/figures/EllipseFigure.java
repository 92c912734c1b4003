package org.gardefen.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An ellipse inside its display box.
 */
public class EllipseFigure extends AttributeFigure {

	private Rectangle fDisplayBox;

	public EllipseFigure(Point origin, Point corner) {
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
		g.fillOval(r.x, r.y, r.width, r.height);
	}

	protected void drawFrame(Graphics g) {
		Rectangle r = fDisplayBox;
		g.drawOval(r.x, r.y, r.width - 1, r.height - 1);
	}
}
