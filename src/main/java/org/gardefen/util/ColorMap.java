package org.gardefen.util;

import java.awt.Color;

/**
 * Colours by name. "None" is a fully transparent colour that means: do not paint.
 */
public class ColorMap {

	public static final Color NONE = new Color(0, 0, 0, 0);

	private static ColorEntry[] fgMap = {
		new ColorEntry("None", NONE),
		new ColorEntry("White", Color.white),
		new ColorEntry("Light Gray", Color.lightGray),
		new ColorEntry("Gray", Color.gray),
		new ColorEntry("Dark Gray", Color.darkGray),
		new ColorEntry("Black", Color.black),
		new ColorEntry("Red", Color.red),
		new ColorEntry("Green", Color.green),
		new ColorEntry("Blue", Color.blue),
		new ColorEntry("Yellow", Color.yellow)
	};

	/** The colour of the name, null for an unknown name. */
	public static Color color(String name) {
		for (int i = 0; i < fgMap.length; i++)
			if (fgMap[i].fName.equals(name))
				return fgMap[i].fColor;
		return null;
	}

	/** Whether a colour means "do not paint": null or "None". */
	public static boolean isTransparent(Color c) {
		return c == null || c.getAlpha() == 0;
	}
}
