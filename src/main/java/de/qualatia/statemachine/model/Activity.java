/*
 * Declares a per-state task that is started, stopped and checked for completion, each call given
 * the runner and the state.
 */
package de.qualatia.statemachine.model;

import de.qualatia.statemachine.runtime.StateMachineRunner;

public interface Activity {

  void start(StateMachineRunner runner, State state);

  void stop(StateMachineRunner runner, State state);

  boolean isCompleted(StateMachineRunner runner, State state);

}
