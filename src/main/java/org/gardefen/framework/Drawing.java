package org.gardefen.framework;

import java.awt.Graphics;

/**
 * A container of figures that tells its views about changes.
 */
public interface Drawing {

	/** Adds a figure at the front; a figure already contained is not added again. */
	Figure add(Figure f);

	/** Removes a figure; goes through orphan(f). Harmless for a figure not contained. */
	Figure remove(Figure f);

	/** Takes a figure out of the drawing without releasing it. */
	Figure orphan(Figure f);

	void sendToBack(Figure f);

	/** The top-level figures, back to front. */
	FigureEnumeration figures();

	/** The top-level figures, front to back. */
	FigureEnumeration figuresReverse();

	/** The front-most figure containing the point, or null. */
	Figure findFigure(int x, int y);

	/** Same as findFigure, skipping the given figure. */
	Figure findFigureWithout(int x, int y, Figure without);

	/** Draws all figures, back to front. */
	void draw(Graphics g);

	void addDrawingChangeListener(DrawingChangeListener l);

	void removeDrawingChangeListener(DrawingChangeListener l);
}
