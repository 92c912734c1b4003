package de.qualatia.statemachine.model;

/**
 * Marker type that adds no members to State.
 */
public interface SimpleState extends State {
}

// of interface
