package org.gardefen.contrib;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Lays out the parts of a GraphicalCompositeFigure inside a requested box.
 */
public interface Layouter {

	/** Places the parts and returns the box the presentation figure gets. */
	Rectangle layout(Point origin, Point corner);
}
