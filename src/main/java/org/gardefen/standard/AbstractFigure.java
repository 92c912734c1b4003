/*
 * Supplies the shared figure machinery on top of a subclass's display box. Every geometry change
 * runs willChange, the basic method, then changed, so listeners see the old area invalidated, then
 * the new area, then figureChanged. Invalidations are widened by DAMAGE_MARGIN and skipped when no
 * listener is attached. Listeners and dependent figures sit in duplicate-free Vectors that
 * release() empties. Notification loops over an array copy, so a callback may add or remove
 * listeners without disturbing the loop in progress.
 */
package org.gardefen.standard;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import org.gardefen.framework.Connector;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureAttributeConstant;
import org.gardefen.framework.FigureChangeEvent;
import org.gardefen.framework.FigureChangeListener;
import org.gardefen.framework.FigureEnumeration;
import org.gardefen.framework.HandleEnumeration;

/**
 * Base class of the figures: listeners, dependent figures and the change protocol.
 * Subclasses implement displayBox(), basicDisplayBox, basicMoveBy and draw.
 */
public abstract class AbstractFigure implements Figure {

	/** Margin around the display box that a repaint covers (handles, arrow tips). */
	public static final int DAMAGE_MARGIN = 8;

	/**
	 * Holds the container and any attached connections that receive this figure's events.
	 */
	private Vector fListeners = new Vector();

	private Vector fDependendFigures = new Vector();

	public abstract Rectangle displayBox();

	public abstract void basicDisplayBox(Point origin, Point corner);

	protected abstract void basicMoveBy(int dx, int dy);

	public void displayBox(Rectangle r) {
		// Turns width and height into an exclusive corner: a rectangle at (10,20) sized 30 by 40
		// gives origin (10,20) and corner (40,60).
		displayBox(r.getLocation(), new Point(r.x + r.width, r.y + r.height));
	}

	public void displayBox(Point origin, Point corner) {
		willChange();
		basicDisplayBox(origin, corner);
		changed();
	}

	public void moveBy(int dx, int dy) {
		willChange();
		basicMoveBy(dx, dy);
		changed();
	}

	public Point center() {
		Rectangle r = displayBox();
		// Integer division rounds the centre down: a box at x 0 with width 5 gives centre x 2.
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	public Dimension size() {
		return displayBox().getSize();
	}

	public boolean containsPoint(int x, int y) {
		return displayBox().contains(x, y);
	}

	public Connector connectorAt(int x, int y) {
		// Returns a new connector on every call, whatever the point, so connections attach to the
		// border of the display box.
		return new ChopBoxConnector(this);
	}

	/** The four corner handles and four edge handles that resize the figure. */
	public HandleEnumeration handles() {
		List handles = new Vector();
		BoxHandleKit.addHandles(this, handles);
		return new HandleEnumerator(handles);
	}

	/** Detaches all listeners and dependent figures. */
	public void release() {
		fListeners.removeAllElements();
		fDependendFigures.removeAllElements();
	}

	public void invalidate() {
		if (fListeners.isEmpty())
			return;
		// displayBox() returns a copy, so growing it leaves the figure untouched; a box
		// (10,10,20,20) widens to (2,2,36,36).
		Rectangle r = displayBox();
		r.grow(DAMAGE_MARGIN, DAMAGE_MARGIN);
		fireInvalidated(r);
	}

	/** Sends figureInvalidated for the area r to the listeners. */
	protected void fireInvalidated(Rectangle r) {
		FigureChangeEvent e = new FigureChangeEvent(this, r);
		// Copying first lets a listener change the list during its callback without skipping or
		// repeating anyone in this loop.
		Object[] l = fListeners.toArray();
		for (int i = 0; i < l.length; i++)
			((FigureChangeListener) l[i]).figureInvalidated(e);
	}

	public void willChange() {
		invalidate();
	}

	/** Invalidates the new area and sends figureChanged to the listeners. */
	public void changed() {
		invalidate();
		if (fListeners.isEmpty())
			return;
		FigureChangeEvent e = new FigureChangeEvent(this, null);
		Object[] l = fListeners.toArray();
		for (int i = 0; i < l.length; i++)
			((FigureChangeListener) l[i]).figureChanged(e);
	}

	public void addToContainer(FigureChangeListener c) {
		// Registers the container before invalidating, so the container receives the repaint for
		// the figure's area.
		addFigureChangeListener(c);
		invalidate();
	}

	public void removeFromContainer(FigureChangeListener c) {
		// Invalidates while the container is still a listener, so it hears about the area being
		// vacated.
		invalidate();
		removeFigureChangeListener(c);
	}

	public void addFigureChangeListener(FigureChangeListener l) {
		if (!fListeners.contains(l))
			fListeners.addElement(l);
	}

	public void removeFigureChangeListener(FigureChangeListener l) {
		fListeners.removeElement(l);
	}

	public void addDependendFigure(Figure f) {
		if (!fDependendFigures.contains(f))
			fDependendFigures.addElement(f);
	}

	public void removeDependendFigure(Figure f) {
		fDependendFigures.removeElement(f);
	}

	public FigureEnumeration getDependendFigures() {
		return new FigureEnumerator(fDependendFigures);
	}

	/** No attributes here; see AttributeFigure. */
	public Object getAttribute(FigureAttributeConstant a) {
		return null;
	}

	public void setAttribute(FigureAttributeConstant a, Object v) {
	}

	public Object getAttribute(String name) {
		// Finds or creates the interned key, then delegates to the key-based method that
		// subclasses override.
		return getAttribute(FigureAttributeConstant.getConstant(name));
	}

	public void setAttribute(String name, Object v) {
		setAttribute(FigureAttributeConstant.getConstant(name), v);
	}
}
