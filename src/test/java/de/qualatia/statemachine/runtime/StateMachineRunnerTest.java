/*
 * Covers one run from start to stop, with a listener that logs every callback into the same list
 * the Act actions write to, so the log shows callbacks and action runs interleaved in order. Also
 * covers two rules for picking a step's transitions: a nested state's transition wins over its
 * container's on the same trigger, and a transition whose source was already left earlier in the
 * step is dropped.
 */
package de.qualatia.statemachine.runtime;

import static de.qualatia.statemachine.Machines.*;
import static org.junit.Assert.*;

import de.qualatia.statemachine.model.Action;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.standard.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Job 1 (build, run, listen, stop) and the rules that pick the transitions of a step. */
public class StateMachineRunnerTest {

    /** An action that notes its run in the runner's context. */
    record Act(String name) implements Action {
        /**
         * Casts the context to a list, so any machine using Act must be run with a List<String>
         * context.
         */
        public void execute(StateMachineRunner runner) {
            ((List<String>) runner.getContext()).add("run " + name);
        }
    }

    @Test
    public void runsAMachineAndReportsEachEventToListeners() {
        CompositeStateImpl top = top();
        SimpleStateImpl a = simple("A", top), b = simple("B", top);
        init(top, a);
        t(a, b, "go").setEffect(new Act("eff"));
        // A plain string as the exit action: the log shows it reported through onExecuteAction as
        // "action exitA" with no "run" line, while Act values log both.
        a.setExit("exitA");
        b.setEntry(new Act("entryB"));
        List<String> log = new ArrayList<>();
        StateMachineRunner r = new StateMachineRunner(top.getMachine(), log);
        r.addListener(new StateMachineAdapter() {
            public void onStartMachine(StateMachineRunner s) { log.add("start"); }
            public void onStopMachine(StateMachineRunner s) { log.add("stop"); }
            public void onEnterState(StateMachineRunner s, State state) { log.add("enter " + ((StateImpl) state).getId()); }
            public void onLeaveState(StateMachineRunner s, State state) { log.add("leave " + ((StateImpl) state).getId()); }
            public void onTakeTransition(StateMachineRunner s, Transition t) { log.add("take " + ((TransitionImpl) t).getId()); }
            public void onExecuteAction(StateMachineRunner s, Object action) { log.add("action " + action); }
            public void onProcess(StateMachineRunner s, Object input) { log.add("process " + input); }
        });
        r.start();
        assertEquals("A", active(r));
        // "other" matches no trigger, so only the process callback is logged and A stays active.
        assertEquals("A", step(r, "other"));
        assertEquals("B", step(r, "go"));
        r.stop();
        assertFalse(r.isRunning());
        // Two transitions: the initial one that init builds, and "go".
        assertEquals(2, ((StateMachineImpl) top.getMachine()).getTransitionCount());
        // Order kept: process before that input's actions, exit action before leave, then take,
        // effect, enter and entry action; stop leaves B and then top before reporting stop.
        assertEquals("[start, enter top, take top.init-A, enter A, process other, process go, action exitA, leave A,"
                + " take go, run eff, action Act[name=eff], enter B, run entryB, action Act[name=entryB],"
                + " leave B, leave top, stop]", log.toString());
    }

    @Test
    public void innerTransitionWinsOverOuterOnTheSameInput() {
        CompositeStateImpl top = top(), p = composite("P", top, false);
        SimpleStateImpl a = simple("A", p), b = simple("B", p), q = simple("Q", top);
        init(top, p);
        init(p, a);
        t(p, q, "x");
        t(a, b, "x");
        // Both transitions match "x"; the test expects the one from A, nested in P, so B is active
        // rather than Q.
        assertEquals("B", step(start(top, null), "x"));
    }

    @Test
    public void transitionLeavingStatesAlreadyLeftInTheStepIsDropped() {
        CompositeStateImpl top = top(), c = composite("C", top, true);
        CompositeStateImpl r1 = composite("R1", c, false), r2 = composite("R2", c, false);
        SimpleStateImpl a1 = simple("A1", r1), b1 = simple("B1", r2), b2 = simple("B2", r2), d = simple("D", top);
        init(top, c);
        init(r1, a1);
        init(r2, b1);
        t(a1, d, "x"); // leaves all of C
        t(b1, b2, "x"); // would leave B1 again: conflicts
        StateMachineRunner r = start(top, null);
        assertEquals("A1 B1", active(r));
        assertEquals("D", step(r, "x"));
        // Only A1's transition is taken; B1's is dropped.
        assertEquals(1, r.getTakenTransitionCount());
    }
}
