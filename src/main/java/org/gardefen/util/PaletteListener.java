package org.gardefen.util;

/**
 * Listener of palette buttons.
 */
public interface PaletteListener {

	/** The user selected the button. */
	void paletteUserSelected(PaletteButton b);

	/** The mouse entered (inside) or left the button. */
	void paletteUserOver(PaletteButton b, boolean inside);
}
