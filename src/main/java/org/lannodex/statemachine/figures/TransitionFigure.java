/*
 * Draws a transition as a connection with an arrow tip at its end and a label built from trigger,
 * guard and effect. The label is hidden when that text is empty. Activation swaps the line colour
 * for a highlight and remembers the previous colour so deactivation can restore it.
 */
package org.lannodex.statemachine.figures;

import java.awt.Color;

import org.gardefen.figures.ArrowTip;
import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.statemachine.model.UmlTransition;

public class TransitionFigure extends ModelConnection {
	private final static Color HIGHLIGHT_COLOR = new Color(0xCC0000);
	/**
	 * Set by activated and read by deactivated; calling activated twice in a row stores the
	 * highlight colour itself.
	 */
	private Color savedColor;

	public TransitionFigure(ModelDrawing drawing, ModelConnectionElement element) {
		super(drawing, element);
		setEndDecoration(new ArrowTip(Math.PI / 6d, 13, 10));
		// Runs the attribute handler once so the label is set up at creation.
		onSetAttribute(getElement(), (ModelPrimitiveAttribute) getElement().getAttribute("trigger"));
	}

	public void activated() {
		savedColor = getFrameColor();
		setFrameColor(HIGHLIGHT_COLOR);
		invalidate();
	}

	public void deactivated() {
		setFrameColor(savedColor);
		invalidate();
	}

	public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {
		super.onSetAttribute(sender, mpa);
		String name = mpa.getName();

		// Any of the three parts changing rebuilds the whole label from the transition; empty text
		// hides the label instead of showing a blank.
		if ("trigger".equals(name) || "effect".equals(name) || "guard".equals(name)) {
			String s = ((UmlTransition) getElement()).getLabel();
			if (s != null && !"".equals(s)) {
				setLabel(s);
				setLabelPosition(LABEL_FREE);
			} else
				setLabelPosition(LABEL_HIDDEN);
		}
	}

}
