package de.qualatia.statemachine.model;

/**
 * Marker type that adds no members to State.
 */
public interface FinalState extends State {
}

// of interface
