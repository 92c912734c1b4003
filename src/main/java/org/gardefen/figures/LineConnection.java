package org.gardefen.figures;

import java.awt.Point;
import java.util.Vector;

import org.gardefen.framework.ConnectionFigure;
import org.gardefen.framework.Connector;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureChangeEvent;
import org.gardefen.framework.FigureChangeListener;
import org.gardefen.framework.HandleEnumeration;
import org.gardefen.standard.ChangeConnectionEndHandle;
import org.gardefen.standard.ChangeConnectionStartHandle;
import org.gardefen.standard.HandleEnumerator;

/**
 * A line that connects two figures through their connectors. A connected end lies where its
 * connector puts it (updateConnection); the connection is a dependent figure and a listener
 * of the connected figures, so it follows their changes.
 */
public class LineConnection extends LineFigure implements ConnectionFigure, FigureChangeListener {

	private Connector fStart;

	private Connector fEnd;

	/** Any two figures may be connected. */
	public boolean canConnect(Figure start, Figure end) {
		return true;
	}

	public void connectStart(Connector c) {
		detach(fStart, fEnd);
		fStart = c;
		attach(c);
	}

	public void connectEnd(Connector c) {
		detach(fEnd, fStart);
		fEnd = c;
		attach(c);
	}

	public void disconnectStart() {
		detach(fStart, fEnd);
		fStart = null;
	}

	public void disconnectEnd() {
		detach(fEnd, fStart);
		fEnd = null;
	}

	private void attach(Connector c) {
		if (c != null) {
			c.owner().addDependendFigure(this);
			c.owner().addFigureChangeListener(this);
		}
	}

	/** Unregisters from the owner of c unless the other end is connected to it as well. */
	private void detach(Connector c, Connector other) {
		if (c != null && (other == null || other.owner() != c.owner())) {
			c.owner().removeDependendFigure(this);
			c.owner().removeFigureChangeListener(this);
		}
	}

	public Connector getStartConnector() {
		return fStart;
	}

	public Connector getEndConnector() {
		return fEnd;
	}

	public Figure startFigure() {
		return fStart == null ? null : fStart.owner();
	}

	public Figure endFigure() {
		return fEnd == null ? null : fEnd.owner();
	}

	/** Puts the connected end points where the connectors locate them. */
	public void updateConnection() {
		if (fStart == null && fEnd == null)
			return;
		willChange();
		basicUpdateConnection();
		changed();
	}

	private void basicUpdateConnection() {
		Vector p = fPoints;
		int n = p.size();
		if (fStart != null)
			p.setElementAt(fStart.findPoint(n > 2 ? pointAt(1) : towards(fEnd, n - 1)), 0);
		if (fEnd != null)
			p.setElementAt(fEnd.findPoint(n > 2 ? pointAt(n - 2) : towards(fStart, 0)), n - 1);
	}

	/** The centre of the other end's figure, or the other end point while it is free. */
	private Point towards(Connector other, int index) {
		return other != null ? other.owner().center() : pointAt(index);
	}

	/** Moves the inner points and the free ends; connected ends follow their connectors. */
	protected void basicMoveBy(int dx, int dy) {
		Point[] p = points();
		for (int i = 0; i < p.length; i++)
			if (i > 0 && i < p.length - 1 || i == 0 && fStart == null || i == p.length - 1 && fEnd == null)
				p[i].translate(dx, dy);
		basicUpdateConnection();
	}

	public void insertPointAt(Point p, int index) {
		super.insertPointAt(p, index);
		updateConnection();
	}

	public void removePointAt(int index) {
		super.removePointAt(index);
		updateConnection();
	}

	/** Moves a point; an inner point also moves the connected ends next to it. */
	public void setPointAt(Point p, int index) {
		super.setPointAt(p, index);
		if (index > 0 && index < pointCount() - 1)
			updateConnection();
	}

	/** ChangeConnectionStartHandle, a PolyLineHandle per inner point, ChangeConnectionEndHandle. */
	public HandleEnumeration handles() {
		Vector handles = new Vector();
		handles.addElement(new ChangeConnectionStartHandle(this));
		for (int i = 1; i < pointCount() - 1; i++)
			handles.addElement(new PolyLineHandle(this, i));
		handles.addElement(new ChangeConnectionEndHandle(this));
		return new HandleEnumerator(handles);
	}

	/**
	 * Unregisters from the connected figures without disconnectStart/disconnectEnd, which
	 * subclasses override to change their model.
	 */
	public void release() {
		super.release();
		detach(fStart, null);
		detach(fEnd, null);
	}

	public void figureInvalidated(FigureChangeEvent e) {
	}

	/** A connected figure changed: its end follows. */
	public void figureChanged(FigureChangeEvent e) {
		updateConnection();
	}
}
