package org.gardefen.framework;

/**
 * A cursor of the framework.
 */
public interface Cursor {
}
