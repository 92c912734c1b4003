/*
 * Synch vertex that stores an integer bound given when it is built and joins its container like
 * any contained vertex; the bound is only stored and printed here.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.SynchState;

public class SynchStateImpl extends StateVertexImpl implements SynchState {
    
    private int bound;
    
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
