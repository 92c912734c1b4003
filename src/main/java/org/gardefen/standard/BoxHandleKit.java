package org.gardefen.standard;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;

/**
 * Creates the handles that resize a figure's display box.
 */
public class BoxHandleKit {

	/** Adds the four corner and the four edge handles of f, clockwise from the top left. */
	public static void addHandles(Figure f, List handles) {
		double[] x = {0, 0.5, 1, 1, 1, 0.5, 0, 0};
		double[] y = {0, 0, 0, 0.5, 1, 1, 1, 0.5};
		for (int i = 0; i < x.length; i++)
			handles.add(new ResizeHandle(f, new RelativeLocator(x[i], y[i])));
	}

	/**
	 * Moves the edges of the box that its locator lies on, through the owner's public
	 * displayBox(Point, Point).
	 */
	static class ResizeHandle extends LocatorHandle {

		private Rectangle fStartBox;

		ResizeHandle(Figure owner, RelativeLocator l) {
			super(owner, l);
		}

		public void invokeStart(int x, int y, DrawingView view) {
			fStartBox = owner().displayBox();
		}

		public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
			RelativeLocator l = getLocator();
			int dx = x - anchorX;
			int dy = y - anchorY;
			int left = fStartBox.x;
			int top = fStartBox.y;
			int right = fStartBox.x + fStartBox.width;
			int bottom = fStartBox.y + fStartBox.height;
			if (l.getRelativeX() == 0.0)
				left = Math.min(left + dx, right - 1);
			else if (l.getRelativeX() == 1.0)
				right = Math.max(right + dx, left + 1);
			if (l.getRelativeY() == 0.0)
				top = Math.min(top + dy, bottom - 1);
			else if (l.getRelativeY() == 1.0)
				bottom = Math.max(bottom + dy, top + 1);
			owner().displayBox(new Point(left, top), new Point(right, bottom));
		}

		public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
			invokeStep(x, y, anchorX, anchorY, view);
		}
	}
}
