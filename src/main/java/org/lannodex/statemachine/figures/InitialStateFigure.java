/*
 * Presents an initial pseudo-state through the round figure base, with resizing switched off.
 */
package org.lannodex.statemachine.figures;

import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.statemachine.model.UmlPseudoState;

public class InitialStateFigure extends RoundFigure {
	public InitialStateFigure(UmlPseudoState element, ModelDrawing drawing) {
		super(element, drawing);
		setSizeable(false);
	}
}
