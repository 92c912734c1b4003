package org.gardefen.util;

import java.awt.Color;

/**
 * Colours by name. The project only asks for "None", a fully transparent colour that means:
 * do not paint.
 */
public class ColorMap {

	private static final Color NONE = new Color(0, 0, 0, 0);

	/** The colour of the name, null for an unknown name. */
	public static Color color(String name) {
		return "None".equals(name) ? NONE : null;
	}

	/** Whether a colour means "do not paint": null or "None". */
	public static boolean isTransparent(Color c) {
		return c == null || c.getAlpha() == 0;
	}
}
