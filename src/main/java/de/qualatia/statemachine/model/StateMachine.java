package de.qualatia.statemachine.model;

/**
 * Container for a state machine model.
 */

public interface StateMachine {

  /**
   * Top state, whose null container ends the depth counting in CompoundTransition.
   */
  State getTop();

}

// of interface
