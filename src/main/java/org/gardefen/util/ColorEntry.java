/*
 * Pairs a color name with its Color value, both in public fields.
 */
package org.gardefen.util;

import java.awt.Color;

class ColorEntry {
	public String fName;
	public Color  fColor;

	ColorEntry(String str, Color col) {
		fColor = col;
		fName = str;
	}
}
