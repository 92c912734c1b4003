package org.gardefen.standard;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Tool;
import org.gardefen.framework.ToolListener;

/**
 * Base class of the tools: activation state, tool listeners and empty input methods.
 */
public class AbstractTool implements Tool {

	private DrawingEditor fEditor;

	private boolean fActive;

	private Vector fListeners = new Vector();

	public AbstractTool(DrawingEditor editor) {
		fEditor = editor;
	}

	public DrawingEditor editor() {
		return fEditor;
	}

	/** The editor's current view. */
	public DrawingView view() {
		return fEditor.view();
	}

	/** The view the tool works in: the editor's current view. */
	public DrawingView getActiveView() {
		return view();
	}

	/** The drawing of the current view, may be null. */
	public Drawing drawing() {
		DrawingView v = view();
		return v == null ? null : v.drawing();
	}

	public void mouseDown(MouseEvent e, int x, int y) {
	}

	public void mouseDrag(MouseEvent e, int x, int y) {
	}

	public void mouseUp(MouseEvent e, int x, int y) {
	}

	public void keyDown(KeyEvent e, int key) {
	}

	public void activate() {
		fActive = true;
		Object[] l = fListeners.toArray();
		for (int i = 0; i < l.length; i++)
			((ToolListener) l[i]).toolActivated(new EventObject(this));
	}

	public void deactivate() {
		fActive = false;
		Object[] l = fListeners.toArray();
		for (int i = 0; i < l.length; i++)
			((ToolListener) l[i]).toolDeactivated(new EventObject(this));
	}

	public boolean isActive() {
		return fActive;
	}

	public boolean isUsable() {
		return true;
	}

	public void addToolListener(ToolListener l) {
		if (!fListeners.contains(l))
			fListeners.addElement(l);
	}
}
