package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateVertex;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/**
 * A uml composite state.
 */
public class UmlCompositeState extends UmlState implements CompositeState {

    public UmlCompositeState() {
        this(null);
    }

    /**
     * The parent goes to UmlState; the public constructor passes null. The concurrent flag is
     * stored as a Boolean attribute, which isConcurrent reads.
     */
    UmlCompositeState(UmlCompositeState parent) {
        super(parent);

        // Register as attribute

        addAttribute(
                new ModelPrimitiveAttribute(this, "concurrent",
                ModelAttribute.ACCESS_NONE, Boolean.class));
    }

    /**
     * Get initial state of this state. This will be a pseudo state or 
     * <code>null</code> if none was defined.
     */
    public PseudoState getInitialState() {
        // Returns the first child pseudo state of kind 1 in child order. canAddChild keeps a
        // second one from being added.
        for (int i = 0; i < getSubvertexCount(); i++) {
            StateVertex v = getSubvertex(i);
            if (v instanceof PseudoState) {
                // Kind 1 is an initial state
                if (((PseudoState)v).getKind() == PseudoState.INITIAL) {
                    return (PseudoState)v;
                }
            }
        }

        return null;
    }

    /**
     * Get history state of this state. This will be a pseudo state or
     * <code>null</code> if none was defined.
     */
    public PseudoState getHistoryState() {
        for (int i = 0; i < getSubvertexCount(); i++) {
            StateVertex v = getSubvertex(i);
            if (v instanceof PseudoState) {
                // Kinds 2 and 3 are deep and shallow history states
                if (((PseudoState)v).getKind() == PseudoState.DEEP_HISTORY
                        || ((PseudoState)v).getKind() == PseudoState.SHALLOW_HISTORY) {
                    return (PseudoState)v;
                }
            }
        }

        return null;
    }

    /**
     * Is this composite state a concurrent state?
     * @see isRegion
     */
    public boolean isConcurrent() {
        return ((Boolean)((ModelPrimitiveAttribute)getAttribute("concurrent")).
                getValue()).booleanValue();
    }

    // Container interface implementation

    public State getSubstate(int index) {
        // The index counts only State children and skips pseudo states. The filtered list is
        // rebuilt on every call, and an index past its end makes elementAt throw.
        Vector temp = new Vector();
        for (int i = 0; i < getSubvertexCount(); i++) {
            if (getSubvertex(i) instanceof State) {
                temp.addElement(getSubvertex(i));
            }
        }
        return (State)temp.elementAt(index);
    }

    public int getSubstateCount() {
        int temp = 0;
        for (int i = 0; i < getSubvertexCount(); i++) {
            if (getSubvertex(i) instanceof State) {
                temp++;
            }
        }
        return temp;
    }

    public StateVertex getSubvertex(int index) {
        return (StateVertex)getChild(index);
    }

    public int getSubvertexCount() {
        return getChildCount();
    }

    /**
     * Is this composite state a region of a concurrent state?
     * @see getParent
     * @see isConcurrent
     */
    public boolean isRegion() {
        return getParent() instanceof UmlCompositeState
                 && ((UmlCompositeState)getParent()).isConcurrent();
    }

    public boolean canSetParent(ModelFigureElement parent) {
        return !isRegion()
                 && (parent instanceof UmlCompositeState
                 || parent instanceof UmlStateMachine);
    }

    public boolean canAddChild(ModelFigureElement element) {
        // Forbid to change a child to a different name

        ModelElement e = getChildOrConnection(element.getName());
        
        // Passing the same element again is allowed, so rechecking an existing child does not fail
        // on its own name.
        if (e != null && e != element) {
            return false;
        }

        // Only allow state vertices as children

        if (!(element instanceof UmlStateVertex)) {
            return false;
        }

        // If we are a concurrent state we only allow composite states
        // known to be regions of that concurrent state as children.

        if (isConcurrent() && (!(element instanceof UmlCompositeState)
                || !((UmlCompositeState)element).isRegion())) {
            return false;
        }

        if (element instanceof UmlPseudoState) {
            int kind = ((UmlPseudoState)element).getKind();
    
            // Only one initial state (kind 1) and one history state
            // (kinds 2 and 3) are allowed.
            
            if (kind == PseudoState.INITIAL
                     && getInitialState() != null
                     && getInitialState() != element) {
                return false;
            }
            if ((kind == PseudoState.DEEP_HISTORY ||
                 kind == PseudoState.SHALLOW_HISTORY)
                     && getHistoryState() != null
                     && getHistoryState() != element) {
                return false;
            }

            // In all other cases we are fine.
        }

        return true;
    }

    public boolean canRemoveChild(ModelFigureElement element) {
        // Don't allow to remove regions of a concurrent state

        if (isConcurrent()) {
            return false;
        }

        return element instanceof UmlStateVertex;
    }

    public String getType() {
        return isConcurrent() ? "ConcurrentState" : "CompositeState";
    }

    public void layout() {
    }

    // Compute space for each region, if this is a concurrent state

    public int getRegionSpace() {
        Rectangle bounds = getBounds();

        // Requires at least one child, or the integer division throws. Example: height 230 with
        // two regions gives (230 - 30) / 2 - 10 = 90.
        return (bounds.height - 30) / getChildCount() - 10;
    }

    // Concurrent regions can only be destroyed if at least two of them
    // remain

    public boolean canDestroy() {

        // The parent must keep at least two regions after this one goes, so three are needed
        // before one can be destroyed.
        if (isRegion()) {
            return getParent().getChildCount() > 2;
        } else {
            // If we are not a region forward request to our superclass
            return super.canDestroy();
        }
    }

    /**
     * Order matters: leave the old concurrent parent, reparent, set Color access, then join the
     * new parent. addRegion expects this state to already be the new parent's last child.
     */
    public void setParent(ModelFigureElement parent) {

        // Remove ourselves from concurrent state if we have a concurrent
        // state parent.

        if (getParent() instanceof UmlCompositeState
                 && ((UmlCompositeState)getParent()).isConcurrent()) {
            // removeRegion runs before super.setParent because it looks up this state's index
            // among the old parent's children.
            UmlCompositeState oldParent =
                    (UmlCompositeState)getParent();
            oldParent.removeRegion(this);
            super.setParent(parent);
            oldParent.layout();
        } else {
            // Let inherited method do the real work...
            super.setParent(parent);
        }
        
        // Color access depends on isRegion, which depends on the new parent, so it is set only
        // after reparenting.
        getAttribute("Color").setAccess(isRegion() ? ModelAttribute.ACCESS_READ : ModelAttribute.ACCESS_READWRITE);

        // Add ouselves to concurrent state if we are a region.

        if (getParent() instanceof UmlCompositeState
                 && ((UmlCompositeState)getParent()).isConcurrent()) {
            ((UmlCompositeState)getParent()).addRegion(this);
        }
    }

    // Add a new region to our nested states.

    private void addRegion(UmlCompositeState region) {
        Rectangle bounds = getBounds();
        Rectangle regionBounds = region.getBounds();

        regionBounds.x = bounds.x + 4;

        if (getChildCount() == 1) {
            regionBounds.y = bounds.y + 24;
            // If new region is higher than us, resize self
            if (bounds.height < regionBounds.height + 28) {
                // 28 is the 24 pixel top offset plus a 4 pixel bottom margin. Example: a region
                // 100 high in a parent 90 high grows the parent to 128.
                bounds.height = regionBounds.height + 28;
            }
        } else {
            // If we already have a region we place ourselves just below
            // the last region, resizing ourselves if necessary.
            Rectangle lastChild = getChild(getChildCount()-2).getBounds();
            // The previous region is second to last because the new one is already the last child.
            // Regions are stacked 8 pixels apart.
            regionBounds.y = lastChild.y + lastChild.height + 8;
            // If bottom of new region is lower than of self, resize self.
            if (bounds.height < regionBounds.y - bounds.y + regionBounds.height + 4) {
                // Example: parent at y 0 and last region at y 24 with height 50 put the new region
                // at y 82. A height of 40 then needs a parent height of 126.
                bounds.height = regionBounds.y - bounds.y + regionBounds.height + 4;
            }
        }

        // Regions are inset 4 pixels on each side, so their width is the parent's width minus 8.
        if (regionBounds.width + 8 > bounds.width) {
            // It there is a region wider than self, resize this
            bounds.width = regionBounds.width + 8;
        } else {
            // Otherwise match self's width
            regionBounds.width = bounds.width - 8;
        }

        region.setBounds(regionBounds);
        setBounds(bounds);
    }

    // Tell an inner state that another one will be removed. This requires
    // a resize so that one of the still existing regions occupies the
    // space of the removed region.

    private void removeRegion(UmlCompositeState region) {

        // Origin and corner are read before any neighbour is resized. At least one other region
        // must exist, or index - 1 becomes -1.
        Point regionOrigin = region.getPosition();
        Point regionCorner = region.getCorner();
        int index = indexOfChild(region);

        // Determine on which region to increase size

        if (index + 1 < getChildCount()) {
            // The upper corner of the next region becomes this' one
            ModelFigureElement next = getChild(index+1);
            next.setBounds(regionOrigin, next.getCorner());
        } else {
            // The lower corner of the previous region becomes this' one
            ModelFigureElement prev = getChild(index-1);
            prev.setBounds(prev.getPosition(), regionCorner);
        }
    }

    /**
     * The attribute index test keeps isConcurrent from running before the concurrent attribute is
     * registered. Only composite children, the regions, get the new color.
     */
    public void primitiveAttributeChanged(ModelPrimitiveAttribute mpa) {

        // If it is a concurrent state with regions, redirect color changes
        if (indexOfAttribute("concurrent") != -1 && isConcurrent() && "Color".equalsIgnoreCase(mpa.getName())) {

            for (int i=0; i<getChildCount(); i++) {

                ModelElement child = getChild(i);
                if (child instanceof UmlCompositeState) {
                    ((ModelPrimitiveAttribute)child.getAttribute("Color")).setColor(
                        mpa.getColor());
                }
            }
        }

        super.primitiveAttributeChanged(mpa);
    }
}
