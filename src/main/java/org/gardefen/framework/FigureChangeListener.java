package org.gardefen.framework;

import java.util.EventListener;

/**
 * Listener of a figure: its container, or a connection attached to it.
 */
public interface FigureChangeListener extends EventListener {

	/** An area of the figure needs a repaint. May be called from any thread. */
	void figureInvalidated(FigureChangeEvent e);

	/** The geometry of the figure has changed. */
	void figureChanged(FigureChangeEvent e);
}
