/*
 * Lets a command appear as a menu item that carries an icon; a shortcut only supplies the item's
 * mnemonic key and sets no accelerator.
 */
package org.lannodex.limo.application;

import java.awt.MenuShortcut;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.gardefen.util.Command;
import org.gardefen.util.CommandMenu;

public class IconCommandMenu extends CommandMenu {

	public IconCommandMenu(String name) {
		super(name);
	}

	public void add(Command command, MenuShortcut shortcut, ImageIcon i) {
		JMenuItem item = new JMenuItem(command.name(), i);

		if (shortcut != null)
			item.setMnemonic(shortcut.getKey());

		addMenuItem(command, item);
	}
}
