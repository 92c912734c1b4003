package org.gardefen.figures;

import java.awt.Graphics;

/**
 * A decoration at an end of a line, e.g. an arrow tip.
 */
public interface LineDecoration {

	/**
	 * Draws the decoration in the current colour at the end (x1, y1) of the segment that
	 * comes from (x2, y2).
	 */
	void draw(Graphics g, int x1, int y1, int x2, int y2);
}
