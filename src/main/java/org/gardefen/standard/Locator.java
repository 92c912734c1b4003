package org.gardefen.standard;

import java.awt.Point;

import org.gardefen.framework.Figure;

/**
 * Locates a point on a figure.
 */
public interface Locator {

	Point locate(Figure owner);
}
