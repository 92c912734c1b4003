package org.gardefen.standard;

import java.util.Collection;
import java.util.Iterator;

import org.gardefen.framework.Handle;
import org.gardefen.framework.HandleEnumeration;

/**
 * Enumerates a collection of handles; the callers hand over lists of their own.
 */
public class HandleEnumerator implements HandleEnumeration {

	private Iterator fIterator;

	public HandleEnumerator(Collection c) {
		fIterator = c.iterator();
	}

	public Handle nextHandle() {
		return (Handle) fIterator.next();
	}

	public boolean hasNextHandle() {
		return fIterator.hasNext();
	}
}
