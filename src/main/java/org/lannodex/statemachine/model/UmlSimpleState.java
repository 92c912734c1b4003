/*
 * Marks a simple state, adding only the "SimpleState" type name to what the state base class
 * provides.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.SimpleState;

/**
 * A uml simple state.
 */
public class UmlSimpleState extends UmlState implements SimpleState {

    public UmlSimpleState() {
        this(null);
    }

    UmlSimpleState(UmlCompositeState parent) {
        super(parent);
    }

    public String getType() {
        return "SimpleState";
    }
}
