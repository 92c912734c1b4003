package org.gardefen.contrib;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.figures.RectangleFigure;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureAttributeConstant;
import org.gardefen.standard.CompositeFigure;

/**
 * A composite whose presentation figure gives its shape: the display box and the attributes
 * are those of the presentation figure, which is drawn below the children. Moving moves the
 * presentation figure and all children.
 */
public class GraphicalCompositeFigure extends CompositeFigure {

	private Figure fPresentationFigure;

	/** Starts with a RectangleFigure as presentation figure, then calls initialize(). */
	public GraphicalCompositeFigure() {
		setPresentationFigure(new RectangleFigure());
		initialize();
	}

	/** Called by the constructor; subclasses may set up their parts here. */
	protected void initialize() {
	}

	public Figure getPresentationFigure() {
		return fPresentationFigure;
	}

	public void setPresentationFigure(Figure f) {
		willChange();
		fPresentationFigure = f;
		changed();
	}

	/** The layouter of the parts; none is used here, so null. */
	public Layouter getLayouter() {
		return null;
	}

	/** The presentation figure's box. */
	public Rectangle displayBox() {
		return fPresentationFigure.displayBox();
	}

	/** Sets the presentation figure's box. */
	public void basicDisplayBox(Point origin, Point corner) {
		fPresentationFigure.basicDisplayBox(origin, corner);
	}

	protected void basicMoveBy(int dx, int dy) {
		fPresentationFigure.moveBy(dx, dy);
		super.basicMoveBy(dx, dy);
	}

	/** The presentation figure, then the children. */
	public void draw(Graphics g) {
		fPresentationFigure.draw(g);
		super.draw(g);
	}

	public Object getAttribute(FigureAttributeConstant a) {
		return fPresentationFigure.getAttribute(a);
	}

	public void setAttribute(FigureAttributeConstant a, Object v) {
		fPresentationFigure.setAttribute(a, v);
	}

	public void release() {
		super.release();
		fPresentationFigure.release();
	}
}
