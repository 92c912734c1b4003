/*
 * Declares a synch vertex that carries an integer bound.
 */
package de.qualatia.statemachine.model;

public interface SynchState extends StateVertex {

  int getBound();

}

// of interface
