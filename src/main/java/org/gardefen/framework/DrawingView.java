package org.gardefen.framework;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Shows a drawing, keeps a selection and sends the user's input to the editor's tool.
 */
public interface DrawingView {

	void setDrawing(Drawing d);

	/** The drawing, may be null. */
	Drawing drawing();

	void setBackground(Color c);

	Dimension getSize();

	/** A snapshot of the selected figures. */
	FigureEnumeration selection();

	int selectionCount();

	boolean isFigureSelected(Figure f);

	void addToSelection(Figure f);

	void addToSelectionAll(FigureEnumeration fe);

	void removeFromSelection(Figure f);

	void clearSelection();

	/** The handle of a selected figure at the point, or null. */
	Handle findHandle(int x, int y);

	void freezeView();

	void unfreezeView();

	/** Repaints the pending damage. */
	void repairDamage();
}
