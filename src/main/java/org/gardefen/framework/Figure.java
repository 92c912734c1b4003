package org.gardefen.framework;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A figure of a drawing. It knows its display box, draws itself, offers handles and
 * connectors and tells its listeners (its container, attached connections) about changes.
 * <p>Change protocol: {@link #willChange()} before a geometry change (invalidates the old area),
 * {@link #changed()} after it (invalidates the new area and sends figureChanged);
 * {@link #invalidate()} only asks for a repaint of the figure's area.
 */
public interface Figure {

	/** Returns a fresh copy of the display box. */
	Rectangle displayBox();

	/** Same as displayBox(origin, corner). */
	void displayBox(Rectangle r);

	/** Sets the display box and notifies: willChange, basicDisplayBox, changed. */
	void displayBox(Point origin, Point corner);

	/** Sets the display box without any notification. */
	void basicDisplayBox(Point origin, Point corner);

	/** Moves the figure and notifies: willChange, basicMoveBy, changed. */
	void moveBy(int dx, int dy);

	Point center();

	/** Hit test in drawing coordinates. */
	boolean containsPoint(int x, int y);

	/** Returns a connector of this figure; its owner() is this figure. */
	Connector connectorAt(int x, int y);

	/** Returns the selection handles of this figure. */
	HandleEnumeration handles();

	void draw(Graphics g);

	/** Detaches listeners and dependent figures. Idempotent; removes nothing from a container. */
	void release();

	/** Asks the listeners to repaint the area of this figure. */
	void invalidate();

	/** Called before a change of the geometry. */
	void willChange();

	/** Called after a change of the geometry. */
	void changed();

	/** Called by a container when this figure is added to it. */
	void addToContainer(FigureChangeListener c);

	/** Called by a container when this figure is taken out of it. */
	void removeFromContainer(FigureChangeListener c);

	void addFigureChangeListener(FigureChangeListener l);

	void removeFigureChangeListener(FigureChangeListener l);

	/** Registers a figure (e.g. a connection) that depends on this one. */
	void addDependendFigure(Figure f);

	void removeDependendFigure(Figure f);

	Object getAttribute(FigureAttributeConstant a);

	void setAttribute(FigureAttributeConstant a, Object v);
}
