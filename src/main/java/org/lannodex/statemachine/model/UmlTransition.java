/*
 * Represents a transition as a model connection between two UmlStateVertex ends, holding trigger,
 * effect and guard as String attributes. The getters turn empty strings into null and wrap the
 * rest in UmlEvent or UmlGuard objects built on the owning model. getLabel joins the three into
 * trigger[guard]/effect text, and canConnect decides which vertex pairs a transition may link.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.Guard;
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineRunner;

import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class UmlTransition extends ModelConnectionElement implements Transition {

    public UmlTransition() {
        this(null, null);
    }

    public UmlTransition(String name, UmlStateMachine model) {
        super(name, model);
        new ModelPrimitiveAttribute(this, "trigger", ModelAttribute.ACCESS_READWRITE, String.class);
        new ModelPrimitiveAttribute(this, "effect", ModelAttribute.ACCESS_READWRITE, String.class);
        new ModelPrimitiveAttribute(this, "guard", ModelAttribute.ACCESS_READWRITE, String.class);
    }
    
    public Object getEffect() {
        Object o = getAttribute("effect").getValue();
        // An empty effect string counts as no effect; any other value, null included, is returned
        // unchanged.
        return "".equals(o) ? null : o;
    }

    public Guard getGuard() {
        // Each call builds a new UmlGuard; the literal else maps to the shared
        // StateMachineRunner.ELSE_GUARD, and a null or empty guard means the transition is
        // unguarded.
        String guard = ((ModelPrimitiveAttribute) getAttribute("guard")).getString();
            if ((guard == null) || ("".equals(guard))) {
                return null;
            } else if ("else".equals(guard)) {
                return StateMachineRunner.ELSE_GUARD;
            } else {
                return new UmlGuard(getModel(), guard);
            }
    }

    public StateVertex getSource() {
        return (StateVertex) getAttribute("start").getValue();
    }

    public StateVertex getTarget() {
        return (StateVertex) getAttribute("end").getValue();
    }

    public Object getTrigger() {
        String event = ((ModelPrimitiveAttribute) getAttribute("trigger")).getString();
        // A new UmlEvent is built on every call, so callers get distinct objects for the same
        // trigger text.
        return (event == null) || ("".equals(event)) ? null : new UmlEvent(getModel(), event);
    }

    // Pseudo state kinds: 1 initial, 4 join, 5 fork.
    public boolean canConnect(ModelFigureElement start, ModelFigureElement end) {
        // Final states may not start a transition, a join allows one outgoing transition and a
        // fork one incoming, and fork targets and join sources must be UmlState or UmlSynchState.
        // Comparing against this lets a transition already attached to a join or fork be
        // reconnected.
        if (!(start instanceof UmlStateVertex) || !(end instanceof UmlStateVertex)) {
            return false;
        }

        if (start instanceof UmlFinalState) {
            return false;
        }

        if (start instanceof UmlPseudoState) {
            UmlPseudoState ups = (UmlPseudoState) start;
            if ((ups.getKind() == PseudoState.JOIN) && (ups.getOutgoingCount() == 1) && (ups.getOutgoing(0) != this)) {
                return false;
            }
            if ((ups.getKind() == PseudoState.FORK) && !(end instanceof UmlState) && !(end instanceof UmlSynchState)) {
                return false;
            }
        }

        if (end instanceof UmlPseudoState) {
            UmlPseudoState ups1 = (UmlPseudoState) end;
            if (ups1.getKind() == PseudoState.INITIAL) {
                return false;
            }
            if ((ups1.getKind() == PseudoState.FORK) && (ups1.getIncomingCount() == 1) && (ups1.getIncoming(0) != this)) {
                return false;
            }
            if ((ups1.getKind() == PseudoState.JOIN) && !(start instanceof UmlState) && !(start instanceof UmlSynchState)) {
                return false;
            }
        }
       
        return true;
    }

    protected Class getStartClass() {
        return UmlStateVertex.class;
    }

    /**
     * These names match the association ends that UmlStateVertex registers: outgoing at the start
     * and incoming at the end.
     */
    protected String getStartName() {
        return "outgoing";
    }

    protected Class getEndClass() {
        return UmlStateVertex.class;
    }

    protected String getEndName() {
        return "incoming";
    }
    
    public String getLabel() {
        String t = ((ModelPrimitiveAttribute) getAttribute("trigger")).getString();
        String e = ((ModelPrimitiveAttribute) getAttribute("effect")).getString();
        String g = ((ModelPrimitiveAttribute) getAttribute("guard")).getString();

        if ("".equals(t)) {
            t = null;
        }
        if ("".equals(e)) {
            e = null;
        }
        if ("".equals(g)) {
            g = null;
        }

        // For example, trigger ev with guard x and no effect gives ev[x], while all three empty or
        // null give null rather than an empty label.
        String s = (t == null ? "" : t) + (g == null ? "" : "[" + g + "]") + (e == null ? "" : "/" + e);

        return "".equals(s) ? null : s;
    }

    public String toString() {
        return getName() + ": Transition";
    }

    public boolean canDestroy() {
        return true;
    }
    
    public String getType() {
        return "Transition";
    }
}
