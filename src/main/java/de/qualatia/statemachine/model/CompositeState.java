/*
 * Describes a state that nests vertices and states by index, may be concurrent, and names an
 * initial pseudostate.
 */
package de.qualatia.statemachine.model;

public interface CompositeState extends State {

  int getSubvertexCount();

  StateVertex getSubvertex(int index);

  int getSubstateCount();

  State getSubstate(int index);

  boolean isConcurrent();

  PseudoState getInitialState();

}

// of interface
