/*
 * Final state that adds only an id-based toString and registers with its container through the
 * inherited constructor.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.FinalState;
import de.qualatia.statemachine.runtime.StateMachineException;

public class FinalStateImpl extends StateImpl implements FinalState {

    public FinalStateImpl(String id, CompositeStateImpl container) throws StateMachineException {
        super(id, container);
    }
    
    public String toString() {
        return "FinalState [id=" + getId() + "]";
    }
}
