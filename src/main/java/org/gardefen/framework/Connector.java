package org.gardefen.framework;

import java.awt.Point;

/**
 * Locates an end point of a connection on its owner figure.
 */
public interface Connector {

	/** The figure this connector belongs to. */
	Figure owner();

	/** The attachment point on the owner for a connection that leaves towards the given point. */
	Point findPoint(Point towards);
}
