package org.gardefen.util;

/**
 * A command of a menu.
 */
public interface Command {

	String name();

	void execute();
}
