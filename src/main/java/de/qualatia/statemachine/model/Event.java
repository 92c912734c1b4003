/*
 * Declares a trigger test deciding whether an input entry matches a transition.
 */
package de.qualatia.statemachine.model;

import de.qualatia.statemachine.runtime.StateMachineRunner;

public interface Event {

  boolean matches(StateMachineRunner runner, Transition transition, Object entry);

}

// of interface
