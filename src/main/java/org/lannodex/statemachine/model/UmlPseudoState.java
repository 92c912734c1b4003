/*
 * Holds a pseudo state's kind in a model attribute registered with no access. It maps that kind to
 * a type name, falling back to "PseudoState" for any kind outside the listed constants.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.PseudoState;

import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/**
 * A uml pseudo state.
 */
public class UmlPseudoState extends UmlStateVertex implements PseudoState {

    public UmlPseudoState() {
        this(null);
    }

    UmlPseudoState(UmlCompositeState parent) {
        super(parent);

        // Register as attribute

        addAttribute(
                new ModelPrimitiveAttribute(this, "kind",
                ModelAttribute.ACCESS_NONE, Integer.class));
    }

    /**
     * Unboxes the stored Integer, so the attribute must hold a value before this is called or the
     * unboxing fails.
     */
    public int getKind() {
        return ((Integer)((ModelPrimitiveAttribute)getAttribute("kind")).
                getValue()).intValue();
    }

    public String getType() {
        // Composite states test these same kind constants to allow only one initial and one
        // history child.
        switch (getKind()) {
            case PseudoState.INITIAL: return "InitialState";
            case PseudoState.DEEP_HISTORY: return "DeepHistory";
            case PseudoState.SHALLOW_HISTORY: return "ShallowHistory";
            case PseudoState.JOIN: return "Join";
            case PseudoState.FORK: return "Fork";
            case PseudoState.JUNCTION: return "Junction";
            case PseudoState.CHOICE: return "Choice";
            default: return "PseudoState";
        }
    }

}
