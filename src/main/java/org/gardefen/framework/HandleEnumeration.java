package org.gardefen.framework;

/**
 * Enumeration of handles.
 */
public interface HandleEnumeration {

	Handle nextHandle();

	boolean hasNextHandle();
}
