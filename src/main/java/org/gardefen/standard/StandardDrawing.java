package org.gardefen.standard;

import java.awt.Point;
import java.util.Vector;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingChangeEvent;
import org.gardefen.framework.DrawingChangeListener;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureChangeEvent;
import org.gardefen.framework.FigureChangeListener;

/**
 * The standard drawing: a composite of top-level figures that tells its views about
 * invalidated areas and removed figures.
 */
public class StandardDrawing extends CompositeFigure implements Drawing, FigureChangeListener {

	private Vector fListeners = new Vector();

	/** Takes a contained figure out and tells the views about it. */
	public Figure orphan(Figure f) {
		boolean contained = includes(f);
		super.orphan(f);
		if (contained) {
			DrawingChangeEvent e = new DrawingChangeEvent(this, null, f);
			Object[] l = fListeners.toArray();
			for (int i = 0; i < l.length; i++)
				((DrawingChangeListener) l[i]).figureRemoved(e);
		}
		return f;
	}

	/** A drawing has no geometry of its own. */
	public void basicDisplayBox(Point origin, Point corner) {
	}

	/** Passes an invalidated area on to the views. */
	public void figureInvalidated(FigureChangeEvent e) {
		DrawingChangeEvent de = new DrawingChangeEvent(this, e.getInvalidatedRectangle(), null);
		Object[] l = fListeners.toArray();
		for (int i = 0; i < l.length; i++)
			((DrawingChangeListener) l[i]).drawingInvalidated(de);
	}

	public void addDrawingChangeListener(DrawingChangeListener l) {
		if (!fListeners.contains(l))
			fListeners.addElement(l);
	}

	public void removeDrawingChangeListener(DrawingChangeListener l) {
		fListeners.removeElement(l);
	}
}
