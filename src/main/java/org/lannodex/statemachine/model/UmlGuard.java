/*
 * Evaluates a transition guard expression against the running machine. Leading negations are
 * stripped first. An "in" reference then asks whether the named model element is an active state,
 * and any other text is passed to the simulated device's own guard evaluation.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.Guard;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineRunner;

import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.statemachine.simulation.StateMachineDevice;

/**
 * A uml guard
 */
public class UmlGuard implements Guard {

    private Model model;
    private String expr;

    public UmlGuard(Model model, String expr) {
        this.model = model;
        this.expr = expr.trim();
    }

    public boolean evaluate(StateMachineRunner machine, Transition transition) {

        // Boolean negation of guard

        boolean result = false;
        boolean negation = false;
        String guard = expr;

        // Each leading "!" or "not " flips the flag, so "!!x" and "not !x" both evaluate x
        // unnegated.
        while (guard.startsWith("!") || guard.startsWith("not ")) {
            if (guard.startsWith("!")) {
                guard = guard.substring(1).trim();
            } else {
                guard = guard.substring(4).trim();
            }
            negation = !negation;
        }

        // Now, check which type of guard is left

        if (guard.startsWith("in ")) {
            // State reference as guard
            ModelElement state = model.getElement(guard.substring(3).trim());
            // A name that is unknown or does not belong to a state leaves the result false.
            if (state != null && state instanceof UmlState) {
                result = machine.isActiveState((UmlState)state);
            }
        } else {
            // Let the running device evaluate any other guard
            if (machine.getContext() instanceof StateMachineDevice) {
                result = ((StateMachineDevice)machine.getContext()).evaluateGuard(guard);
            }
        }

        // Invert result if guard was a negation

        if (negation) {
            // Negation is applied even when nothing evaluated the guard, so "!x" with no device
            // context comes out true.
            result = !result;
        }

        return result;
    }

    public String toString() {
        return expr;
    }
}
