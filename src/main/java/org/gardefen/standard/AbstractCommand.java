package org.gardefen.standard;

import org.gardefen.framework.DrawingEditor;
import org.gardefen.util.Command;

/**
 * Base class of the commands; subclasses implement execute().
 */
public abstract class AbstractCommand implements Command {

	private String fName;

	private DrawingEditor fEditor;

	/** Whether the command needs a view; kept for the subclasses' information only. */
	private boolean fViewRequired;

	public AbstractCommand(String name, DrawingEditor editor) {
		this(name, editor, true);
	}

	public AbstractCommand(String name, DrawingEditor editor, boolean viewRequired) {
		fName = name;
		fEditor = editor;
		fViewRequired = viewRequired;
	}

	public abstract void execute();

	public String name() {
		return fName;
	}
}
