package org.gardefen.standard;

import org.gardefen.framework.DrawingEditor;

/**
 * A tool that does nothing.
 */
public class NullTool extends AbstractTool {

	public NullTool(DrawingEditor e) {
		super(e);
	}
}
