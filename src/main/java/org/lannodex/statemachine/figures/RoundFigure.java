package org.lannodex.statemachine.figures;

import java.awt.Point;
import java.awt.Rectangle;

import org.gardefen.figures.EllipseFigure;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelFigureElement;

/**
 * A state vertex drawn as a circle over the element's bounds: the base of the initial, final,
 * choice, junction, history and synch state figures.
 */
public class RoundFigure extends StatechartFigure {

	public RoundFigure(ModelFigureElement element, ModelDrawing drawing) {
		super(element, drawing);

		// Set here, so subclasses can read displayBox() right after super.
		Rectangle bounds = getElement().getBounds();
		Point origin = bounds.getLocation();
		Point corner = new Point(origin.x + bounds.width, origin.y + bounds.height);
		setPresentationFigure(new EllipseFigure(origin, corner));
	}
}
