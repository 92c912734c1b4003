/*
 * Declares a step the runner executes, passing itself as context.
 */
package de.qualatia.statemachine.model;

import de.qualatia.statemachine.runtime.StateMachineRunner;

public interface Action {

  void execute(StateMachineRunner runner);

}

// of interface
