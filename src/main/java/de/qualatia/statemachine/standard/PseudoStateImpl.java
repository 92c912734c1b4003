/*
 * Non-state vertex whose kind picks one of the PseudoState constants: initial, history, join,
 * fork, junction or choice. An initial kind registers itself with its container while it is being
 * built, so a second initial pseudo state in one composite makes this constructor throw.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.runtime.StateMachineException;

public class PseudoStateImpl extends StateVertexImpl implements PseudoState {

    private int kind;
    
    public PseudoStateImpl(String id, CompositeStateImpl container, int kind) throws StateMachineException {
        // The superclass adds the vertex to the container first, so a null container fails there
        // before setInitialState is reached.
        super(id, container);
        this.kind = kind;
        // Kind 1 is the initial state
        if (kind == INITIAL) {
            container.setInitialState(this);
        }
    }

    public int getKind() {
        return kind;
    }

    public String getKindAsString() {
        switch (kind) {
            case INITIAL : return "INITIAL";
            case DEEP_HISTORY : return "DEEP_HISTORY";
            case SHALLOW_HISTORY : return "SHALLOW_HISTORY";
            case JOIN : return "JOIN";
            case FORK : return "FORK";
            case JUNCTION : return "JUNCTION";
            case CHOICE : return "CHOICE";
        }
        // Any kind outside the listed constants yields null, which toString prints as "null".
        return null;
    }
    
    public String toString() {
        return "PseudoState [id=" + getId() + " type=" + getKindAsString() + "]";
    }
}
