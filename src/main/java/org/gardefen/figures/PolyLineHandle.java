package org.gardefen.figures;

import java.awt.Point;

import org.gardefen.framework.DrawingView;
import org.gardefen.standard.AbstractHandle;

/**
 * Handle of one point of a poly-line; dragging puts the point exactly at the mouse.
 */
public class PolyLineHandle extends AbstractHandle {

	private int fIndex;

	public PolyLineHandle(PolyLineFigure owner, int index) {
		super(owner);
		fIndex = index;
	}

	private PolyLineFigure line() {
		return (PolyLineFigure) owner();
	}

	public Point locate() {
		return line().pointAt(fIndex);
	}

	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
		line().setPointAt(new Point(x, y), fIndex);
	}

	public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
		invokeStep(x, y, anchorX, anchorY, view);
	}
}
