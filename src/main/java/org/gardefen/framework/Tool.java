package org.gardefen.framework;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A tool receives the input of the current view. x and y are drawing coordinates, constrained
 * by the view's PointConstrainer.
 */
public interface Tool {

	void activate();

	void deactivate();

	boolean isActive();

	boolean isUsable();

	void addToolListener(ToolListener l);

	void mouseDown(MouseEvent e, int x, int y);

	void mouseDrag(MouseEvent e, int x, int y);

	void mouseUp(MouseEvent e, int x, int y);

	void keyDown(KeyEvent e, int key);
}
