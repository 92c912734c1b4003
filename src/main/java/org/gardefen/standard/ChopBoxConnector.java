package org.gardefen.standard;

import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.framework.Connector;
import org.gardefen.framework.Figure;

/**
 * Connects on the border of the owner's display box, on the line from its centre towards
 * the given point.
 */
public class ChopBoxConnector implements Connector {

	private Figure fOwner;

	public ChopBoxConnector(Figure owner) {
		fOwner = owner;
	}

	public Figure owner() {
		return fOwner;
	}

	/** The border point of the display box on the line from its centre towards p. */
	public Point findPoint(Point p) {
		Rectangle r = fOwner.displayBox();
		double cx = r.x + r.width / 2.0;
		double cy = r.y + r.height / 2.0;
		double dx = p.x - cx;
		double dy = p.y - cy;
		if (dx == 0 && dy == 0)
			return new Point((int) cx, (int) cy);
		double tx = dx == 0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
		double ty = dy == 0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
		double t = Math.min(tx, ty);
		return new Point((int) Math.round(cx + t * dx), (int) Math.round(cy + t * dy));
	}
}
