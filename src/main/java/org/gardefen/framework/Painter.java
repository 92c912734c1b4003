package org.gardefen.framework;

import java.awt.Graphics;

/**
 * Paints a drawing view.
 */
public interface Painter {

	void draw(Graphics g, DrawingView view);
}
