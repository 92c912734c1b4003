package org.gardefen.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

/**
 * A button of a palette. It listens to its own mouse events: the first click on an enabled
 * button selects it (paletteUserSelected); entering and leaving are reported too.
 */
public class PaletteButton extends JButton implements MouseListener {

	private PaletteListener fListener;

	public PaletteButton(PaletteListener l) {
		fListener = l;
		addMouseListener(this);
	}

	/**
	 * Selects the button on the first click. A double click's second click does not select
	 * again, so it does not deactivate and reactivate the tool.
	 */
	public void mouseClicked(MouseEvent e) {
		if (isEnabled() && e.getClickCount() == 1)
			fListener.paletteUserSelected(this);
	}

	public void mouseEntered(MouseEvent e) {
		fListener.paletteUserOver(this, true);
	}

	public void mouseExited(MouseEvent e) {
		fListener.paletteUserOver(this, false);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/** Clears the selected state. */
	public void reset() {
		setSelected(false);
	}

	/** Sets the selected state. */
	public void select() {
		setSelected(true);
	}
}
