/*
 * Declares a vertex that reports its kind as an integer; the constants here name seven kinds,
 * numbered 1 to 7.
 */
package de.qualatia.statemachine.model;

public interface PseudoState extends StateVertex {

  final int INITIAL = 1;

  final int DEEP_HISTORY = 2;

  final int SHALLOW_HISTORY = 3;

  final int JOIN = 4;

  final int FORK = 5;

  final int JUNCTION = 6;

  final int CHOICE = 7;

  int getKind();

}

// of interface
