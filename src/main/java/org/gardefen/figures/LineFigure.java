package org.gardefen.figures;

import java.awt.Point;

/**
 * A line; it starts with two points at (0,0).
 */
public class LineFigure extends PolyLineFigure {

	public LineFigure() {
		fPoints.addElement(new Point());
		fPoints.addElement(new Point());
	}

	/** Sets the first and the last point. */
	public void setPoints(Point start, Point end) {
		willChange();
		fPoints.setElementAt(new Point(start), 0);
		fPoints.setElementAt(new Point(end), fPoints.size() - 1);
		changed();
	}

	public Point startPoint() {
		return pointAt(0);
	}

	public Point endPoint() {
		return pointAt(pointCount() - 1);
	}

	public void startPoint(int x, int y) {
		setPointAt(new Point(x, y), 0);
	}

	public void endPoint(int x, int y) {
		setPointAt(new Point(x, y), pointCount() - 1);
	}
}
