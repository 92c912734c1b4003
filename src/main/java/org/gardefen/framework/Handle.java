package org.gardefen.framework;

import java.awt.Graphics;

/**
 * A selection handle of a figure. Dragging it changes the owner:
 * invokeStart on press, invokeStep on every drag, invokeEnd on release; (anchorX, anchorY) is the
 * press point.
 */
public interface Handle {

	Figure owner();

	boolean containsPoint(int x, int y);

	void draw(Graphics g);

	void invokeStart(int x, int y, DrawingView view);

	void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view);

	void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view);
}
