/*
 * Being unchecked, model errors propagate without throws clauses, and the second constructor keeps
 * the underlying cause.
 */
package org.lannodex.limo.model;

/**
 * Error in the model (unchecked).
 */
public class ModelException extends RuntimeException {

    public ModelException(String message) {
        super(message);
    }

    public ModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
