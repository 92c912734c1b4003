/*
 * Unchecked exception type that carries only a message string.
 */
package de.qualatia.statemachine.runtime;

public class StateMachineException extends RuntimeException {

  public StateMachineException(String message) {
    super(message);
  }

}

// of class
