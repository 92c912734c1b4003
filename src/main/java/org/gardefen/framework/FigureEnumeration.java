package org.gardefen.framework;

/**
 * Enumeration of figures.
 */
public interface FigureEnumeration {

	Figure nextFigure();

	boolean hasNextFigure();
}
