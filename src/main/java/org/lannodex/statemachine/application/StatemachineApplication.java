/*
 * Starts the state machine editor, hands the base application its tool bar, menu bar, model and
 * drawing, and runs simulations of the open model. startSimulation loads the device class named in
 * the model's "Device" attribute and links a StateMachineRunner to that device and to the drawing,
 * which listens to it. It then adds a simulation table tab and shows the device in a dialog.
 * stopSimulation undoes this setup; it is called from the Stop command, when the dialog closes,
 * and when setup throws. The simulating flag drives checkToolsAndMenus, which greys out side
 * panes, menus and tool groups while a simulation runs.
 */
package org.lannodex.statemachine.application;

import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;
import org.lannodex.limo.application.AboutDialog;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.MenuBar;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.ToolBar;
import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.util.LogFile;
import org.lannodex.statemachine.model.UmlStateMachine;
import org.lannodex.statemachine.simulation.SimulationTable;
import org.lannodex.statemachine.simulation.StateMachineDevice;

public class StatemachineApplication extends Application {

	/**
	 * True from the start of startSimulation until stopSimulation finishes; checkToolsAndMenus
	 * reads it to lock the editing UI.
	 */
	private boolean simulating = false;

	/**
	 * Runner, device and dialog are set only while a simulation exists; stopSimulation checks each
	 * for null, so it also works after a partial start.
	 */
	private StateMachineRunner runner;

	private StateMachineDevice device;

	private JDialog dialog;

	/**
	 * Static so that main can set it before any simulation; isDebugging reads it each time a
	 * runner is configured.
	 */
	private static boolean debugging;

	public static void main(String args[]) {
		Resource.addSpecResources("stateconstants");

		StatemachineApplication app = new StatemachineApplication();

		// Only the exact value "true" turns debugging on; the default "false" or any other value
		// leaves it off.
		debugging = "true".equals(StatemachineApplication.getParameter(args,
				"debug", "false"));

		// A "file" argument is opened as File > Open does; without one a new model is created.
		String file = StatemachineApplication.getParameter(args, "file", null);
		if (file != null) {
			// On the event thread, as File > Open runs: the panes must hear of the model before its tab shows.
			javax.swing.SwingUtilities.invokeLater(() -> {
				app.promptOpen(file);
				app.checkToolsAndMenus();
			});
		} else {
			app.promptNew();
		}
	}

	/**
	 * Creates the tool bar.
	 */
	@Override
	protected ToolBar createToolBar() {
		return new StatemachineToolBar(this);
	}

	/**
	 * Creates the menu bar.
	 */
	@Override
	protected MenuBar createMenuBar() {
		return new StatemachineMenuBar(this);
	}

	/**
	 * Creates the model.
	 */
	@Override
	protected Model createModel() {
		return new UmlStateMachine("StateMachine1");
	}

	/**
	 * Creates the drawing.
	 */
	@Override
	protected Drawing createDrawing(Model rootElement) {
		return new StatemachineDrawing(this, (UmlStateMachine) rootElement);
	}

	/**
	 * Called when the figure selection changes.
	 */
	@Override
	public void figureSelectionChanged(DrawingView dw) {
		super.figureSelectionChanged(dw);

		try {
			FigureEnumeration fenum = dw.selection();

			// Put selected entities in front of all others
			// since selection handles are autoscrolled over
			// superposed ModelFigures and this is irritating
			while (fenum.hasNextFigure()) {
				Figure fig = fenum.nextFigure();
				// Only model figures and model connections are raised; other figure types in the
				// selection stay where they are.
				if (fig instanceof ModelFigure) {
					ModelFigure mofig = (ModelFigure) fig;
					if (dw.isFigureSelected(mofig)) {
						mofig.bringToFront();
					}
				} else if (fig instanceof ModelConnection) {
					ModelConnection mocon = (ModelConnection) fig;
					if (dw.isFigureSelected(mocon)) {
						mocon.bringToFront();
					}
				}
			}
		} catch (Exception e) {
			// A failure while reordering is logged and swallowed, so a selection change never
			// throws into the caller.
			LogFile.log(e);
		}

	}

	/**
	 * Get the class name prefix for the model creation.
	 */
	protected String[] getModelClassPrefix() {
		return new String[] { "org.lannodex.statemachine.model." };
	}

	public void startSimulation() {
		// The flag is set and menus refreshed before the device loads, so the editing UI is
		// already locked during setup.
		simulating = true;
		checkToolsAndMenus();

		// The attribute holds a fully qualified class name; the cast assumes "Device" is a
		// primitive attribute.
		String s = (((ModelPrimitiveAttribute) ((UmlStateMachine) getModel())
				.getAttribute("Device")).getString());
		// A missing or empty name falls back to the default device class.
		if ((s == null) || (s.length() == 0)) {
			s = "org.lannodex.statemachine.simulation.DefaultDevice";
		}

		try {
			// Needs a public no-argument constructor; an unknown class or one that is not a
			// StateMachineDevice ends in the catch below.
			device = (StateMachineDevice) Class.forName(s).newInstance();
			runner = new StateMachineRunner((UmlStateMachine) getModel(), device);
			runner.setDebug(isDebugging());
			// The drawing listens so it can highlight states and transitions; stopSimulation
			// removes it again.
			runner.addListener((StatemachineDrawing) getDrawingView().drawing());

			String name = getModel().getName() + " - Simulation";
			String tab = name;
			// Makes the tab title unique: if "M - Simulation" exists, "M - Simulation2" is tried,
			// then 3, and so on until indexOfTab returns -1.
			if (mainpane.indexOfTab(tab) != -1) {
				int i = 2;
				tab = name + i;
				while (mainpane.indexOfTab(tab) != -1) {
					i++;
					tab = name + i;
				}
			}
			mainpane.addTab(tab, new SimulationTable(runner));

			// The device is initialised before the dialog is built, because the dialog's content
			// is the device itself.
			device.init(this, runner);

			dialog = new JDialog(this);
			dialog.setTitle(getModel().getName() + " - " + device.getTitle());
			dialog.getContentPane().add(device);
			dialog.setSize(getContentPane().getPreferredSize());
			dialog.setResizable(false);
			dialog.pack();
			dialog.setVisible(true);
			// Closing the dialog window ends the simulation just as the Stop command does.
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					stopSimulation();
				}
			});

			// The device is started only after the tab and dialog exist; the model is then made
			// read-only for the run.
			device.start();
			setReadOnly(true);
		} catch (Exception e) {
			// Any setup failure is logged and shown in the status bar, and stopSimulation resets
			// whatever part was already set up.
			LogFile.log(e);
			showStatus(e.toString());
			stopSimulation();
		}
	}

	public void stopSimulation() {
		// Each resource is disposed and nulled, so calling this twice or after a failed start does
		// nothing extra.
		if (dialog != null) {
			dialog.dispose();
			dialog = null;
		}

		if (device != null) {
			device.dispose();
			device = null;
		}

		if (runner != null) {
			runner.removeListener((StatemachineDrawing) getDrawingView()
					.drawing());
			runner = null;
		}

		// The flag must be cleared before checkToolsAndMenus, which reads it to re-enable the UI.
		setReadOnly(false);
		simulating = false;
		checkToolsAndMenus();
	}

	@Override
	protected void checkToolsAndMenus() {
		super.checkToolsAndMenus();

		((MenuBar) getJMenuBar()).setItemState(Resource.getString("MNU_SIM")
				+ ".", currentModel != null);

		enableComponentInTab(getNavigator(), !simulating);
		enableComponentInTab(getNotepad(), !simulating);
		enableComponentInTab(getInspector(), !simulating);

		((MenuBar) getJMenuBar()).setItemState(Resource.getString("MNU_FILE")
				+ ".", (!simulating));
		((MenuBar) getJMenuBar()).setItemState(Resource.getString("MNU_VIEW")
				+ ".", (!simulating));
		((MenuBar) getJMenuBar()).setItemState(
				Resource.getString("Look'n'Feel") + ".", (!simulating));

		((MenuBar) getJMenuBar()).setItemState(Resource.getString("MNU_SIM")
				+ "." + Resource.getString("MNU_SIM_START"), (!simulating));
		((MenuBar) getJMenuBar()).setItemState(Resource.getString("MNU_SIM")
				+ "." + Resource.getString("MNU_SIM_STOP"), (simulating));

		// During a simulation all three tool groups are inactive; otherwise they are active, and
		// Save and Print also need an open model.
		if (simulating) {
			getToolbar().showGroup("general", ToolBar.INACTIVE);
			getToolbar().showGroup("drawing", ToolBar.INACTIVE);
			getToolbar().showGroup("state", ToolBar.INACTIVE);
		} else {
			getToolbar().showGroup("general", ToolBar.ACTIVE);
			getToolbar().showGroup("drawing", ToolBar.ACTIVE);
			getToolbar().showGroup("state", ToolBar.ACTIVE);
			toolbar.enableTool(Resource.getString("TOOL_SAVE"),
					currentModel != null);
			toolbar.enableTool(Resource.getString("TOOL_PRINT"),
					currentModel != null);
		}
	}

	@Override
	protected void setDefaultLayout() {
		// The window is resized to 800x600 only when it is narrower than 800; height alone never
		// triggers it.
		Dimension d = new Dimension(800, 600);
		if (getWidth() < d.width) {
			setSize(d.width, d.height);
		}
		
		showRightPane(false);
		showComponentInTab(navigator, PANE_LEFT_TOP, true);
		showComponentInTab(birdsEye, PANE_LEFT_TOP, false);
		showComponentInTab(inspector, PANE_LEFT_BOTTOM, true);
		showComponentInTab(notepad, PANE_LEFT_BOTTOM, false);
		showComponentInTab(hypertextViewer, PANE_RIGHT, true);
		getHypertextViewer().setUpdateTitle(false);
	}

	@Override
	public String getApplicationName() {
		return "dave";
	}

	@Override
	protected void showAboutDialog() {
		// Ten-row grid holding exactly ten labels, one per row; the empty labels act as spacers.
		new AboutDialog(this) {
			@Override
			protected JPanel setInfotext() {
				JPanel panel = new JPanel();
				panel.setLayout(new GridLayout(10, 1));
				panel.add(new JLabel(""));
				panel.add(new JLabel(" DAVE ", JLabel.CENTER));
				panel
						.add(new JLabel(
								" Dortmunder Automatenvisualisierer und -editor ",
								JLabel.CENTER));
				panel.add(new JLabel(" Version 1.1.6", JLabel.CENTER));
				panel.add(new JLabel(""));
				panel
				.add(new JLabel(
						" Copyright (c) 2003-2005 Example Lab ",
						JLabel.CENTER));
				panel.add(new JLabel(" Example University ",
						JLabel.CENTER));
				panel.add(new JLabel(""));
				panel
						.add(new JLabel(
								" http://www.statelab.example/dave ",
								JLabel.CENTER));
				panel.add(new JLabel(
						" support@statelab.example ",
						JLabel.CENTER));
				return panel;
			}
		};
	}

	/**
	 * Whether the simulation runs with debug output enabled.
	 */
	public boolean isDebugging() {
		// Returns the static flag set in main from the "debug" argument.
		return debugging;
	}

	@Override
	public String getApplicationTitle() {
		return "DAVE";
	}

	@Override
	public String getApplicationVersion() {
		return "1.1.6";
	}

}
