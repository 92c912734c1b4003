/*
 * Adds an Integer bound attribute to a state vertex and reports it through SynchState.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.SynchState;

import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class UmlSynchState extends UmlStateVertex implements SynchState {

    public UmlSynchState() {
        this(null);
    }

    UmlSynchState(UmlCompositeState parent) {
        super(parent);
        addAttribute(new ModelPrimitiveAttribute(this, "bound", ModelAttribute.ACCESS_READWRITE, Integer.class));
    }
    
    public int getBound() {
        ModelPrimitiveAttribute mpa = (ModelPrimitiveAttribute) getAttribute("bound");
        // An empty bound attribute reads as -1; for example, a fresh synch state returns -1 until
        // a value is set.
        return !mpa.isEmpty() ? mpa.getInteger() : -1;
    }
    
    public String getType() {
        return "SynchState";
    }

}
