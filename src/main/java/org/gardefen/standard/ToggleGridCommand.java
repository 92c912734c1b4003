package org.gardefen.standard;

/**
 * Placeholder type of the grid command; the menus switch the grid themselves.
 */
public class ToggleGridCommand {
}
