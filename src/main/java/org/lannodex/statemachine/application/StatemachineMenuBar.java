/*
 * Builds the editor's menu bar from File, Simulation, Window and Help menus. The Simulation menu's
 * Start and Stop commands call startSimulation and stopSimulation on the owning application, whose
 * checkToolsAndMenus enables the items by these same resource names. A debug menu with a model
 * dump action can also be built.
 */
package org.lannodex.statemachine.application;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;

import org.gardefen.standard.AbstractCommand;
import org.gardefen.util.Command;
import org.gardefen.util.CommandMenu;
import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.IconCommandMenu;
import org.lannodex.limo.application.MenuBar;
import org.lannodex.limo.application.Resource;

public class StatemachineMenuBar extends MenuBar {

	public StatemachineMenuBar(StatemachineApplication p) {
		super(p);
	}

	/**
	 * @see MenuBar#createMenus()
	 */
	@Override
	protected void createMenus() {
		// Menus appear in the order they are added here.
		addMenu(createFileMenu());
		addMenu(createSimulationMenu());
		addMenu(createWindowMenu());
		addMenu(createHelpMenu());
	}

	protected JMenu createSimulationMenu() {
		Iconkit kit = Iconkit.instance();

		IconCommandMenu menu = new IconCommandMenu(
				Resource.getString("MNU_SIM"));
		menu.setMnemonic(Resource.getChar("MNUM_SIM"));

		// The cast holds because the constructor accepts only a StatemachineApplication as parent;
		// the command name must match the key checkToolsAndMenus uses.
		Command cmd = new AbstractCommand(Resource
				.getString("MNU_SIM_START"), parent, false) {
			@Override
			public void execute() {
				((StatemachineApplication) StatemachineMenuBar.this.parent).startSimulation();
			}
		};
		menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_SIM_START")),
				new ImageIcon(kit.loadImageResource(Resource
						.getString("STARTSIM_ICON"))));

		cmd = new AbstractCommand(Resource
				.getString("MNU_SIM_STOP"), parent, false) {
			@Override
			public void execute() {
				((StatemachineApplication) StatemachineMenuBar.this.parent).stopSimulation();
			}
		};
		menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_SIM_STOP")),
				new ImageIcon(kit.loadImageResource(Resource
						.getString("STOPSIM_ICON"))));

		return menu;
	}

	protected JMenu createDebugMenu() {
		CommandMenu menu = new CommandMenu("Test & Debug");
		menu.setMnemonic('T');

		// Dump Model calls dump on the application's current model.
		menu.insert(new AbstractAction("Dump Model") {
			public void actionPerformed(ActionEvent event) {
				getApplication().getModel().dump();
			}
		}, 1);

		return menu;
	}
}
