/*
 * Checks that stopping a run, through the Simulation > Stop menu or by closing the device dialog,
 * ends the runner and gives the editor back its tools and Start item, and that a second start
 * makes a new device in a newly titled tab. The Sim builds a one-state model with an initial
 * transition, and the @After method closes it.
 */
package org.lannodex.statemachine.simulation;

import static org.junit.Assert.*;
import static org.lannodex.statemachine.EditorFixture.call;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;
import org.lannodex.statemachine.model.UmlStateVertex;

/** Job 2: Stop (menu or closing the device dialog) ends the run and frees the editor; a second run gets a new tab. */
public class StopSimulationTest {

	private final Sim sim = new Sim();

	@After
	public void close() {
		sim.close();
	}

	@Test
	public void stopEndsTheRunAndTheEditorIsEditableAgainAndASecondRunOpensANewTab() {
		UmlStateVertex a = sim.state("A");
		sim.initial(a);
		// The tool and menu item are fetched before the run so the same objects can be checked
		// while running and after stopping.
		AbstractButton tool = sim.button("TOOL_SIMPLESTATE");
		JMenuItem start = sim.item("MNU_SIM_START");

		StateMachineDevice first = sim.start(null);
		sim.step(1);
		assertEquals("A", sim.active());
		// During a run the editing tool and Start stay disabled.
		assertFalse(tool.isEnabled());
		assertFalse(start.isEnabled());
		sim.menu("MNU_SIM_STOP");
		assertFalse(sim.dialog.isDisplayable());
		assertFalse(first.runner.isRunning());
		assertTrue(tool.isEnabled());
		// Once stopped, the figure of A must carry this fill color again.
		assertEquals(new Color(200, 200, 255), call(() -> sim.figure(a).getAttribute("FillColor")));

		StateMachineDevice second = sim.start(null);
		assertNotSame(first, second);
		// The newest tab's title counts the runs, so the second start ends in Simulation2.
		assertEquals("StateMachine1 - Simulation2", call(() -> sim.app.getMainPane().getTitleAt(sim.app.getMainPane().getTabCount() - 1)));
		sim.step(1);
		assertEquals("A", sim.active());
		// Sends WINDOW_CLOSING to the dialog, which must stop the run just as the menu does.
		sim.closeDialog();
		assertFalse(second.runner.isRunning());
		assertTrue(tool.isEnabled());
		assertTrue(start.isEnabled());
	}
}
