package org.gardefen.standard;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.gardefen.framework.Tool;
import org.gardefen.util.Iconkit;
import org.gardefen.util.PaletteButton;
import org.gardefen.util.PaletteListener;

/**
 * A palette button with an icon that stands for a tool.
 */
public class ToolButton extends PaletteButton {

	/** The tool is not kept: the palette listener is told which button was selected. */
	public ToolButton(PaletteListener listener, String iconName, String name, Tool tool) {
		super(listener);
		setName(name);
		setToolTipText(name);
		Image img = Iconkit.instance().loadImageResource(iconName);
		if (img != null)
			setIcon(new ImageIcon(img));
	}
}
