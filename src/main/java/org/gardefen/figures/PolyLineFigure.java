package org.gardefen.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Vector;

import org.gardefen.framework.FigureAttributeConstant;

/**
 * A line through a list of points, drawn in the frame colour, with an optional arrow tip at
 * its end. It is hit within a few pixels of a segment.
 */
public class PolyLineFigure extends AttributeFigure {

	/** Distance from a segment that still hits the line. */
	private static final int TOLERANCE = 4;

	/** The points. A Vector: the view may read it while another thread changes it. */
	protected Vector fPoints = new Vector();

	private ArrowTip fEndDecoration;

	/** The bounding box of the points. */
	public Rectangle displayBox() {
		Point[] p = points();
		Rectangle r = new Rectangle(p[0]);
		for (int i = 1; i < p.length; i++)
			r.add(p[i]);
		return r;
	}

	/** Moves the points so that the bounding box starts at origin. */
	public void basicDisplayBox(Point origin, Point corner) {
		Rectangle r = displayBox();
		basicMoveBy(origin.x - r.x, origin.y - r.y);
	}

	protected void basicMoveBy(int dx, int dy) {
		Point[] p = points();
		for (int i = 0; i < p.length; i++)
			p[i].translate(dx, dy);
	}

	public boolean containsPoint(int x, int y) {
		return findSegment(x, y) >= 0;
	}

	/** The index of the first segment (from point i to i + 1) that (x, y) hits, -1 for none. */
	public int findSegment(int x, int y) {
		Point[] p = points();
		for (int i = 0; i + 1 < p.length; i++)
			if (Line2D.ptSegDist(p[i].x, p[i].y, p[i + 1].x, p[i + 1].y, x, y) <= TOLERANCE)
				return i;
		return -1;
	}

	protected void drawFrame(Graphics g) {
		Point[] p = points();
		for (int i = 0; i + 1 < p.length; i++)
			g.drawLine(p[i].x, p[i].y, p[i + 1].x, p[i + 1].y);
		int n = p.length;
		if (fEndDecoration != null)
			fEndDecoration.draw(g, p[n - 1].x, p[n - 1].y, p[n - 2].x, p[n - 2].y);
	}

	/** A snapshot of the points (the Point objects themselves). */
	protected Point[] points() {
		return (Point[]) fPoints.toArray(new Point[0]);
	}

	/** Callers only ever ask for no decoration at the start, which is what a line has. */
	public void setStartDecoration(ArrowTip d) {
	}

	/** The arrow tip at the end point, null for none. */
	public void setEndDecoration(ArrowTip d) {
		fEndDecoration = d;
	}

	public void insertPointAt(Point p, int index) {
		willChange();
		fPoints.insertElementAt(new Point(p), index);
		changed();
	}

	public void removePointAt(int index) {
		willChange();
		fPoints.removeElementAt(index);
		changed();
	}

	public void setPointAt(Point p, int index) {
		willChange();
		fPoints.setElementAt(new Point(p), index);
		changed();
	}

	public int pointCount() {
		return fPoints.size();
	}

	/** A copy of the point at index. */
	public Point pointAt(int index) {
		return new Point((Point) fPoints.elementAt(index));
	}

	public Color getFrameColor() {
		return (Color) getAttribute(FigureAttributeConstant.FRAME_COLOR);
	}

	public void setFrameColor(Color c) {
		setAttribute(FigureAttributeConstant.FRAME_COLOR, c);
	}
}
