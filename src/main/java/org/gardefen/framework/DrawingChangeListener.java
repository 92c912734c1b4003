package org.gardefen.framework;

import java.util.EventListener;

/**
 * Listener of a drawing, implemented by the views.
 */
public interface DrawingChangeListener extends EventListener {

	/** An area of the drawing needs a repaint. May be called from any thread. */
	void drawingInvalidated(DrawingChangeEvent e);

	/** A figure was taken out of the drawing. */
	void figureRemoved(DrawingChangeEvent e);
}
