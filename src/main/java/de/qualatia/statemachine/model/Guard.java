/*
 * Declares a boolean condition evaluated for a transition with the runner.
 */
package de.qualatia.statemachine.model;

import de.qualatia.statemachine.runtime.StateMachineRunner;

public interface Guard {

  boolean evaluate(StateMachineRunner runner, Transition transition);

}

// of interface
