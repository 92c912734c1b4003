/*
 * Leaf state with no children that takes all state data and registration from StateImpl and shows
 * its id in toString.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.SimpleState;
import de.qualatia.statemachine.runtime.StateMachineException;

public class SimpleStateImpl extends StateImpl implements SimpleState {

    public SimpleStateImpl(String id, CompositeStateImpl container) throws StateMachineException {
        super(id, container);
    }
    
    public String toString() {
        return "SimpleState [id=" + getId() + "]";
    }
}
