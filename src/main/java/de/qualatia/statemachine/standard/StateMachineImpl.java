/*
 * Root of a model that holds the single top state and every transition created in it. Package code
 * fills both from constructors: StateImpl calls setTop and TransitionImpl calls addTransition, so
 * a model is built just by constructing its vertices and transitions.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineException;

import java.util.Vector;

public class StateMachineImpl implements StateMachine {

    private StateImpl top;
    private Vector transition = new Vector();
    
    void setTop(StateImpl s) {
        if (top != null) {
            throw new StateMachineException("StateMachine already has a top state");
        }
        top = s;
    }
    
    public State getTop() {
        return top;
    }
    
    void addTransition(TransitionImpl t) {
        transition.add(t);
    }
    
    public int getTransitionCount() {
        return transition.size();
    }

    public Transition getTransition(int index) {
        // No range check here; Vector.elementAt throws ArrayIndexOutOfBoundsException for a bad
        // index.
        return (Transition) transition.elementAt(index);
    }

}
