/*
 * Models a state as three read-write String attributes, entry, exit and doActivity, which the
 * constructor registers on the element and the getters read back through getText, where an empty
 * string is returned as null. Deferrable events are always empty: the count is zero and every
 * index throws.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.State;

import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/**
 * A uml state: a state vertex with entry, exit and do activity texts.
 */
public abstract class UmlState extends UmlStateVertex implements State {

    /**
     * Package-private, so only code in this package can create states.
     */
    UmlState(UmlCompositeState parent) {
        super(parent);
        // The getters and SimpleStateFigure.onSetAttribute look these attributes up by these exact
        // names, so a rename has to change all of them together.
        new ModelPrimitiveAttribute(this, "entry", ModelAttribute.ACCESS_READWRITE, String.class);
        new ModelPrimitiveAttribute(this, "exit", ModelAttribute.ACCESS_READWRITE, String.class);
        new ModelPrimitiveAttribute(this, "doActivity", ModelAttribute.ACCESS_READWRITE, String.class);
    }

    public Object getEntry() {
        return getText("entry");
    }

    public Object getExit() {
        return getText("exit");
    }

    public Object getDoActivity() {
        return getText("doActivity");
    }

    public int getDeferrableEventCount() {
        return 0;
    }

    /**
     * Matches the count of zero: no index is valid.
     */
    public Object getDeferrableEvent(int index) {
        throw new IndexOutOfBoundsException("State has no deferrable events");
    }

    // An empty text counts as no action, as in UmlTransition.getEffect.
    private Object getText(String name) {
        Object o = getAttribute(name).getValue();
        return "".equals(o) ? null : o;
    }
}
