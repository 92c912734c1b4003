/*
 * Describes an edge from a source to a target vertex, with trigger, guard and effect.
 */
package de.qualatia.statemachine.model;

public interface Transition {

  StateVertex getSource();

  StateVertex getTarget();

  Object getTrigger();

  Guard getGuard();

  Object getEffect();

}

// of interface
