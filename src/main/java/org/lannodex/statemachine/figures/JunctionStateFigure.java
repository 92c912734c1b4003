/*
 * Shows a junction pseudo-state as a fixed-size round figure with a white "J" label.
 */
package org.lannodex.statemachine.figures;

import java.awt.Color;

import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.statemachine.model.UmlPseudoState;

public class JunctionStateFigure extends RoundFigure {
	public JunctionStateFigure(UmlPseudoState element, ModelDrawing drawing) {
		super(element, drawing);
		setLabelPosition(241);
		setLabel("J");
		setLabelColor(Color.white);
		setSizeable(false);
	}

	/**
	 * Empty so renaming the element keeps the fixed "J" label.
	 */
	public void onSetName(ModelElement sender) {
	}
}
