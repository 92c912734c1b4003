package org.gardefen.standard;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureChangeEvent;
import org.gardefen.framework.FigureChangeListener;
import org.gardefen.framework.FigureEnumeration;

/**
 * A figure made of child figures, drawn back to front. It listens to its children and passes
 * their invalidations on to its own listeners.
 */
public abstract class CompositeFigure extends AbstractFigure implements FigureChangeListener {

	/** The children, back to front. A Vector: other threads may read it. */
	protected Vector fFigures = new Vector();

	/** Adds a figure at the front; a figure already contained is not added again. */
	public Figure add(Figure f) {
		if (fFigures.contains(f))
			return f;
		fFigures.addElement(f);
		f.addToContainer(this);
		return f;
	}

	/** Removes a figure through orphan(f). */
	public Figure remove(Figure f) {
		return orphan(f);
	}

	/** Takes a figure out without releasing it; a figure not contained is ignored. */
	public Figure orphan(Figure f) {
		if (fFigures.contains(f)) {
			f.removeFromContainer(this);
			fFigures.removeElement(f);
		}
		return f;
	}

	public void sendToBack(Figure f) {
		if (fFigures.removeElement(f)) {
			fFigures.insertElementAt(f, 0);
			f.invalidate();
		}
	}

	public void bringToFront(Figure f) {
		if (fFigures.removeElement(f)) {
			fFigures.addElement(f);
			f.invalidate();
		}
	}

	public boolean includes(Figure f) {
		return fFigures.contains(f);
	}

	public boolean isEmpty() {
		return fFigures.isEmpty();
	}

	/** The children, back to front (a snapshot). */
	public FigureEnumeration figures() {
		return new FigureEnumerator(fFigures);
	}

	/** The children, front to back (a snapshot). */
	public FigureEnumeration figuresReverse() {
		Vector v = new Vector(fFigures);
		java.util.Collections.reverse(v);
		return new FigureEnumerator(v);
	}

	public Figure findFigure(int x, int y) {
		return findFigureWithout(x, y, null);
	}

	/** The front-most child containing the point, other than without. */
	public Figure findFigureWithout(int x, int y, Figure without) {
		Object[] f = fFigures.toArray();
		for (int i = f.length - 1; i >= 0; i--)
			if (f[i] != without && ((Figure) f[i]).containsPoint(x, y))
				return (Figure) f[i];
		return null;
	}

	public void draw(Graphics g) {
		Object[] f = fFigures.toArray();
		for (int i = 0; i < f.length; i++)
			((Figure) f[i]).draw(g);
	}

	/** The union of the children's boxes. */
	public Rectangle displayBox() {
		Object[] f = fFigures.toArray();
		if (f.length == 0)
			return new Rectangle();
		Rectangle r = ((Figure) f[0]).displayBox();
		for (int i = 1; i < f.length; i++)
			r.add(((Figure) f[i]).displayBox());
		return r;
	}

	/** Moves all children. */
	protected void basicMoveBy(int dx, int dy) {
		Object[] f = fFigures.toArray();
		for (int i = 0; i < f.length; i++)
			((Figure) f[i]).moveBy(dx, dy);
	}

	/** Invalidates this figure and every child. */
	public void invalidate() {
		super.invalidate();
		Object[] f = fFigures.toArray();
		for (int i = 0; i < f.length; i++)
			((Figure) f[i]).invalidate();
	}

	/** Releases this figure and its children. */
	public void release() {
		super.release();
		Object[] f = fFigures.toArray();
		for (int i = 0; i < f.length; i++)
			((Figure) f[i]).release();
	}

	/** Passes a child's invalidation on to the listeners of this figure. */
	public void figureInvalidated(FigureChangeEvent e) {
		fireInvalidated(e.getInvalidatedRectangle());
	}

	public void figureChanged(FigureChangeEvent e) {
	}
}
