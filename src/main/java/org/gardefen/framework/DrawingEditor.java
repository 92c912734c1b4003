package org.gardefen.framework;

/**
 * The editor that owns the views and the current tool.
 */
public interface DrawingEditor {

	/** The current view. */
	DrawingView view();

	/** The current tool; the views send their input to it. */
	Tool tool();

	/** Called by a tool when it has finished. */
	void toolDone();

	/** Called by a view on every change of its selection. */
	void figureSelectionChanged(DrawingView view);
}
