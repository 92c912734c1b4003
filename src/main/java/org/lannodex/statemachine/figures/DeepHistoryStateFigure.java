/*
 * Shows a deep history pseudo-state as a fixed-size round figure labelled "H*".
 */
package org.lannodex.statemachine.figures;

import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.statemachine.model.UmlPseudoState;

public class DeepHistoryStateFigure extends RoundFigure {
	public DeepHistoryStateFigure(UmlPseudoState element, ModelDrawing drawing) {
		super(element, drawing);
		setLabelPosition(241);
		setLabel("H*");
		setSizeable(false);
	}

	/**
	 * Empty so a name change never replaces the fixed label.
	 */
	public void onSetName(ModelElement sender) { }
}
