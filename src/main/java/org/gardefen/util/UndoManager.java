package org.gardefen.util;

/**
 * The editor's undo manager. The editor offers no undo, so it holds nothing.
 */
public class UndoManager {
}
