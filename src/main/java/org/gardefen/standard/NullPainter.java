package org.gardefen.standard;

import java.awt.Graphics;

import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Painter;

/**
 * NullPainter serves as a default painter for objects
 * that a painter hasn't been assigned to at all.
 *
 * It also can be used in cases where the need
 * for a special handling should be avoided.
 *
 */
public class NullPainter implements Painter {

	/**
	 * Draws nothing.
	 */
	public void draw(Graphics g, DrawingView view) {
		// do nothing
	}
}
