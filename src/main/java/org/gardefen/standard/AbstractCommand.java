package org.gardefen.standard;

import org.gardefen.framework.DrawingEditor;
import org.gardefen.util.Command;

/**
 * Base class of the commands; subclasses implement execute().
 */
public abstract class AbstractCommand implements Command {

	private String fName;

	public AbstractCommand(String name, DrawingEditor editor) {
		fName = name;
	}

	/** The editor and viewRequired are not used: the application enables its menu items itself. */
	public AbstractCommand(String name, DrawingEditor editor, boolean viewRequired) {
		this(name, editor);
	}

	public String name() {
		return fName;
	}
}
