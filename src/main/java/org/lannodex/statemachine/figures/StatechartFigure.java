/*
 * Base for state figures. It labels the figure with its element's name and switches the fill
 * between a highlight colour and the element's own colour when the figure is activated or
 * deactivated. It also draws the entry, exit and do actions as text inside the state body.
 */
package org.lannodex.statemachine.figures;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class StatechartFigure extends ModelFigure {
	private Color notactive_color;
	/**
	 * Fill used while the state is active.
	 */
	private final Color active_color = new Color(0xCC0000);

	public StatechartFigure(ModelFigureElement element, ModelDrawing drawing) {
		super(element, drawing);
		notactive_color = (Color) getAttribute("FillColor");
	}

	/**
	 * Notifications about other elements are ignored.
	 */
	public void onSetName(ModelElement sender) {
		if (sender == getElement()) {
			setLabel(sender.getName());
		}
	}

	public void activated() {
		setAttribute("FillColor", active_color);
		invalidate();
	}

	/**
	 * Restores the fill from the element's "Color" attribute rather than from a value saved
	 * earlier.
	 */
	public void deActivated() {
		setAttribute("FillColor", getElement().getAttribute("Color").getValue());
		invalidate();
	}

	/**
	 * Clips to the body below the header, inset 5 pixels at the sides and bottom and 20 at the
	 * top; bounds (0,0,100,80) give clip (5,20,90,55). Each non-empty action takes one line, one
	 * font height apart, and empty or null actions leave no gap.
	 */
	public void drawEffects(Graphics g) {
		Rectangle oldClip = g.getClipBounds();
		Font oldFont = g.getFont();
		Rectangle bounds = getElement().getBounds();

		if (oldClip != null)
			g.setClip(oldClip.intersection(new Rectangle(bounds.x + 5, bounds.y + 20, bounds.width - 10, bounds.height - 25)));
		else
			g.setClip(new Rectangle(bounds.x + 5, bounds.y + 20, bounds.width - 10, bounds.height - 25));
		g.setFont(new Font("Arial", Font.PLAIN, 12));

		int delta = g.getFontMetrics().getHeight();
		int x = bounds.x + 5;
		int y = bounds.y + 20 + delta;

		String s = ((ModelPrimitiveAttribute) getElement().getAttribute("entry")).getString();
		if (s != null && !"".equals(s)) {
			g.drawString("entry/" + s, x, y);
			y += delta;
		}

		s = ((ModelPrimitiveAttribute) getElement().getAttribute("exit")).getString();
		if (s != null && !"".equals(s)) {
			g.drawString("exit/" + s, x, y);
			y += delta;
		}

		s = ((ModelPrimitiveAttribute) getElement().getAttribute("doActivity")).getString();
		if (s != null && !"".equals(s)) {
			g.drawString("do/" + s, x, y);
			y += delta;
		}

		g.setFont(oldFont);
		// Font and clip are restored so later drawing on the same Graphics is not cut off.
		g.setClip(oldClip);
	}

}
