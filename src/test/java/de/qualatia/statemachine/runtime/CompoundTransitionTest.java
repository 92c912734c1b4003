/*
 * Builds small machines with the Machines helpers and checks, after each processed input, the
 * sorted ids of the active leaf states. Covers junction and choice paths with an else guard, fork
 * and join across concurrent regions, shallow and deep history, a synch state with a bound of one,
 * a completion transition after a final state, and a timed event that reads how long a state has
 * been active from the runner's clock.
 */
package de.qualatia.statemachine.runtime;

import static de.qualatia.statemachine.Machines.*;
import static de.qualatia.statemachine.model.PseudoState.*;
import static org.junit.Assert.*;

import de.qualatia.statemachine.model.Event;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.standard.*;

import org.junit.Test;

/** Job 2: paths through pseudo states, synch states, completion and the runner's clock. */
public class CompoundTransitionTest {

    @Test
    public void junctionAndChoiceTryElseGuardLast() {
        CompositeStateImpl top = top();
        SimpleStateImpl a = simple("A", top), b = simple("B", top), c = simple("C", top);
        PseudoStateImpl junction = pseudo("j", top, JUNCTION), choice = pseudo("c", top, CHOICE);
        init(top, a);
        t(a, junction, "go");
        t(junction, choice, null);
        t(choice, c, null).setGuard(StateMachineRunner.ELSE_GUARD); // declared first, tried last
        // The guard reads the boolean array passed as context, so flipping flag[0] between steps
        // changes the branch taken without rebuilding the machine.
        t(choice, b, null).setGuard((runner, tr) -> ((boolean[]) runner.getContext())[0]);
        t(b, a, "back");
        t(c, a, "back");
        boolean[] flag = {false};
        StateMachineRunner r = start(top, flag);
        // With flag[0] false the guarded branch fails, and the else guard sends the path through
        // junction and choice on to C.
        assertEquals("C", step(r, "go"));
        assertEquals("A", step(r, "back"));
        flag[0] = true;
        assertEquals("B", step(r, "go"));
        // Three is one per processed input that fired (go, back, go), so a path through junction
        // and choice counts once and the start-up transition is not in the count.
        assertEquals(3, r.getTakenTransitionCount());
    }

    @Test
    public void forkEntersAllRegionsAndJoinWaitsForAllItsSources() {
        CompositeStateImpl top = top(), c = composite("C", top, true);
        CompositeStateImpl r1 = composite("R1", c, false), r2 = composite("R2", c, false);
        SimpleStateImpl s = simple("S", top), e = simple("E", top);
        SimpleStateImpl a1 = simple("A1", r1), a2 = simple("A2", r1), b1 = simple("B1", r2);
        PseudoStateImpl fork = pseudo("f", top, FORK), join = pseudo("j", top, JOIN);
        init(top, s);
        t(s, fork, "go");
        t(fork, a1, null);
        t(fork, b1, null);
        t(a1, a2, "a");
        t(a2, join, "j");
        t(b1, join, "j");
        t(join, e, null);
        StateMachineRunner r = start(top, null);
        // One input enters both regions of the concurrent state C through the fork.
        assertEquals("A1 B1", step(r, "go"));
        assertEquals("A1 B1", step(r, "j")); // A2 is not active yet
        assertEquals("A2 B1", step(r, "a"));
        // A2 and B1 are now both active, so the join fires and leaves C for E.
        assertEquals("E", step(r, "j"));
    }

    @Test
    public void historyRestoresLastSubstateShallowOrDeep() {
        CompositeStateImpl top = top(), p = composite("P", top, false), p2 = composite("P2", p, false);
        SimpleStateImpl o = simple("O", top), p1 = simple("P1", p), q1 = simple("Q1", p2), q2 = simple("Q2", p2);
        init(top, p);
        init(p, p1);
        init(p2, q1);
        t(p1, p2, "n");
        t(q1, q2, "m");
        t(p, o, "out");
        t(o, pseudo("H", p, SHALLOW_HISTORY), "shallow");
        t(o, pseudo("H*", p, DEEP_HISTORY), "deep");
        StateMachineRunner r = start(top, null);
        // P1 to P2 enters P2 through its initial state, Q1.
        step(r, "n");
        assertEquals("Q2", step(r, "m"));
        assertEquals("O", step(r, "out"));
        // Deep history restores the nested leaf, Q2, and not just P2.
        assertEquals("Q2", step(r, "deep"));
        step(r, "out");
        assertEquals("Q1", step(r, "shallow")); // P2 restored, then its initial state
    }

    @Test
    public void synchStateCountsTokensUpToItsBound() {
        CompositeStateImpl top = top(), c = composite("C", top, true);
        CompositeStateImpl r1 = composite("R1", c, false), r2 = composite("R2", c, false);
        SimpleStateImpl a1 = simple("A1", r1), a2 = simple("A2", r1), b1 = simple("B1", r2), b2 = simple("B2", r2);
        SynchStateImpl synch = new SynchStateImpl("s", c, 1);
        // The fork sits in R1 and the join in R2, so tokens in the synch state, which belongs to
        // C, pass from one region to the other.
        PseudoStateImpl fork = pseudo("f", r1, FORK), join = pseudo("j", r2, JOIN);
        init(top, c);
        init(r1, a1);
        init(r2, b1);
        t(a1, fork, "a");
        t(fork, a2, null);
        t(fork, synch, null);
        t(synch, join, null);
        t(b1, join, "b");
        t(join, b2, null);
        t(a2, synch, "p"); // its only target is the synch state
        StateMachineRunner r = start(top, null);
        assertEquals("A1 B1", step(r, "b")); // no token yet
        assertEquals("A2 B1", step(r, "a")); // one token
        assertEquals("A2 B1", step(r, "p")); // bound 1 reached
        assertEquals("A2 B2", step(r, "b")); // token taken
        assertEquals("B2", step(r, "p")); // room again: A2 left for the synch state
    }

    @Test
    public void completionTransitionFiresOnceCompositeReachedFinalState() {
        CompositeStateImpl top = top(), p = composite("P", top, false);
        SimpleStateImpl p1 = simple("P1", p), q = simple("Q", top);
        init(top, p);
        init(p, p1);
        t(p1, new FinalStateImpl("F", p), "f");
        t(p, q, null);
        StateMachineRunner r = start(top, null);
        // P1 has no transition for "any", and P has not reached its final state, so the
        // triggerless transition from P does not fire.
        assertEquals("P1", step(r, "any"));
        assertEquals("F", step(r, "f"));
        // Any input drives the next step, and the triggerless transition from P fires now that P's
        // region is in F.
        assertEquals("Q", step(r, "any"));
    }

    @Test
    public void timedEventReadsStateActivityFromTheRunnersClock() {
        CompositeStateImpl top = top();
        SimpleStateImpl a = simple("A", top), b = simple("B", top);
        init(top, a);
        // Ignores the input and fires once the source state has been active for 5 time units or
        // more.
        Event after5 = (runner, tr, input) -> runner.getStateActivity((State) tr.getSource()) >= 5;
        t(a, b, after5);
        StateMachineRunner r = new StateMachineRunner(top.getMachine(), null);
        // The clock is set before start, so A is entered at time 100.
        r.setTime(100);
        r.start();
        r.setTime(104);
        assertEquals("A", step(r, "tick"));
        // 104 minus 100 gives 4, below 5, so A stays active.
        assertEquals(4, r.getStateActivity(a));
        r.setTime(105);
        // At 105 the activity is 5, which meets the bound, and the transition to B fires.
        assertEquals("B", step(r, "tick"));
    }
}
