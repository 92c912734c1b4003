package org.gardefen.contrib;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;
import org.gardefen.framework.Handle;
import org.gardefen.framework.Tool;
import org.gardefen.figures.PolyLineFigure;
import org.gardefen.figures.PolyLineHandle;
import org.gardefen.standard.AbstractTool;
import org.gardefen.standard.DragTracker;
import org.gardefen.standard.FigureEnumerator;
import org.gardefen.standard.HandleTracker;

/**
 * The selection tool. A press on a handle of a selected figure hands the gesture to a handle
 * tracker, a press on a figure to a drag tracker (Shift on a selected figure deselects it), a
 * press on empty ground clears the selection (not with Shift) and selects the figures that lie
 * inside the dragged rubber band. A drag that starts on a line selected alone bends it: a new
 * point is inserted there and dragged by a handle tracker. Double clicks go to
 * handleMouseDoubleClick, single clicks to handleMouseClick.
 */
public class CustomSelectionTool extends AbstractTool {

	/** The tool that gets the rest of the gesture, null for none or area selection. */
	private Tool fChild;

	/** The rubber band of an area selection, null while there is none. */
	private Rectangle fBand;

	private int fAnchorX;

	private int fAnchorY;

	/** The line pressed on, until the first drag decides whether it is bent. */
	private PolyLineFigure fBendLine;

	public CustomSelectionTool(DrawingEditor editor) {
		super(editor);
	}

	public void mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);
		fChild = null;
		fBand = null;
		fBendLine = null;
		fAnchorX = e.getX();
		fAnchorY = e.getY();
		DrawingView view = view();
		Drawing drawing = drawing();
		if (drawing == null)
			return;
		if (e.getClickCount() == 2) {
			handleMouseDoubleClick(e, x, y);
			return;
		}
		if (e.getClickCount() == 1)
			handleMouseClick(e, x, y);
		// Hit at the pressed pixel: with a grid, x and y are the nearest grid point.
		Handle handle = view.findHandle(fAnchorX, fAnchorY);
		Figure figure = handle == null ? drawing.findFigure(fAnchorX, fAnchorY) : null;
		if (handle != null)
			fChild = createHandleTracker(view, handle);
		else if (figure != null && e.isShiftDown() && view.isFigureSelected(figure))
			view.removeFromSelection(figure);
		else if (figure != null) {
			fChild = createDragTracker(figure);
			if (figure instanceof PolyLineFigure)
				fBendLine = (PolyLineFigure) figure;
		} else {
			if (!e.isShiftDown())
				view.clearSelection();
			fBand = new Rectangle(x, y, 0, 0);
		}
		if (fChild != null)
			fChild.mouseDown(e, x, y);
	}

	public void mouseDrag(MouseEvent e, int x, int y) {
		super.mouseDrag(e, x, y);
		if (fBendLine != null)
			bend(e);
		if (fChild != null)
			fChild.mouseDrag(e, x, y);
		else if (fBand != null) {
			drawBand(false);
			fBand = new Rectangle(Math.min(fAnchorX, x), Math.min(fAnchorY, y), Math.abs(x - fAnchorX), Math.abs(y - fAnchorY));
			drawBand(true);
		}
	}

	public void mouseUp(MouseEvent e, int x, int y) {
		super.mouseUp(e, x, y);
		if (fChild != null)
			fChild.mouseUp(e, x, y);
		else if (fBand != null) {
			drawBand(false);
			selectInside(fBand);
		}
		fChild = null;
		fBand = null;
	}

	/** Inserts a point into the pressed line, if it is selected alone, and hands it to a handle tracker. */
	private void bend(MouseEvent e) {
		PolyLineFigure line = fBendLine;
		fBendLine = null;
		int i = line.findSegment(fAnchorX, fAnchorY) + 1;
		if (i == 0 || view().selectionCount() != 1)
			return;
		line.insertPointAt(new Point(fAnchorX, fAnchorY), i);
		fChild = createHandleTracker(view(), new PolyLineHandle(line, i));
		fChild.mouseDown(e, fAnchorX, fAnchorY);
	}

	/** Adds the top-level figures whose box lies inside r to the selection. */
	private void selectInside(Rectangle r) {
		Drawing drawing = drawing();
		if (drawing == null || r.isEmpty())
			return;
		Vector inside = new Vector();
		FigureEnumeration fe = drawing.figures();
		while (fe.hasNextFigure()) {
			Figure f = fe.nextFigure();
			if (r.contains(f.displayBox()))
				inside.addElement(f);
		}
		view().addToSelectionAll(new FigureEnumerator(inside));
	}

	/** Draws the rubber band on the view, or erases it by repainting its edges. */
	private void drawBand(boolean show) {
		JComponent c = (JComponent) view();
		Rectangle r = fBand;
		if (!show) {
			c.paintImmediately(r.x, r.y, r.width + 1, 1);
			c.paintImmediately(r.x, r.y + r.height, r.width + 1, 1);
			c.paintImmediately(r.x, r.y, 1, r.height + 1);
			c.paintImmediately(r.x + r.width, r.y, 1, r.height + 1);
			return;
		}
		Graphics g = c.getGraphics();
		if (g == null)
			return;
		g.setColor(Color.gray);
		g.drawRect(r.x, r.y, r.width, r.height);
		g.dispose();
	}

	/** Called on a double click; does nothing here. */
	protected void handleMouseDoubleClick(MouseEvent e, int x, int y) {
	}

	/** Called on a single click before the gesture starts; does nothing here. */
	protected void handleMouseClick(MouseEvent e, int x, int y) {
	}

	/** The tool that drags the figure f and the rest of the selection. */
	protected Tool createDragTracker(Figure f) {
		return new DragTracker(editor(), f);
	}

	/** The tool that drags a handle. */
	protected Tool createHandleTracker(DrawingView view, Handle handle) {
		return new HandleTracker(editor(), handle);
	}
}
