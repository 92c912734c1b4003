/*
 * Marks a final state, adding only its type name to what the state base class provides.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.FinalState;

/**
 * A uml final state.
 */
public class UmlFinalState extends UmlState implements FinalState {

    public UmlFinalState() {
        this(null);
    }

    UmlFinalState(UmlCompositeState parent) {
        super(parent);
    }

    public String getType() {
        return "FinalState";
    }

}
