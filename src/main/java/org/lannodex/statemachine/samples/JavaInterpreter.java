package org.lannodex.statemachine.samples;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.Variable;

import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.simulation.DefaultDevice;

/**
 * Runs guards and actions as BeanShell code in one shared Interpreter, so a variable set by one
 * action is seen by later guards and actions. createDefaultPanel stacks the trigger panel, a list
 * of variables and the effect panel. The list shows each variable as "name = value" and is rebuilt
 * after every action. A double-click lets the user type a new value, which is evaluated as code.
 * An error in a guard or action is shown in the status line, stops the simulation and beeps.
 */
public class JavaInterpreter extends DefaultDevice {

	private JList variables;

	private JScrollPane scroll;

	/**
	 * Holds every variable for the lifetime of this device.
	 */
	private Interpreter shell = new Interpreter();

	/**
	 * Create the variable viewer.
	 *
	 * @return the panel holding the variable viewer.
	 */
	public JPanel createVariablePanel() {
		JPanel view = new JPanel(new BorderLayout());
		view.setBorder(createBorder(Resource.getString("TXT_SIM_VARIABLES")));

		// updateVariables reads this list, so createVariablePanel must run before any action is
		// executed.
		variables = new JList(new DefaultListModel());
		variables.setFont(new Font("Arial", Font.PLAIN, 12));

		variables.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);

				if (e.getClickCount() == 2) {
					int index = variables.locationToIndex(e.getPoint());

					// locationToIndex returns the nearest cell even below the last row, so the
					// bounds check ignores clicks outside any entry.
					if ((index != -1) &&
						(variables.getCellBounds(index, index).contains(e.getPoint()))) {

						String line = variables.getSelectedValue().toString();

						if (line != null) {
							try {
								// Depends on the "name = value" text from updateVariables; for
								// example, "x = 3" gives the name x.
								int p = line.indexOf('=');
								String name = line.substring(0, p).trim();

								// Quotes are added so that the default text, evaluated again,
								// keeps its type: a String hi becomes "hi" and a char c becomes
								// 'c'.
								String old = "" + shell.get(name);

								if (shell.get(name) instanceof String) {
									old = "\"" + old + "\"";
								} else if (shell.get(name) instanceof Character) {
									old = "'" + old + "'";
								}

								String msg = Resource.getString("TXT_SIM_NEW_VALUE");

								msg = msg.replaceFirst("%", name);

								String val = JOptionPane.showInputDialog(getApplication(), msg, old);

								// The dialog returns null on cancel, which leaves the variable
								// unchanged.
								if (val != null) {
									// The input is evaluated, not stored as text, so typing 1+2
									// stores 3.
									shell.set(name, shell.eval(val));
									updateVariables();
								}
							} catch (EvalError ex) {
								getApplication().showStatus(ex.getLocalizedMessage());

								ex.printStackTrace();

								getToolkit().beep();
							}
						}
					}
				}
			}
		});

		scroll = new JScrollPane(variables, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		scroll.setPreferredSize(new Dimension(80, 80));
		scroll.setMinimumSize(new Dimension(80, 80));

		view.add(scroll);

		return view;
	}

	public JPanel createDefaultPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		JPanel top = createTriggerPanel();

		if (top != null) {
			panel.add(top, BorderLayout.NORTH);
		}

		panel.add(createVariablePanel(), BorderLayout.CENTER);
		panel.add(createEffectPanel(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Evaluate a guard expression.
	 *
	 * @param guard the guard expression
	 */
	public boolean evaluateGuard(String guard) {
		try {
			// The result must be a Boolean; any other type is reported and also stops the run.
			Object value = shell.eval(guard.toString());

			return ((Boolean) value).booleanValue();
		} catch (EvalError ex) {
			getApplication().showStatus(ex.getLocalizedMessage());

			ex.printStackTrace();

			stop();
			getToolkit().beep();
		} catch (ClassCastException ex) {
			getApplication().showStatus(Resource.getString("\"" + guard + "\"" +
				Resource.getString("TXT_SIM_NO_BOOLEAN")));

			ex.printStackTrace();

			stop();
			getToolkit().beep();
		}

		// Reached only after an error, so a failing guard counts as false.
		return false;
	}

	/**
	 * Execute an action.
	 *
	 * @param action the action
	 */
	public void onExecuteAction(StateMachineRunner runner, Object action) {
		super.onExecuteAction(runner, action);

		// Trigger actions are left to the superclass; only the others are run as code.
		if (!isTrigger(action)) {
			try {
				shell.eval(action.toString());
				updateVariables();
			} catch (EvalError ex) {
				getApplication().showStatus(ex.getLocalizedMessage());

				ex.printStackTrace();

				stop();
				getToolkit().beep();
			}
		}
	}

	/**
	 * Update the variable viewer.
	 *
	 * @throws EvalError if an error occurs
	 */
	private void updateVariables() throws EvalError {
		DefaultListModel model = (DefaultListModel) variables.getModel();

		// The list is rebuilt from scratch, so variables that were removed also disappear from it.
		model.clear();

		Variable[] vars = shell.getNameSpace().getDeclaredVariables();

		for (int i = 0; i < vars.length; i++) {
			String name = vars[i].getName();

			// Leaves out the variable named bsh.
			if (!"bsh".equals(name)) {
				model.addElement(vars[i].getName() + " = " + shell.get(name));
			}
		}
	}

}
