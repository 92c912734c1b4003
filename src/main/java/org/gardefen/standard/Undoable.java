package org.gardefen.standard;

import org.gardefen.framework.FigureEnumeration;

/**
 * An activity that can be undone.
 */
public interface Undoable {

	/** Undoes the activity; returns whether it did so. */
	boolean undo();

	void setAffectedFigures(FigureEnumeration fe);

	FigureEnumeration getAffectedFigures();
}
