/*
 * Common base of every graph node: an id, the containing composite, and lists of incoming and
 * outgoing transitions. Building a contained vertex adds it to its container at once, and building
 * a TransitionImpl appends to the lists at both ends, so constructors alone wire the graph.
 * Machine and depth are found by walking up the container chain.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineException;

import java.util.Vector;

public abstract class StateVertexImpl implements StateVertex {
    
    private CompositeStateImpl container;
    private String id;
    private Vector incoming = new Vector();
    private Vector outgoing = new Vector();
    
    public StateVertexImpl(String id, CompositeStateImpl container) {
        this.id = id;
        this.container = container;
        // Checked before addSubvertex, so a null container throws StateMachineException rather
        // than a NullPointerException.
        if (container == null) {
            throw new StateMachineException("Need a containing state");
        }
        container.addSubvertex(this);
    }

    /**
     * Used by StateImpl for a top state; the container stays null.
     */
    public StateVertexImpl(String id) {
        this.id = id;
    }
    
    public String getId() {
        return id;
    }

    public CompositeState getContainer() {
        return container;
    }

    public StateMachine getMachine() {
        // Recurses up the containers until it reaches the top state, whose StateImpl override
        // returns the stored machine.
        return container.getMachine();
    }
    
    public int getDepth() {
        // The top state is 0, a state inside it 1, that state's children 2, and so on.
        return (container == null ? 0 : container.getDepth() + 1);
    }

    void addIncoming(TransitionImpl transition) {
        incoming.add(transition);
    }

    public int getIncomingCount() {
        return incoming.size();
    }
    
    public Transition getIncoming(int index) throws StateMachineException {
        if (index < 0 || index >= getIncomingCount()) {
            throw new StateMachineException("Illegal incoming transition index \"" + index + "\"");
        } else {
            // Transitions come back in the order they were created.
            return (TransitionImpl) incoming.get(index);
        }
    }

    void addOutgoing(TransitionImpl transition) {
        outgoing.add(transition);
    }
    
    public int getOutgoingCount() {
        return outgoing.size();
    }

    public Transition getOutgoing(int index) throws StateMachineException {
        if (index < 0 || index >= getOutgoingCount()) {
            throw new StateMachineException("Illegal outgoing transition index \"" + index + "\"");
        } else {
            return (TransitionImpl) outgoing.get(index);
        }
    }
}
