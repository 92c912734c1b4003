/*
 * Draws a fixed image as the panel background, places child components on it by absolute position,
 * and can print a green bold text centered in a 160 by 108 area starting at (20, 45).
 */
package org.lannodex.statemachine.simulation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class Background extends JPanel {

  private ImageIcon icon;
  
  private String text;

	public Background(ImageIcon icon) {
	  super();
		this.icon = icon;
		setLayout(null);
	}

	public Dimension getPreferredSize() {
	  return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}

	/**
	 * Paints the icon first so the children appear over it, then the text last. Example: a
	 * 100-pixel-wide text gives x = 20 + (160 - 100) / 2 = 50.
	 */
	public void paintChildren(Graphics g) {
		icon.paintIcon(this, g, 0, 0);
		super.paintChildren(g);
    if (text != null) {
      Color c = g.getColor();
      Font f = g.getFont();
      g.setColor(new Color(0, 128, 0));
      g.setFont(new Font("Courier", Font.BOLD, 13));
      int dx = g.getFontMetrics().stringWidth(text);
      int dy = g.getFontMetrics().getHeight();
      int x = 20 + ((160 - dx) / 2 );
      int y = 45 + ((108 - dy) / 2 );
      g.drawString(text, x, y);
      g.setColor(c);
      g.setFont(f);
    }
	}

	public void add(JComponent comp, int x, int y) {
		add(comp);
		comp.setLocation(x, y);
		comp.setSize(comp.getPreferredSize());
	}

  public void setText(String text) {
    this.text = text;
    invalidate();
    repaint();
  }
}
