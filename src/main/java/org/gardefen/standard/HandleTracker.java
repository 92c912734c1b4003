/*
 * Forwards a press, drag and release in the active view to one handle as invokeStart, invokeStep
 * and invokeEnd. The press position is stored as the anchor, and each step and the end receive it
 * with the current point, so mouseDown must come before them.
 */
package org.gardefen.standard;

import java.awt.event.MouseEvent;

import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.Handle;

/**
 * Passes a drag gesture on to a handle.
 */
public class HandleTracker extends AbstractTool {

	private Handle fAnchorHandle;

	private int fAnchorX;

	private int fAnchorY;

	public HandleTracker(DrawingEditor editor, Handle anchor) {
		super(editor);
		fAnchorHandle = anchor;
	}

	public void mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);
		fAnchorX = x;
		fAnchorY = y;
		fAnchorHandle.invokeStart(x, y, getActiveView());
	}

	public void mouseDrag(MouseEvent e, int x, int y) {
		super.mouseDrag(e, x, y);
		fAnchorHandle.invokeStep(x, y, fAnchorX, fAnchorY, getActiveView());
	}

	public void mouseUp(MouseEvent e, int x, int y) {
		super.mouseUp(e, x, y);
		fAnchorHandle.invokeEnd(x, y, fAnchorX, fAnchorY, getActiveView());
	}
}
