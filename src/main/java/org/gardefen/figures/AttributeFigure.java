package org.gardefen.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;

import org.gardefen.framework.FigureAttributeConstant;
import org.gardefen.standard.AbstractFigure;
import org.gardefen.util.ColorMap;

/**
 * A figure with attributes. draw fills the shape with "FillColor" and then frames it with
 * "FrameColor"; a colour that is null or ColorMap.color("None") is not painted.
 */
public abstract class AttributeFigure extends AbstractFigure {

	private Hashtable fAttributes = new Hashtable();

	protected AttributeFigure() {
		fAttributes.put(FigureAttributeConstant.FILL_COLOR, Color.white);
		fAttributes.put(FigureAttributeConstant.FRAME_COLOR, Color.black);
		fAttributes.put(FigureAttributeConstant.TEXT_COLOR, Color.black);
	}

	public void draw(Graphics g) {
		Color fill = (Color) getAttribute(FigureAttributeConstant.FILL_COLOR);
		if (!ColorMap.isTransparent(fill)) {
			g.setColor(fill);
			drawBackground(g);
		}
		Color frame = (Color) getAttribute(FigureAttributeConstant.FRAME_COLOR);
		if (!ColorMap.isTransparent(frame)) {
			g.setColor(frame);
			drawFrame(g);
		}
	}

	/** Fills the shape with the current colour. */
	protected void drawBackground(Graphics g) {
	}

	/** Draws the outline with the current colour. */
	protected void drawFrame(Graphics g) {
	}

	public Object getAttribute(FigureAttributeConstant a) {
		return fAttributes.get(a);
	}

	/** Stores the value; null removes the attribute. */
	public void setAttribute(FigureAttributeConstant a, Object v) {
		if (v == null)
			fAttributes.remove(a);
		else
			fAttributes.put(a, v);
	}
}
