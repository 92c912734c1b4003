/*
 * Shows a synch state as a fixed-size round figure whose label is the "bound" attribute, or "*"
 * when that attribute is empty.
 */
package org.lannodex.statemachine.figures;

import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.statemachine.model.UmlSynchState;

public class SynchStateFigure extends RoundFigure {
	public SynchStateFigure(UmlSynchState element, ModelDrawing drawing) {
		super(element, drawing);
		setLabelPosition(241);
		// Runs the attribute handler once so the label is correct before any attribute change
		// arrives.
		onSetAttribute(element, (ModelPrimitiveAttribute) element.getAttribute("bound"));
		setSizeable(false);
	}

	/**
	 * Empty because the label comes from "bound", not from the name.
	 */
	public void onSetName(ModelElement sender) {
	}

	public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {
		super.onSetAttribute(sender, mpa);

		if ("bound".equals(mpa.getName())) {
			// An empty bound is shown as "*".
			setLabel(mpa.isEmpty() ? "*" : mpa.getString());
		}
	}
}
