/*
 * Directed edge between two vertices of the same machine, carrying optional trigger, guard and
 * effect objects. The constructor checks both ends, then links the edge into the source's outgoing
 * list, the target's incoming list and the machine's transition list, so building the object is
 * all it takes to add it to the model.
 */
package de.qualatia.statemachine.standard;

import de.qualatia.statemachine.model.Guard;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineException;

public class TransitionImpl implements Transition {

    private String id;
    
    private StateVertexImpl source;
    
    private StateVertexImpl target;
    
    private Object trigger;
    
    private Guard guard;
    
    private Object effect;
    
    public TransitionImpl(String id, StateVertexImpl source, StateVertexImpl target) 
        throws StateMachineException {
        
        if (source == null) {
            throw new StateMachineException("Transition needs a source");
        }
        if (target == null) {
            throw new StateMachineException("Transition needs a target");
        }
        // Machines are compared by identity; each end finds its machine by walking up to its top
        // state.
        if (source.getMachine() != target.getMachine()) {
            throw new StateMachineException("Transition must not cross machine boundaries");
        }
        // Registration starts only after every check has passed, so a rejected transition leaves
        // no partial links.
        this.id = id;
        this.source = source;
        source.addOutgoing(this);
        this.target = target;
        target.addIncoming(this);
        ((StateMachineImpl) getMachine()).addTransition(this);
    }
    
    public String getId() {
        return id;
    }
    
    public StateVertex getSource() {
        return source;
    }
    
    public StateVertex getTarget() {
        return target;
    }
    
    public Object getTrigger() {
        return trigger;
    }
    
    public void setTrigger(Object trigger) {
        this.trigger = trigger;
    }
    
    public Guard getGuard() {
        return guard;
    }
    
    public void setGuard(Guard guard) {
        this.guard = guard;
    }

    public Object getEffect() {
        return effect;
    }
    
    public void setEffect(Object effect) {
        this.effect = effect;
    }
    
    public StateMachine getMachine() {
        // Taken from the source; the constructor ensures the target shares it.
        return source.getMachine();
    }
    
    public String toString() {
        // An unset trigger, guard or effect prints as "null".
        return "Transition [id=" + id + " " + source.getId() +"->" + target.getId() + " trigger=" + trigger + " guard=" + guard + " effect=" + effect + "]";
    }
}
