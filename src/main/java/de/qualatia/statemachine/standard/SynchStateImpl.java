package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.StateVertex;

public class SynchStateImpl extends StateVertexImpl implements StateVertex {
    
    private int bound;
    
    /**
     * The bound is stored as given, and no range is enforced here.
     */
    public SynchStateImpl(String id, CompositeStateImpl container, int bound) {
        super(id, container);
        this.bound = bound;
    }
    
    public int getBound() {
        return bound;
    }
    
    public String toString() {
        return "SynchState [id=" + getId() + " bound=" + bound + "]";
    }
}
