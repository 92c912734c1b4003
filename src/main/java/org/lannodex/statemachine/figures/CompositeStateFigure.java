/*
 * Draws a composite state either as a region or as a rounded box with a header line under the
 * name. Regions are plain rectangles that cannot be moved on their own. Their top and bottom edges
 * are tied to the neighbouring regions of the same parent, so resizing one region also resizes the
 * region above or below it. Other composite states only grow enough to keep their minimum bounds
 * inside.
 */
package org.lannodex.statemachine.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.figures.LineFigure;
import org.gardefen.figures.RectangleFigure;
import org.gardefen.figures.RoundRectangleFigure;
import org.gardefen.util.ColorMap;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.statemachine.model.UmlCompositeState;

public class CompositeStateFigure extends StatechartFigure {
	/**
	 * Header separator, 20 pixels below the top edge; it stays null for regions, so each use is
	 * guarded.
	 */
	LineFigure mainLine;

	public CompositeStateFigure(UmlCompositeState element, ModelDrawing drawing) {
		super(element, drawing);

		Rectangle bounds = getElement().getBounds();
		Point origin = bounds.getLocation();
		Point corner = new Point(origin.x + bounds.width, origin.y + bounds.height);

		// A region shows no frame, so only the dividing lines drawn by its parent separate it from
		// its siblings.
		if (element.isRegion()) {
			setPresentationFigure(new RectangleFigure(origin, corner));
			setMoveable(false);
			ModelFigureElement modfe = element.getParent();
			Color parentBG_Color = (Color) ((ModelPrimitiveAttribute) modfe.getAttribute("Color")).getValue();
			setAttribute("FrameColor", ColorMap.color("None"));
		} else {
			setPresentationFigure(new RoundRectangleFigure(origin, corner));
			mainLine = new LineFigure();
			add(mainLine);

			Point start = new Point(origin.x, origin.y + 20);
			// The x expression reduces to corner.x - 2; for origin (10,10) and corner (110,60) the
			// line runs from (10,30) to (108,30).
			Point end = new Point(origin.x + corner.x - origin.x - 2, origin.y + 20);
			if (mainLine != null)
				mainLine.setPoints(start, end);
		}

		setLabelPosition(33);
		setLabel(getElement().getName());
	}

		/**
		 * Moves the header line with the box before the base class applies the new bounds, so the
		 * line follows every resize.
		 */
		public void basicDisplayBox(Point origin, Point corner) {
			Point start = new Point(origin.x, origin.y + 20);
			Point end = new Point(origin.x + corner.x - origin.x - 2, origin.y + 20);
			if (mainLine != null)
				mainLine.setPoints(start, end);
	
			super.basicDisplayBox(origin, corner);
		}
	

	/**
	 * Clamps the requested box before passing it on, and in the region case also rewrites the
	 * bounds of adjacent sibling regions.
	 */
	public void displayBox(Point origin, Point corner) {
		UmlCompositeState element = (UmlCompositeState) getElement();
		Point oldOrigin = element.getPosition();
		Point oldCorner = element.getCorner();

		if (element.isRegion()) {
			UmlCompositeState parent = (UmlCompositeState) element.getParent();

			Rectangle r = getElement().getMinimumBounds();
			if (r != null) {
				Point maxOrigin = new Point(r.x - 4, r.y - 4);
				Point minCorner = new Point(r.x + r.width + 4, r.y + r.height + 4);

				// Only y is clamped here, since a region's x extent is always reset to its old
				// value below.
				origin = new Point(origin.x, Math.min(maxOrigin.y, origin.y));
				corner = new Point(corner.x, Math.max(minCorner.y, corner.y));
			}

			// Position among the parent's children decides which neighbours exist and get
			// adjusted.
			int i = parent.indexOfChild(element);

			// neighbouring regions share their border with this one
			if (i > 0) {
				ModelFigureElement upper = parent.getChild(i - 1);
				Rectangle upperBounds = upper.getMinimumBounds();
				if (upperBounds != null) {
					// The top must stay 12 pixels below the upper sibling's content and at least
					// 28 below its top, keeping it visible; with the upper top at y=100 the new
					// top is at least 128.
					origin.y = Math.max(origin.y, upperBounds.y + upperBounds.height + 12);
				}
				origin.y = Math.max(origin.y, upper.getPosition().y + 28);

				// The upper sibling now ends 8 pixels above this region's top, leaving the gap
				// where the parent draws its separator.
				Point upperCorner = new Point(oldCorner.x, origin.y - 8);
				upper.setBounds(upper.getPosition(), upperCorner);
			} else {
				// The first region cannot move its top edge.
				origin.y = oldOrigin.y;
			}

			if (i + 1 < parent.getChildCount()) {
				ModelFigureElement lower = parent.getChild(i + 1);
				Rectangle lowerBounds = lower.getMinimumBounds();
				if (lowerBounds != null) {
					corner.y = Math.min(corner.y, lowerBounds.y - 12);
				}
				// Mirrors the upper case: stop 12 pixels above the lower sibling's content and at
				// least 28 above its bottom, then start the lower sibling 8 pixels below.
				corner.y = Math.min(corner.y, lower.getCorner().y - 28);

				Point lowerOrigin = new Point(oldOrigin.x, corner.y + 8);
				lower.setBounds(lowerOrigin, lower.getCorner());
			} else {
				// The last region cannot move its bottom edge.
				corner.y = oldCorner.y;
			}

			origin.x = oldOrigin.x;
			corner.x = oldCorner.x;
			super.displayBox(origin, corner);
		} else {
			// A non-region state may grow but never shrinks below its minimum bounds plus a
			// 4-pixel margin on every side.
			Rectangle r = getElement().getMinimumBounds();
			if (r != null) {
				Point maxOrigin = new Point(r.x - 4, r.y - 4);
				Point minCorner = new Point(r.x + r.width + 4, r.y + r.height + 4);

				origin = new Point(Math.min(maxOrigin.x, origin.x), Math.min(maxOrigin.y, origin.y));
				corner = new Point(Math.max(minCorner.x, corner.x), Math.max(minCorner.y, corner.y));
			}

			super.displayBox(origin, corner);
		}
	}

	/**
	 * Regions ignore moves; only their parent moves them.
	 */
	public void moveBy(int dx, int dy) {
		UmlCompositeState element = (UmlCompositeState) getElement();
		if (!element.isRegion())
			super.moveBy(dx, dy);
	}

	public void draw(Graphics g) {
		super.draw(g);
		drawEffects(g);
	}

	public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {
		super.onSetAttribute(sender, mpa);
		String s = mpa.getName();
		// These three attributes are drawn as text by drawEffects, so a change needs a repaint.
		if ("entry".equals(s) || "exit".equals(s) || "doActivity".equals(s))
			invalidate();

	}
}
