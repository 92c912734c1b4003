/*
 * Serves as the base for every diagram vertex of a state machine. It registers incoming and
 * outgoing association ends holding Transition objects, whose opposite ends are a transition's end
 * and start, and it answers the StateVertex queries by reading those ends and the parent.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;

import java.awt.Color;
import java.util.Vector;

import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class UmlStateVertex extends ModelFigureElement implements StateVertex {

    public UmlStateVertex() {
        this(null);
    }

    UmlStateVertex(UmlCompositeState parent) {
        super(null, null, parent);
        addAttribute(new ModelAssociationEnd(this, "incoming", ModelAttribute.ACCESS_READWRITE, true, Transition.class, "end"));
        addAttribute(new ModelAssociationEnd(this, "outgoing", ModelAttribute.ACCESS_READWRITE, true, Transition.class, "start"));
        ((ModelPrimitiveAttribute) getAttribute("Color")).setColor(Color.white);
    }
    
    public CompositeState getContainer() {
        return (CompositeState) getParent();
    }

    public Transition getIncoming(int index) {
        // Reads the association's Vector value directly, while the count comes from
        // getAssociateCount; an index past the end makes elementAt throw.
        return (Transition) ((Vector) getAttribute("incoming").getValue()).elementAt(index);
    }
    
    public int getIncomingCount() {
        return ((ModelAssociationEnd) getAttribute("incoming")).getAssociateCount();
    }

    public Transition getOutgoing(int index) {
        return (Transition) ((Vector) getAttribute("outgoing").getValue()).elementAt(index);
    }
    
    public int getOutgoingCount() {
        return ((ModelAssociationEnd) getAttribute("outgoing")).getAssociateCount();
    }

    /**
     * Every path returns true, so any parent passes on this side and placement is decided by the
     * parent's canAddChild.
     */
    public boolean canSetParent(ModelFigureElement parent) {
        if (parent == getParent()) {
            return true;
        }
        if (!(parent instanceof UmlCompositeState) && !(parent instanceof UmlStateMachine)) {
            return true;
        }
        return true;
    }

}
