package org.gardefen.util;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu of commands: each item shows the command's name and executes the command. The menu
 * never enables or disables its items itself.
 */
public class CommandMenu extends JMenu {

	public CommandMenu(String name) {
		super(name);
	}

	public void add(Command c) {
		addMenuItem(c, new JMenuItem(c.name()));
	}

	/** The shortcut's key becomes the item's mnemonic. */
	public void add(Command c, MenuShortcut s) {
		JMenuItem item = new JMenuItem(c.name());
		if (s != null)
			item.setMnemonic(s.getKey());
		addMenuItem(c, item);
	}

	/** Appends the item and lets it execute the command. */
	protected void addMenuItem(final Command c, JMenuItem item) {
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				c.execute();
			}
		});
		add(item);
	}
}
