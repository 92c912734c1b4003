/*
 * Enumerates figures from a Vector copied at construction, so changes to the source collection,
 * such as orphaning selected figures meanwhile, leave the enumeration unaffected.
 */
package org.gardefen.standard;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;

/**
 * Enumerates a snapshot of a collection of figures.
 */
public class FigureEnumerator implements FigureEnumeration {

	private Iterator fIterator;

	public FigureEnumerator(Collection c) {
		fIterator = new Vector(c).iterator();
	}

	public Figure nextFigure() {
		return (Figure) fIterator.next();
	}

	public boolean hasNextFigure() {
		return fIterator.hasNext();
	}
}
