/*
 * Holds the child vertices of one composite in a single list, with states kept in the leading
 * slots, so indexes below substateCount are states and the rest are other vertices. Children add
 * themselves through addSubvertex from the StateVertexImpl constructor, and an initial pseudo
 * state registers through setInitialState. The concurrent flag marks children as regions, and
 * isRegion reads that flag from the container. A composite built with a machine becomes that
 * machine's top state.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.runtime.StateMachineException;

import java.util.Vector;

public class CompositeStateImpl extends StateImpl implements CompositeState {

    /**
     * Ordered children: states fill slots 0 to substateCount-1 and all other vertices follow in
     * insertion order.
     */
    private Vector subvertex = new Vector();
    
    /**
     * Count of State children, which is also the slot where the next state is inserted.
     */
    private int substateCount;
    
    private boolean concurrent;
    
    /**
     * Set at most once; a second initial pseudo state is rejected by setInitialState.
     */
    private PseudoState initialState;
    
    public CompositeStateImpl(String id, CompositeStateImpl container, boolean concurrent) {
        super(id, container);
        this.concurrent = concurrent;
    }
    
    /**
     * Used for a top state; StateImpl hands it to the machine, which throws if the machine already
     * has a top.
     */
    public CompositeStateImpl(String id, StateMachineImpl machine, boolean concurrent) {
        super(id, machine);
        this.concurrent = concurrent;
    }
    
    // States are kept in front of all other vertices
    void addSubvertex(StateVertexImpl subvertex) {
        // Adding state A, pseudo P, then state B gives [A, B, P]: B is inserted at index 1, which
        // pushes P to 2, and substateCount ends at 2.
        if (subvertex instanceof State) {
            this.subvertex.add(substateCount, subvertex);
            substateCount++;
        } else {
            this.subvertex.add(subvertex);
        }
    }

    public int getSubvertexCount() {
        return this.subvertex.size();
    }
    
    /**
     * Indexes cover states first, then other vertices; an index outside 0 to count-1 throws
     * StateMachineException instead of Vector's own exception.
     */
    public StateVertex getSubvertex(int index) {
        if (index >= 0 && index < this.getSubvertexCount()) {
            return (StateVertex) this.subvertex.get(index);
        } else {
            throw new StateMachineException("Subvertex index \"" + index + "\" out of range");
        }
    }
    
    public int getSubstateCount() {
        return substateCount;
    }

    /**
     * The cast holds because every slot below substateCount holds a state.
     */
    public State getSubstate(int index) {
        if (index >= 0 && index < substateCount) {
            return (StateImpl) this.subvertex.get(index);
        } else {
            throw new StateMachineException("Substate index \"" + index + "\" out of range");
        }
    }

    void setInitialState(PseudoState state) {
        if (initialState != null) {
            throw new StateMachineException("CompositeState can only have one initial state");
        } 
        this.initialState = state;
    }
    
    public PseudoState getInitialState() {
        return initialState;
    }

    public boolean isConcurrent() {
        return concurrent;
    }

    /**
     * True only inside a concurrent composite; the top state has no container, so it is never a
     * region.
     */
    public boolean isRegion() {
        if (getContainer() == null) {
            return false;
        } else {
            return getContainer().isConcurrent();
        }
    }

    public String toString() {
        return "CompositeState [id=" + getId() + " isConcurrent=" + concurrent + " isRegion=" + isRegion() + "]";
    }
}
