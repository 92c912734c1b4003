/*
 * Maps fractions of a figure's display box to absolute points, and the four factories give the
 * box's corners.
 */
package org.gardefen.standard;

import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.framework.Figure;

/**
 * Locates a point relative to the owner's display box: (0,0) is the top left corner,
 * (1,1) the bottom right one.
 */
public class RelativeLocator {

	private double fRelativeX;

	private double fRelativeY;

	public RelativeLocator(double relativeX, double relativeY) {
		fRelativeX = relativeX;
		fRelativeY = relativeY;
	}

	public Point locate(Figure owner) {
		Rectangle r = owner.displayBox();
		// Products are truncated toward zero: width 25 at 0.5 gives 12, so a box at x=10 yields
		// x=22. Fractions outside 0..1 give points outside the box.
		return new Point(r.x + (int) (r.width * fRelativeX), r.y + (int) (r.height * fRelativeY));
	}

	public double getRelativeX() {
		return fRelativeX;
	}

	public double getRelativeY() {
		return fRelativeY;
	}

	public static RelativeLocator northWest() {
		return new RelativeLocator(0.0, 0.0);
	}

	public static RelativeLocator northEast() {
		return new RelativeLocator(1.0, 0.0);
	}

	public static RelativeLocator southEast() {
		return new RelativeLocator(1.0, 1.0);
	}

	public static RelativeLocator southWest() {
		return new RelativeLocator(0.0, 1.0);
	}
}
