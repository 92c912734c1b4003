/*
 * Adds a read-write "horizontal" flag to pseudo states. Changing the flag rotates the figure so
 * that its long side follows the chosen orientation.
 */
package org.lannodex.statemachine.model;

import java.awt.Rectangle;

import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/**
 * A UML join/fork state, builds the common base class for join
 * and fork states.
 */
public class UmlJoinForkState extends UmlPseudoState {

    public UmlJoinForkState() {
        this(null);
    }

    UmlJoinForkState(UmlCompositeState parent) {

        super(parent);

        // Swap width and height when the orientation no longer matches
        ModelPrimitiveAttribute mpa = 
                new ModelPrimitiveAttribute(this, "horizontal", ModelAttribute.ACCESS_READWRITE, Boolean.class) {
            protected void changed() {
                // The inherited change handling runs before the bounds are adjusted.
                super.changed();
                Rectangle bounds = null;
                if (UmlJoinForkState.this != null) {
                    bounds = UmlJoinForkState.this.getBounds();
                    // Swaps only on a mismatch: a horizontal bar of 10 by 40 becomes 40 by 10,
                    // while a square or an already matching shape stays as it is.
                    if (bounds != null && (
                            (getBoolean() && bounds.width < bounds.height) ||
                            (!getBoolean() && bounds.height < bounds.width))) {
                        int temp = bounds.width;
                        bounds.width = bounds.height;
                        bounds.height = temp;
                        UmlJoinForkState.this.setBounds(bounds);
                    }
                }
            }};

        addAttribute(mpa);
    }
}
