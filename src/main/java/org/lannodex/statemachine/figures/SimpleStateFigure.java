package org.lannodex.statemachine.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.figures.RoundRectangleFigure;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.statemachine.model.UmlSimpleState;

/**
 * A simple state drawn as a rounded box with its name at the top and its entry, exit and do
 * texts below.
 */
public class SimpleStateFigure extends StatechartFigure {

	public SimpleStateFigure(UmlSimpleState element, ModelDrawing drawing) {
		super(element, drawing);

		Rectangle bounds = getElement().getBounds();
		Point origin = bounds.getLocation();
		Point corner = new Point(origin.x + bounds.width, origin.y + bounds.height);
		setPresentationFigure(new RoundRectangleFigure(origin, corner));

		// The name is set before the figure exists, so the label is set here.
		setLabelPosition(33);
		setLabel(getElement().getName());
	}

	public void draw(Graphics g) {
		super.draw(g);
		drawEffects(g);
	}

	public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {
		super.onSetAttribute(sender, mpa);
		String s = mpa.getName();
		// drawEffects paints these three attributes.
		if ("entry".equals(s) || "exit".equals(s) || "doActivity".equals(s))
			invalidate();
	}
}
