package org.gardefen.standard;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.gardefen.framework.Handle;
import org.gardefen.framework.HandleEnumeration;

/**
 * Enumerates a snapshot of a collection of handles.
 */
public class HandleEnumerator implements HandleEnumeration {

	private Iterator fIterator;

	public HandleEnumerator(Collection c) {
		fIterator = new Vector(c).iterator();
	}

	public Handle nextHandle() {
		return (Handle) fIterator.next();
	}

	public boolean hasNextHandle() {
		return fIterator.hasNext();
	}
}
