package org.gardefen.util;

/**
 * Placeholder type of a palette button's icon.
 */
public class PaletteIcon {
}
