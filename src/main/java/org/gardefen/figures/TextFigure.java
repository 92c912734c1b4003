package org.gardefen.figures;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.gardefen.framework.FigureAttributeConstant;

/**
 * A single line of text in TEXT_COLOR, neither filled nor framed. The display box starts at the
 * text's origin; its size follows the text and the font.
 */
public class TextFigure extends AttributeFigure {

	/** Measures text without a component. */
	private static final Graphics fgMeasure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	private Point fOrigin = new Point();

	private String fText = "";

	private Font fFont = new Font("Helvetica", Font.PLAIN, 12);

	public String getText() {
		return fText;
	}

	public void setText(String s) {
		willChange();
		fText = s;
		changed();
	}

	public void setFont(Font f) {
		willChange();
		fFont = f;
		changed();
	}

	/** Texts are never edited in place here, so read-only changes nothing. */
	public void setReadOnly(boolean b) {
	}

	private FontMetrics metrics() {
		synchronized (fgMeasure) {
			return fgMeasure.getFontMetrics(fFont);
		}
	}

	public Rectangle displayBox() {
		FontMetrics fm = metrics();
		return new Rectangle(fOrigin.x, fOrigin.y, fm.stringWidth(fText), fm.getHeight());
	}

	/** Only the origin is taken; the size stays that of the text. */
	public void basicDisplayBox(Point origin, Point corner) {
		fOrigin = new Point(origin);
	}

	protected void basicMoveBy(int dx, int dy) {
		fOrigin.translate(dx, dy);
	}

	public void draw(Graphics g) {
		g.setColor((Color) getAttribute(FigureAttributeConstant.TEXT_COLOR));
		g.setFont(fFont);
		g.drawString(fText, fOrigin.x, fOrigin.y + g.getFontMetrics().getAscent());
	}
}
