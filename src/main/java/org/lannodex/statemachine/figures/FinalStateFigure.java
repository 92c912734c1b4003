/*
 * Shows a final state as a fixed-size round figure with a black-filled inner circle.
 */
package org.lannodex.statemachine.figures;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.figures.EllipseFigure;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.statemachine.model.UmlFinalState;

public class FinalStateFigure extends RoundFigure {
	EllipseFigure insideFigure;

	public FinalStateFigure(UmlFinalState element, ModelDrawing drawing) {
		super(element, drawing);
		// The inner circle is 25 pixels across and sits 5 pixels in from the outer box's top-left
		// corner, e.g. box at (0,0) gives a circle from (5,5) to (30,30).
		Rectangle rect = displayBox();
		Point origin = rect.getLocation();
		origin.x += 5;
		origin.y += 5;
		Point corner = new Point(origin.x + 25, origin.y + 25);
		insideFigure = new EllipseFigure(origin, corner);
		insideFigure.setAttribute("FillColor", Color.black);
		add(insideFigure);

		setSizeable(false);
	}
}
