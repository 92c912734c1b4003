/*
 * Runs a model whose guards and effects are BeanShell code under the JavaInterpreter sample device
 * and steps it with chosen inputs. It then edits a variable through the device's variable list and
 * finally feeds an effect with a syntax error.
 */
package org.lannodex.statemachine.simulation;

import static org.junit.Assert.*;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;
import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.EditorFixture;
import org.lannodex.statemachine.model.UmlStateVertex;

/** Job 3: actions and guards run as BeanShell in one interpreter; variables are shown and edited; errors reach the status bar. */
public class JavaInterpreterTest {

	private final Sim sim = new Sim();

	@After
	public void close() {
		sim.close();
	}

	@Test
	public void runsActionsAndGuardsAsBeanShellEditsVariablesAndReportsErrors() {
		UmlStateVertex a = sim.state("A"), b = sim.state("B");
		// The initial transition's effect sets x to 0, so the later guards and increments find x
		// defined.
		Sim.set(sim.initial(a), "effect", "x = 0");
		sim.t(a, a, "INC", "", "x = x + 1");
		sim.t(a, b, "GO", "x > 1", "y = x * 10");
		sim.t(b, b, "BAD", "", "z = = 1");
		sim.start("org.lannodex.statemachine.samples.JavaInterpreter");
		JComboBox<?> input = Sim.all(sim.device, JComboBox.class).get(0);
		JList<?> vars = Sim.all(sim.device, JList.class).get(0);
		sim.step(1);
		// The first GO meets x = 1 and its guard x > 1 fails, so A stays active; after the second
		// INC, x = 2, and GO fires and sets y to 20.
		for (String in : new String[] { "INC", "GO", "INC", "GO" }) {
			onEdt(() -> input.setSelectedItem(in));
			sim.step(1);
		}
		assertEquals("B", sim.active());
		assertEquals("[x = 2, y = 20]", call(() -> Arrays.toString(((DefaultListModel<?>) vars.getModel()).toArray())));

		EditorFixture.answering(() -> {
			Rectangle c = vars.getCellBounds(0, 0);
			vars.setSelectedIndex(0);
			// A double click (click count 2) on the first cell opens the edit dialog, which the
			// second lambda of answering fills in.
			vars.dispatchEvent(new MouseEvent(vars, MouseEvent.MOUSE_CLICKED, 0, 0, c.x + 2, c.y + 2, 2, false));
		}, d -> {
			JTextField value = Sim.all(d, JTextField.class).get(0);
			assertEquals("2", value.getText());
			value.setText("7");
			// The dialog is confirmed through the OK button text of the current look and feel.
			Sim.find(d, AbstractButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
		});
		assertEquals("[x = 7, y = 20]", call(() -> Arrays.toString(((DefaultListModel<?>) vars.getModel()).toArray())));

		onEdt(() -> input.setSelectedItem("BAD"));
		sim.step(1);
		String status = sim.status();
		// The error message quotes the failing code, and stepping is disabled afterwards.
		assertTrue(status, status.contains("z = = 1"));
		assertFalse(Sim.find(sim.device, AbstractButton.class, Resource.getString("TOOL_SINGLESTEP")).isEnabled());
	}
}
