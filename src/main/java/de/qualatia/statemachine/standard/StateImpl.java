/*
 * Base for every state kind: holds entry, exit and do-activity objects and a list of deferrable
 * events, and fixes the owning machine when the state is built. A state either joins a container
 * and takes that container's machine, or becomes a machine's top state with no container. The
 * action objects are stored as given and are not interpreted here.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.runtime.StateMachineException;

import java.util.Vector;

public abstract class StateImpl extends StateVertexImpl implements State {
    
    /**
     * Kept here so getMachine also works for the top state, which has no container for
     * StateVertexImpl.getMachine to read through.
     */
    private StateMachine machine;
    
    private Object entry;
    
    private Object exit;
    
    private Object doActivity;
    
    private Vector deferrableEvent = new Vector();
    
    public StateImpl(String id, CompositeStateImpl container) {
        super(id, container);
        // Read after the superclass has added this state to the container.
        this.machine = container.getMachine();
    }
    
    public StateImpl(String id, StateMachineImpl machine) {
        super(id);
        // setTop runs before the field is set, so a machine that already has a top throws and this
        // state stays unattached.
        machine.setTop(this);
        this.machine = machine;
    }
    
    public Object getEntry() {
        return entry;
    }
    
    public void setEntry(Object effect) {
        entry = effect;
    }

    public Object getExit() {
        return exit;
    }
    
    public void setExit(Object effect) {
        exit = effect;
    }

    public Object getDoActivity() {
        return doActivity;
    }
    
    public void setDoActivitiy(Object activity) {
        doActivity = activity;
    }

    public void addDeferrableEvent(Object event) {
        deferrableEvent.add(event);
    }

    public int getDeferrableEventCount() {
        return deferrableEvent.size();
    }

    /**
     * Valid indexes run from 0 to count-1; any other index throws StateMachineException.
     */
    public Object getDeferrableEvent(int index) {
        if (index >= 0 && index < getDeferrableEventCount()) {
            return deferrableEvent.elementAt(index);
        } else {
            throw new StateMachineException("Deferred event index \"" + index + "\" out of range");
        }
    }
    
    public StateMachine getMachine() {
        return machine;
    }
}
