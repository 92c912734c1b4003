/*
 * Draws a concurrent state as a rounded box with a header line and stacks its child regions
 * vertically inside it, with dashed separators between them. When the box is laid out, it first
 * grows to hold every child's minimum bounds. It then stretches each child to the box width. The
 * first child's top and the last child's bottom are pinned to the box. The layout assumes at least
 * one child, because it reads the first and the last child directly.
 */
package org.lannodex.statemachine.figures;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import org.gardefen.figures.LineFigure;
import org.gardefen.figures.RoundRectangleFigure;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.statemachine.model.UmlCompositeState;

public class ConcurrentStateFigure extends StatechartFigure {
	LineFigure mainLine;

	public ConcurrentStateFigure(UmlCompositeState element, ModelDrawing drawing) {
		super(element, drawing);

		Rectangle bounds = getElement().getBounds();
		Point origin = bounds.getLocation();
		Point corner = new Point(origin.x + bounds.width, origin.y + bounds.height);
		setPresentationFigure(new RoundRectangleFigure(origin, corner));

		setLabelPosition(33);
		setLabel(getElement().getName());

		mainLine = new LineFigure();
		add(mainLine);
	}

	/**
	 * Unlike the composite figure, the base class applies the bounds first and the header line is
	 * placed afterwards.
	 */
	public void basicDisplayBox(Point origin, Point corner) {
		super.basicDisplayBox(origin, corner);

		Point start = new Point(origin.x, origin.y + 20);
		Point end = new Point(origin.x + corner.x - origin.x - 2, origin.y + 20);
		if (mainLine != null)
			mainLine.setPoints(start, end);
	}

	/**
	 * After the normal drawing, one dashed line is drawn 3 pixels below each child's bottom edge,
	 * skipping the last child, so n regions get n-1 separators.
	 */
	public void draw(Graphics g) {
		super.draw(g);

		UmlCompositeState element = (UmlCompositeState) getElement();
		int x1 = element.getPosition().x;
		int x2 = element.getCorner().x;

		// dashed separators between the regions
		Stroke saved = ((Graphics2D) g).getStroke();
		((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 6.0f, 6.0f}, 0.0f));

		for (int i = 0; i < element.getChildCount() - 1; i++) {
			ModelFigureElement child = element.getChild(i);
			int y = child.getCorner().y + 3;
			g.drawLine(x1, y, x2, y);
		}

		((Graphics2D) g).setStroke(saved);
	}

	/**
	 * Builds the union of the children's minimum bounds and keeps an 8-pixel margin at the sides
	 * and bottom and 28 at the top, leaving room for the header.
	 */
	public void displayBox(Point origin, Point corner) {
		UmlCompositeState element = (UmlCompositeState) getElement();

		Rectangle all = null;
		for (int i = 0; i < element.getChildCount(); i++) {
			ModelFigureElement child = element.getChild(i);

			Rectangle r = child.getMinimumBounds();
			if (r != null) {
				if (all == null)
					all = r;
				else
					all.add(r);
			}
		}

		if (all != null) {
			Point maxOrigin = new Point(all.x - 8, all.y - 28);
			origin = new Point(Math.min(origin.x, maxOrigin.x), Math.min(origin.y, maxOrigin.y));

			Point minCorner = new Point(all.x + all.width + 8, all.y + all.height + 8);
			corner = new Point(Math.max(corner.x, minCorner.x), Math.max(corner.y, minCorner.y));
		}

		// Middle children keep their own heights and only get the box width, inset 4 pixels on
		// each side.
		for (int i = 1; i < element.getChildCount() - 1; i++) {
			ModelFigureElement child = element.getChild(i);
			Rectangle r = child.getBounds();
			r.x = origin.x + 4;
			r.width = corner.x - 4 - r.x;
			child.setBounds(r);
		}

		ModelFigureElement first = element.getChild(0);
		Point firstOrigin = first.getPosition();
		Point firstCorner = first.getCorner();
		// The top is limited to 44 above the first child's bottom; since the child then starts 24
		// below the top, the first region is at least 20 pixels tall.
		origin.y = Math.min(origin.y, firstCorner.y - 44);

		firstOrigin.x = origin.x + 4;
		firstOrigin.y = origin.y + 24;
		firstCorner.x = corner.x - 4;
		first.setBounds(firstOrigin, firstCorner);

		ModelFigureElement last = element.getChild(element.getChildCount() - 1);

		Point lastOrigin = last.getPosition();
		Point lastCorner = last.getCorner();
		// With the last child's bottom set 4 above the box corner, this keeps the last region at
		// least 20 pixels tall.
		corner.y = Math.max(corner.y, lastOrigin.y + 24);

		lastOrigin.x = origin.x + 4;
		lastCorner.x = corner.x - 4;
		lastCorner.y = corner.y - 4;
		last.setBounds(lastOrigin, lastCorner);

		super.displayBox(origin, corner);
	}
}
