/*
 * Interns attribute keys by name in one shared table under a class-wide lock, so keys with the
 * same name are the same object and compare by identity; the three colour keys are created when
 * the class loads.
 */
package org.gardefen.framework;

import java.util.Hashtable;

/**
 * Key of a figure attribute. getConstant returns the same key for the same name.
 */
public class FigureAttributeConstant {

	/**
	 * Declared above the key constants because static initialisers run in textual order; placed
	 * below them, getConstant would find this table still null.
	 */
	private static Hashtable fgConstants = new Hashtable();

	public static final FigureAttributeConstant FILL_COLOR = getConstant("FillColor");

	public static final FigureAttributeConstant FRAME_COLOR = getConstant("FrameColor");

	public static final FigureAttributeConstant TEXT_COLOR = getConstant("TextColor");

	private FigureAttributeConstant() {
	}

	public static synchronized FigureAttributeConstant getConstant(String name) {
		FigureAttributeConstant c = (FigureAttributeConstant) fgConstants.get(name);
		if (c == null) {
			c = new FigureAttributeConstant();
			fgConstants.put(name, c);
		}
		return c;
	}
}
