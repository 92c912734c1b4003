package org.gardefen.framework;

import java.awt.Point;

/**
 * Constrains the points of the user's input, e.g. to a grid.
 */
public interface PointConstrainer {

	/** Returns the constrained point. */
	Point constrainPoint(Point p);
}
