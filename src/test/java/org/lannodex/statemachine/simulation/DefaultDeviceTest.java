/*
 * Drives the default simulation device through Sim, which adds states and transitions to a fresh
 * model, starts the simulation and steps it. The first test picks inputs in the device's combo
 * box, ticks a guard check box, and reads the action list and the trace table. The second test
 * plays timed transitions with Start and Break at a raised slider speed. The third test hooks a
 * runner listener to see which thread Play's steps run on, and checks that Break lets a slow step
 * finish. Each test closes the simulation afterwards.
 */
package org.lannodex.statemachine.simulation;

import static org.junit.Assert.*;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;
import static org.lannodex.statemachine.EditorFixture.waitFor;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.model.UmlStateVertex;

import de.qualatia.statemachine.runtime.StateMachineAdapter;
import de.qualatia.statemachine.runtime.StateMachineRunner;

/** Job 1: the default device steps the chosen inputs, asks its guard boxes, lists and queues actions, plays timers. */
public class DefaultDeviceTest {

	private final Sim sim = new Sim();

	@After
	public void close() {
		sim.close();
	}

	@Test
	public void stepsChosenInputGuardedByCheckBoxAndQueuesActionNamingATrigger() {
		UmlStateVertex a = sim.state("A"), b = sim.state("B"), end = sim.state("End");
		sim.initial(a);
		// A to B needs input GO and guard ok, and its effect issues two actions; STOP is also the
		// trigger of B to End, so that action comes back as the next input.
		sim.t(a, b, "GO", "ok", "beep; STOP");
		sim.t(b, end, "STOP", "", "");
		sim.start(null);
		JComboBox<?> input = Sim.all(sim.device, JComboBox.class).get(0);
		// The input box lists the no-input entry first, then the two triggers.
		assertEquals("[" + Resource.getString("TXT_SIM_NO_INPUT") + ", GO, STOP]", call(() -> {
			Object[] items = new Object[input.getItemCount()];
			for (int i = 0; i < items.length; i++) items[i] = input.getItemAt(i);
			return Arrays.toString(items);
		}));
		// The first step takes the initial transition into A, which is then filled with the active
		// color.
		sim.step(1);
		assertEquals("A", sim.active());
		assertEquals(new Color(0xCC0000), call(() -> sim.figure(a).getAttribute("FillColor")));

		onEdt(() -> input.setSelectedItem("GO"));
		// While ok is unticked, the guard blocks GO and A stays active.
		sim.step(1);
		assertEquals("A", sim.active());

		sim.press("ok");
		assertTrue(Sim.find(sim.device, JCheckBox.class, "ok").isSelected());
		onEdt(() -> input.setSelectedItem("GO"));
		sim.step(1);
		assertEquals("B", sim.active());
		// The STOP action has become the selected input, ready for the next step.
		assertEquals("STOP", call(input::getSelectedItem));
		JList<?> out = Sim.all(sim.device, JList.class).get(0);
		// Each action is listed with the simulated time of the step that issued it, here 00:00:02.
		assertEquals("[00:00:02   beep, 00:00:02   STOP]", call(() -> Arrays.toString(((javax.swing.DefaultListModel<?>) out.getModel()).toArray())));

		sim.step(1);
		assertEquals("End", sim.active());
		// End has no outgoing transition, so the single-step button is disabled.
		assertFalse(Sim.find(sim.device, javax.swing.AbstractButton.class, Resource.getString("TOOL_SINGLESTEP")).isEnabled());
		// Rows join six columns with bars: time, input, state left, transition, state entered and
		// actions; the time appears only on a step's first row, for example 00:00:02|GO for the
		// step that fired Transition2.
		assertEquals(Arrays.asList("00:00:00||||StateMachine1|", "|||Transition1||", "||||A|", "00:00:01|GO||||", "00:00:02|GO||||",
				"||A|||", "|||Transition2||", "|||||beep; STOP", "||||B|", "00:00:03|STOP||||", "||B|||", "|||Transition3||", "||||End|"),
				sim.rows());
	}

	@Test
	public void startPlaysTimersAtSliderSpeedAndBreakPauses() throws Exception {
		UmlStateVertex a = sim.state("A"), b = sim.state("B"), c = sim.state("C");
		sim.initial(a);
		sim.t(a, b, "after 5", "", "");
		sim.t(b, c, "after 1:00", "", "");
		sim.start(null);
		sim.speed(3);
		sim.press(Resource.getString("TOOL_START"));
		assertTrue(waitFor(() -> sim.active().equals("B"))); // "after 1:00" is at least 6 s of steps away
		sim.press(Resource.getString("TOOL_BREAK"));
		String paused = sim.rows().toString();
		// Half a second without new rows shows that Break stopped the play loop.
		Thread.sleep(500);
		assertEquals(paused, sim.rows().toString());
		assertEquals("B", sim.active());
		// Single steps still work after Break; six of them bring the one-minute timer due, so B
		// moves to C.
		sim.step(6);
		assertEquals("C", sim.active());
		long before = sim.device.runner.getTime();
		sim.press(Resource.getString("TOOL_START"));
		// Pressing Start again must advance the runner's clock even though C has no timer left.
		assertTrue(waitFor(() -> sim.device.runner.getTime() > before));
	}

	/** Play takes its steps on the event thread, as the listeners (table, drawing, device) need; Break waits for the step under way. */
	@Test
	public void playStepsOnTheEventThreadAndBreakLetsTheStepUnderWayEnd() throws Exception {
		UmlStateVertex a = sim.state("A"), b = sim.state("B");
		sim.initial(a);
		sim.t(a, b, "after 1", "", "");
		sim.start(null);
		sim.step(1);
		List<Boolean> onEdt = new CopyOnWriteArrayList<>();
		CountDownLatch inStep = new CountDownLatch(1);
		// The listener records whether each onProcess call runs on the event thread and sleeps 500
		// ms in the first call only, so Break is pressed while that step is still under way.
		sim.device.runner.addListener(new StateMachineAdapter() {
			public void onProcess(StateMachineRunner sender, Object input) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
				if (inStep.getCount() == 0) return;
				inStep.countDown();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		});
		sim.press(Resource.getString("TOOL_START"));
		assertTrue(inStep.await(20, TimeUnit.SECONDS));
		sim.press(Resource.getString("TOOL_BREAK"));
		// Only one step ran before Break took effect, and it ran on the event thread.
		assertEquals("[true]", onEdt.toString());
		assertEquals("B", sim.active());
		sim.step(1);
		// B has no outgoing transition, so a further step leaves it active.
		assertEquals("B", sim.active());
	}
}
