package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.runtime.StateMachineException;

public class PseudoStateImpl extends StateVertexImpl implements PseudoState {

    private int kind;
    
    public PseudoStateImpl(String id, CompositeStateImpl container, int kind) throws StateMachineException {
        super(id, container);
        this.kind = kind;
        // Kind 1 is the initial state
        if (kind == 1) {
            // Registering throws when the container already has an initial state.
            container.setInitialState(this);
        }
    }

    public int getKind() {
        return kind;
    }

    /**
     * Kinds 1 to 7 map to these names. Any other kind yields null, which toString prints as
     * "null".
     */
    public String getKindAsString() {
        switch (kind) {
            case 1 : return "INITIAL";
            case 2 : return "DEEP_HISTORY";
            case 3 : return "SHALLOW_HISTORY";
            case 4 : return "JOIN";
            case 5 : return "FORK";
            case 6 : return "JUNCTION";
            case 7 : return "CHOICE";
        }
        return null;
    }
    
    public String toString() {
        return "PseudoState [id=" + getId() + " type=" + getKindAsString() + "]";
    }
}
