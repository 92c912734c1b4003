/*
 * Shows a join or fork pseudo-state as a fixed-size figure labelled "F" or "J" in white.
 */
package org.lannodex.statemachine.figures;

import de.qualatia.statemachine.model.PseudoState;

import java.awt.Color;

import org.gardefen.figures.TextFigure;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.statemachine.model.UmlPseudoState;

public class JoinForkFigure extends StatechartFigure {
	TextFigure textfigure;

	public JoinForkFigure(UmlPseudoState element, ModelDrawing drawing) {
		super(element, drawing);
		setLabelPosition(241);

		// Any other kind gets no label from this constructor.
		if (element.getKind() == PseudoState.FORK)
			setLabel("F");
		else if (element.getKind() == PseudoState.JOIN)
			setLabel("J");

		setLabelColor(Color.white);

		setSizeable(false);
	}

	/**
	 * Empty so the element's name never overwrites the kind letter.
	 */
	public void onSetName(ModelElement sender) {
	}
}
