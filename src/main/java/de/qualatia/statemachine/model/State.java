/*
 * Describes a state vertex with entry, exit and do-activity behaviours and indexed deferrable
 * events.
 */
package de.qualatia.statemachine.model;

public interface State extends StateVertex {

  Object getEntry();

  Object getExit();

  Object getDoActivity();

  int getDeferrableEventCount();

  Object getDeferrableEvent(int index);

}

// of interface
