package org.gardefen.framework;

import java.util.EventObject;

/**
 * Listener of a tool's activation.
 */
public interface ToolListener {

	void toolActivated(EventObject toolEvent);

	void toolDeactivated(EventObject toolEvent);
}
