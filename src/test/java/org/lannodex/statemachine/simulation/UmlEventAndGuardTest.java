/*
 * Checks how triggers and guards behave at run time by driving a StateMachineRunner directly,
 * without the device dialog. One test sets the runner's clock by hand to find when "after" timers
 * fire; the other has UmlGuard evaluate guard texts against the runner's active states and a
 * device stub whose evaluateGuard answers the rest.
 */
package org.lannodex.statemachine.simulation;

import static org.junit.Assert.*;
import static org.lannodex.statemachine.EditorFixture.call;

import java.awt.Rectangle;

import org.junit.After;
import org.junit.Test;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.statemachine.model.UmlCompositeState;
import org.lannodex.statemachine.model.UmlGuard;
import org.lannodex.statemachine.model.UmlStateVertex;

import de.qualatia.statemachine.runtime.StateMachineRunner;

/** The timer rule of UmlEvent ("after s", "m:s", "h:m:s") and the "in <state>" and negated forms of UmlGuard. */
public class UmlEventAndGuardTest {

	private final Sim sim = new Sim();

	@After
	public void close() {
		sim.close();
	}

	@Test
	public void afterFiresOnceTheSourceWasActiveForSecondsMinutesOrHours() {
		UmlStateVertex a = sim.state("A"), b = sim.state("B"), c = sim.state("C"), d = sim.state("D");
		sim.initial(a);
		sim.t(a, b, "after 5", "", "");
		sim.t(b, c, "after 1:05", "", "");
		sim.t(c, d, "after 1:00:00", "", "");
		// A null device is enough here, since time comes from setTime and not from a player.
		StateMachineRunner r = call(() -> new StateMachineRunner(sim.m, null));
		r.start();
		// Each threshold is tried one millisecond early and exactly on time: A leaves at 5000 (5
		// s); B, entered then, waits 1:05 = 65 s, so it leaves at 70000; C waits 3600 s and leaves
		// at 3670000.
		long[] times = { 4999, 5000, 69999, 70000, 3669999, 3670000 };
		StringBuilder seen = new StringBuilder();
		for (long t : times) {
			r.setTime(t);
			// No event is passed, so only a timer trigger can move the state.
			r.process(null);
			seen.append(((ModelElement) r.getActiveStates()[0]).getName());
		}
		assertEquals("ABBCCD", seen.toString());
	}

	@Test
	public void inAsksForTheActiveStateByFullNameNotAndBangNegateAndTheRestGoesToTheDevice() {
		UmlCompositeState comp = call(() -> sim.m.createUmlCompositeState(sim.m, false, "Comp", new Rectangle(300, 200, 200, 180)));
		UmlStateVertex sub = call(() -> sim.m.createUmlSimpleState(comp, "Sub", new Rectangle(330, 260, 110, 30)));
		// Comp gets its own initial pseudo state, so entering Comp makes Sub the active leaf.
		sim.t(call(() -> sim.m.createUmlPseudoState(comp, 1, null, new Rectangle(310, 230, 25, 25))), sub, "", "", "");
		sim.state("Other");
		sim.initial(comp);
		// The stub answers true only for "ready", so "busy" and any other unknown text come out
		// false.
		StateMachineDevice device = call(() -> new StateMachineDevice() {
			public boolean evaluateGuard(String expr) {
				return "ready".equals(expr);
			}
		});
		StateMachineRunner r = call(() -> new StateMachineRunner(sim.m, device));
		r.start();
		StringBuilder seen = new StringBuilder();
		// Expected trace: in Comp.Sub T, its "not" F, in Other F, "!in Other" T, "! not in
		// Comp.Sub" doubly negated T, ready T, "not ready" F, "!busy" T.
		for (String g : new String[] { "in Comp.Sub", "not in Comp.Sub", "in Other", "!in Other", "! not in Comp.Sub", "ready", "not ready", "!busy" })
			seen.append(new UmlGuard(sim.m, g).evaluate(r, null) ? 'T' : 'F');
		assertEquals("TFFTTTFT", seen.toString());
	}
}
