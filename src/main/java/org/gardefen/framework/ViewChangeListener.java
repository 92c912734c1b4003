/*
 * Receives notice of the editor's views being created, switched or about to be destroyed.
 */
package org.gardefen.framework;

import java.util.EventListener;

/**
 * Listener of the editor's views.
 */
public interface ViewChangeListener extends EventListener {

	void viewSelectionChanged(DrawingView oldView, DrawingView newView);

	void viewCreated(DrawingView view);

	void viewDestroying(DrawingView view);
}
