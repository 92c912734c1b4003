package de.qualatia.statemachine;

import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.runtime.StateMachineRunner;
import de.qualatia.statemachine.standard.*;

import java.util.Arrays;

/** Short builders for machines made of the standard classes. */
public class Machines {

    public static CompositeStateImpl top() {
        return new CompositeStateImpl("top", new StateMachineImpl(), false);
    }

    public static CompositeStateImpl composite(String id, CompositeStateImpl container, boolean concurrent) {
        return new CompositeStateImpl(id, container, concurrent);
    }

    public static SimpleStateImpl simple(String id, CompositeStateImpl container) {
        return new SimpleStateImpl(id, container);
    }

    public static PseudoStateImpl pseudo(String id, CompositeStateImpl container, int kind) {
        return new PseudoStateImpl(id, container, kind);
    }

    /** A transition named after its trigger, or after its ends when it has none. */
    public static TransitionImpl t(StateVertexImpl source, StateVertexImpl target, Object trigger) {
        TransitionImpl t = new TransitionImpl(trigger != null ? "" + trigger : source.getId() + "-" + target.getId(), source, target);
        t.setTrigger(trigger);
        return t;
    }

    public static void init(CompositeStateImpl container, StateVertexImpl target) {
        t(pseudo(container.getId() + ".init", container, PseudoState.INITIAL), target, null);
    }

    public static StateMachineRunner start(CompositeStateImpl top, Object context) {
        StateMachineRunner runner = new StateMachineRunner(top.getMachine(), context);
        runner.start();
        return runner;
    }

    /** Sorted ids of the active leaf states, e.g. "A2 B1". */
    public static String active(StateMachineRunner runner) {
        State[] states = runner.getActiveStates();
        String[] ids = new String[states.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((StateImpl) states[i]).getId();
        }
        Arrays.sort(ids);
        return String.join(" ", ids);
    }

    /** Processes the input and returns the active states after it. */
    public static String step(StateMachineRunner runner, Object input) {
        runner.process(input);
        return active(runner);
    }
}
