package org.gardefen.figures;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 * A filled arrow tip.
 */
public class ArrowTip {

	private double fAngle;

	private double fOuterRadius;

	private double fInnerRadius;

	/**
	 * @param angle half the opening angle of the tip
	 * @param outerRadius length of the two sides
	 * @param innerRadius distance of the notch from the tip
	 */
	public ArrowTip(double angle, double outerRadius, double innerRadius) {
		fAngle = angle;
		fOuterRadius = outerRadius;
		fInnerRadius = innerRadius;
	}

	/**
	 * Draws the tip in the current colour at the end (x1, y1) of the segment that comes from
	 * (x2, y2).
	 */
	public void draw(Graphics g, int x1, int y1, int x2, int y2) {
		if (x1 == x2 && y1 == y2)
			return;
		double dir = Math.atan2(y2 - y1, x2 - x1);
		Polygon p = new Polygon();
		p.addPoint(x1, y1);
		addPoint(p, x1, y1, dir + fAngle, fOuterRadius);
		addPoint(p, x1, y1, dir, fInnerRadius);
		addPoint(p, x1, y1, dir - fAngle, fOuterRadius);
		g.fillPolygon(p);
		g.drawPolygon(p);
	}

	private static void addPoint(Polygon p, int x, int y, double angle, double radius) {
		p.addPoint(x + (int) Math.round(radius * Math.cos(angle)), y + (int) Math.round(radius * Math.sin(angle)));
	}
}
