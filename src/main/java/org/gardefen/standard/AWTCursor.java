package org.gardefen.standard;

import java.awt.Cursor;

/** 
 * AWT cursor that implements the framework's cursor interface.
 */
public class AWTCursor extends Cursor implements org.gardefen.framework.Cursor {

	/**
	 * type must be one of the predefined java.awt.Cursor constants.
	 */
	public AWTCursor(int type) {
		super(type);
	}
	public AWTCursor(String name) {
		super(name);
	}
}
