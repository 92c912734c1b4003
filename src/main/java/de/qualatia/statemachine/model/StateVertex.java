/*
 * Describes any node in the machine graph: its containing composite and its indexed incoming and
 * outgoing transitions.
 */
package de.qualatia.statemachine.model;

public interface StateVertex {

  CompositeState getContainer();

  int getIncomingCount();

  Transition getIncoming(int index);

  int getOutgoingCount();

  Transition getOutgoing(int index);

}

// of interface
