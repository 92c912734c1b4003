package org.gardefen.figures;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.gardefen.framework.FigureAttributeConstant;
import org.gardefen.util.ColorMap;

/**
 * A single line of text in TEXT_COLOR. The display box starts at the text's origin; its size
 * follows the text and the font. By default neither filled nor framed.
 */
public class TextFigure extends AttributeFigure {

	/** Measures text without a component. */
	private static final Graphics fgMeasure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	private Point fOrigin = new Point();

	private String fText = "";

	private Font fFont = new Font("Helvetica", Font.PLAIN, 12);

	private boolean fReadOnly;

	public TextFigure() {
		setAttribute(FigureAttributeConstant.FILL_COLOR, null);
		setAttribute(FigureAttributeConstant.FRAME_COLOR, null);
	}

	public String getText() {
		return fText;
	}

	public void setText(String s) {
		willChange();
		fText = s == null ? "" : s;
		changed();
	}

	public void setFont(Font f) {
		willChange();
		fFont = f;
		changed();
	}

	/** A read-only text cannot be edited. */
	public void setReadOnly(boolean b) {
		fReadOnly = b;
	}

	public boolean isReadOnly() {
		return fReadOnly;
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
		super.draw(g);
		Color c = (Color) getAttribute(FigureAttributeConstant.TEXT_COLOR);
		if (ColorMap.isTransparent(c))
			return;
		g.setColor(c);
		g.setFont(fFont);
		g.drawString(fText, fOrigin.x, fOrigin.y + g.getFontMetrics().getAscent());
	}

	protected void drawBackground(Graphics g) {
		Rectangle r = displayBox();
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	protected void drawFrame(Graphics g) {
		Rectangle r = displayBox();
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
