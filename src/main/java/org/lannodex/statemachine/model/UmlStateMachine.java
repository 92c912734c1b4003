/*
 * Models a whole UML state machine as the root of a diagram model. It serves as the top state, as
 * the container of its direct vertices, and as the factory that builds every vertex kind and every
 * transition with default names, sizes and colours. Each vertex factory fills in a missing name
 * and bounds and notifies the model's listeners. It then tries to attach the element to the given
 * parent, destroying it and returning null if either side refuses. The StateMachine, State and
 * CompositeState queries all read the model's child list, and canAddChild keeps initial and
 * history pseudo states unique among direct children.
 */
package org.lannodex.statemachine.model;

import de.qualatia.statemachine.model.CompositeState;
import de.qualatia.statemachine.model.PseudoState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.StateMachine;
import de.qualatia.statemachine.model.StateVertex;
import de.qualatia.statemachine.model.Transition;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class UmlStateMachine extends Model implements StateMachine, CompositeState {

    
    public UmlStateMachine() {
        this(null);
    }

    
    /**
     * Adds a read-write String attribute named Device and sets the inherited Color attribute to
     * white; the no-argument constructor passes a null name.
     */
    public UmlStateMachine(String name) {
        super(name);
        addAttribute(new ModelPrimitiveAttribute(this, "Device", ModelAttribute.ACCESS_READWRITE, String.class));
        ((ModelPrimitiveAttribute) getAttribute("Color")).setColor(Color.white);
    }

    
    /**
     * The machine is its own top state, in line with getContainer returning null.
     */
    public State getTop() {
        return this;
    }

    
    // Pseudo state kinds: 1 initial, 2/3 history, 4 join, 5 fork, 6 junction, 7 choice.
     public UmlPseudoState createUmlPseudoState(ModelFigureElement parent, int kind, String name, Rectangle bounds) {
        // Colour starts white; only the initial, join, fork and junction kinds switch to black,
        // whether the name is supplied or generated.
        Color c = Color.white;
        boolean isJoinFork = false;

        // Default names come from the parent's getValidChildName with one base per kind; both
        // history kinds share the base History, and a kind matching none of the branches keeps a
        // null name.
        if (name == null) {
            if (kind == PseudoState.JUNCTION) {
                name = parent.getValidChildName("Junction");
                c = Color.black;
            } else if (kind == PseudoState.CHOICE) {
                name = parent.getValidChildName("Choice");
            } else if (kind == PseudoState.DEEP_HISTORY) {
                name = parent.getValidChildName("History");
            } else if (kind == PseudoState.SHALLOW_HISTORY) {
                name = parent.getValidChildName("History");
            } else if (kind == PseudoState.JOIN) {
                name = parent.getValidChildName("Join");
                c = Color.black;
            } else if (kind == PseudoState.FORK) {
                name = parent.getValidChildName("Fork");
                c = Color.black;
            } else if (kind == PseudoState.INITIAL) {
                name = parent.getValidChildName("Initial");
                c = Color.black;
            }
        } else if (kind == PseudoState.INITIAL || kind == PseudoState.JOIN || kind == PseudoState.FORK || kind == PseudoState.JUNCTION) {
            c = Color.black;
        }

        // Join and fork get a tall default shape and their own subclass; for example, kind FORK
        // with null bounds yields a UmlJoinForkState at 0,0 sized 20 by 80, while a choice gets 25
        // by 25.
        isJoinFork = (kind == PseudoState.JOIN) || (kind == PseudoState.FORK);
        
        if (bounds == null) {
            if (isJoinFork) {
                bounds = new Rectangle(0, 0, 20, 80);
            } else {
                bounds = new Rectangle(0, 0, 25, 25);
            }
        }
        
        UmlPseudoState result = isJoinFork ? new UmlJoinForkState() : new UmlPseudoState(); 
        
        result.setName(name);
        result.setBounds(bounds);
        ((ModelPrimitiveAttribute) result.getAttribute("kind")).setValue(new Integer(kind));
        ((ModelPrimitiveAttribute) result.getAttribute("Color")).setColor(c);

        // Listeners hear of the element before the parent check, so a listener can be told about
        // an element that is then destroyed and never attached.
        for (int i = 0; i < getListenerCount(); i ++) {
            getListener(i).onCreateChild(this, result);
        }
        
        // Both sides must agree, the child through canSetParent and the parent through
        // canAddChild; on this machine the parent refuses duplicate names or a second initial or
        // history state, and on refusal the caller gets null.
        if (result.canSetParent(parent) && parent.canAddChild(result)) {
            result.setParent(parent);
        } else {
            result.destroy();
            result = null;
        }
        
        return result;
    }

    /**
     * Builds a final state with base name FinalState and default 35 by 35 bounds, using the same
     * notify, check, then attach-or-destroy sequence as the other factories.
     */
    public UmlFinalState createUmlFinalState(ModelFigureElement parent, String name, Rectangle bounds) {
        if (name == null) {
            name = parent.getValidChildName("FinalState");
        }
        if (bounds == null) {
            bounds = new Rectangle(0, 0, 35, 35);
        }
        UmlFinalState result = new UmlFinalState();
        result.setName(name);
        result.setBounds(bounds);

        for (int i = 0; i < getListenerCount(); i ++) {
            getListener(i).onCreateChild(this, result);
        }

        if (result.canSetParent(parent) && parent.canAddChild(result)) {
            result.setParent(parent);
        } else {
            result.destroy();
            result = null;
        }
        
        return result;
    }

    /**
     * Builds a simple state with default 110 by 30 bounds and a fixed fill colour, then notifies
     * listeners and either attaches it or destroys it and returns null.
     */
    public UmlSimpleState createUmlSimpleState(ModelFigureElement parent, String name, Rectangle bounds) {
        if (name == null) {
            name = parent.getValidChildName("SimpleState");
        }
        if (bounds == null) {
            bounds = new Rectangle(0, 0, 110, 30);
        }
        UmlSimpleState result = new UmlSimpleState();
        result.setName(name);
        result.setBounds(bounds);
        ((ModelPrimitiveAttribute) result.getAttribute("Color")).setColor(new Color(200, 200, 255));

        for (int i = 0; i < getListenerCount(); i ++) {
            getListener(i).onCreateChild(this, result);
        }
        
        if (result.canSetParent(parent) && parent.canAddChild(result)) {
            result.setParent(parent);
        } else {
            result.destroy();
            result = null;
        }
        
        return result;
    }

    /**
     * A concurrent composite defaults to 200 by 24 bounds and a plain one to 200 by 180; each gets
     * its own fill, and the concurrent attribute records which kind it is.
     */
    public UmlCompositeState createUmlCompositeState(ModelFigureElement parent, boolean isConcurrent, String name, Rectangle bounds) {
        UmlCompositeState result = new UmlCompositeState();
        if (name == null) {
            name = parent.getValidChildName(isConcurrent ? "ConcurrentState" : "CompositeState");
        }
        result.setName(name);
        if (bounds == null) {
            bounds = new Rectangle(0, 0, 200, isConcurrent ? 24 : 180);
        }
        result.setBounds(bounds);

        ((ModelPrimitiveAttribute) result.getAttribute("concurrent")).setValue(new Boolean(isConcurrent));
        if (isConcurrent) {
            ((ModelPrimitiveAttribute) result.getAttribute("Color")).setColor(new Color(191, 255, 191));
        } else {
            ((ModelPrimitiveAttribute) result.getAttribute("Color")).setColor(new Color(255, 255, 127));
        }

        for (int i = 0; i < getListenerCount(); i ++) {
            getListener(i).onCreateChild(this, result);
        }
        
        if (result.canSetParent(parent) && parent.canAddChild(result)) {
            result.setParent(parent);
            // The two regions are created only after the concurrent state is attached, so a
            // rejected state is destroyed without ever getting regions.
            if (isConcurrent) {
                createRegion(result, null);
                createRegion(result, null);
            }
        } else {
            result.destroy();
            result = null;
        }
        
        return result;
    }

    /**
     * Creates a region as a child composite state with fixed 100 by 80 bounds. Unlike the other
     * factories, it sets the parent without asking canSetParent or canAddChild and notifies
     * listeners after attaching, and it never returns null.
     */
    public UmlCompositeState createRegion(UmlCompositeState parent, String name) {
        UmlCompositeState compartment = new UmlCompositeState();
        
        if (name == null) {
            name = parent.getValidChildName("Region");
        }
        compartment.setBounds(new Rectangle(0, 0, 100, 80));
        compartment.setParent(parent);
        compartment.setName(name);
        ((ModelPrimitiveAttribute) compartment.getAttribute("Color")).setColor(new Color(191, 255, 191));

        for (int i = 0; i < getListenerCount(); i ++) {
            getListener(i).onCreateChild(this, compartment);
        }
 
        return compartment;
    }
    
    
    /**
     * Builds a synch state with default 25 by 25 bounds, keeping the white colour set by
     * UmlStateVertex, with the usual attach-or-destroy handling.
     */
    public UmlSynchState createUmlSynchState(ModelFigureElement parent, String name, Rectangle bounds) {
        if (name == null) {
            name = parent.getValidChildName("SynchState");
        }
        if (bounds == null) {
            bounds = new Rectangle(0, 0, 25, 25);
        }
        UmlSynchState result = new UmlSynchState();
        result.setName(name);
        result.setBounds(bounds);

        for (int i = 0; i < getListenerCount(); i ++) {
            getListener(i).onCreateChild(this, result);
        }
        
        if (result.canSetParent(parent) && parent.canAddChild(result)) {
            result.setParent(parent);
        } else {
            result.destroy();
            result = null;
        }
        
        return result;
    }
    
    
    /**
     * Creates a transition owned by this machine between start and end, with a name defaulting
     * through getValidConnectionName. It calls no canConnect; listeners get onCreateConnection and
     * the new transition is always returned.
     */
    public UmlTransition createTransition(String name, UmlStateVertex start, UmlStateVertex end) {
        if (name == null) {
            name = getValidConnectionName("Transition");
        }

        UmlTransition result = new UmlTransition(name, this);
        result.setName(name);
        result.setStart(start);
        result.setEnd(end);
        
        for (int i = 0; i < getListenerCount(); i ++) {
            getListener(i).onCreateConnection(this, result);
        }

        return result;
    }

    
    // StateMachine
    
    public PseudoState getInitialState() {
        // Scans direct children in order and returns the first initial pseudo state, or null if
        // there is none; canAddChild uses this to refuse a second one.
        for (int i = 0; i < getSubvertexCount(); i ++) {
            StateVertex v = getSubvertex(i);
            if ((v instanceof PseudoState) && (((PseudoState) v).getKind() == PseudoState.INITIAL)) {
                return (PseudoState) v;
            }
        }

        return null;
    }
    
    
    /**
     * Uses the same scan as getInitialState but accepts either history kind, so canAddChild
     * refuses a deep and a shallow history side by side.
     */
    public PseudoState getHistoryState() {
        for (int i = 0; i < getSubvertexCount(); i ++) {
            StateVertex v = getSubvertex(i);
            if ((v instanceof PseudoState) && ((((PseudoState) v).getKind() == PseudoState.DEEP_HISTORY) || (((PseudoState) v).getKind() == PseudoState.SHALLOW_HISTORY))) {
                return (PseudoState) v;
            }
        }

        return null;
    }
    
    // State
    
    /**
     * @return Always <code>false</code>.
     */
    public boolean isConcurrent() {
        return false;
    }

    /**
     * Builds a fresh vector of the children that are State instances on each call and indexes into
     * it, so the index counts only those children. An index at or beyond getSubstateCount makes
     * Vector.elementAt throw ArrayIndexOutOfBoundsException.
     */
    public State getSubstate(int index) {
        Vector temp = new Vector();
        for (int i = 0; i < getSubvertexCount(); i ++) {
            if (getSubvertex(i) instanceof State) {
                temp.addElement(getSubvertex(i));
            }
        }
        return (State) temp.elementAt(index);
    }
    
    
    /**
     * Uses the same instanceof State test as getSubstate, so count and index agree; each call is
     * linear in the child count.
     */
    public int getSubstateCount() {
        int temp = 0;
        for (int i = 0; i < getSubvertexCount(); i ++) {
            if (getSubvertex(i) instanceof State) {
                temp ++;
            }
        }
        return temp;
    }
    
    
    // CompositeState
    
    public StateVertex getSubvertex(int index) {
        // The cast relies on canAddChild admitting only UmlStateVertex children.
        return (StateVertex) getChild(index);
    }
    
    
    public int getSubvertexCount() {
        return getChildCount();
    }

    // StateVertex
    
    /**
     * @return Always <code>false</code>.
     */
    public boolean isRegion() {
        return false;
    }

    /**
     * Rejects a name already used by a different child or connection; the same element passes, so
     * checking an already attached child succeeds.
     */
    public boolean canAddChild(ModelFigureElement child) {
        ModelElement e = getChildOrConnection(child.getName());
        if ((e != null) && (e != child)) {
            return false;
        }
        
        if (!(child instanceof UmlStateVertex)) {
            return false;
        }
        
        // This class's isConcurrent returns false, so the region-only rule rejects nothing here.
        if (isConcurrent() && !((child instanceof UmlCompositeState) && (((UmlCompositeState) child).isRegion()))) {
            return false;
        }

        // Only one initial and one history state per machine.
        if (child instanceof UmlPseudoState) {
            int kind = ((UmlPseudoState) child).getKind();
            if ((kind == PseudoState.INITIAL) && (getInitialState() != null) && (getInitialState() != child)) {
                return false;
            }
            if (((kind == PseudoState.DEEP_HISTORY) || (kind == PseudoState.SHALLOW_HISTORY)) && (getHistoryState() != null) && (getHistoryState() != child)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Removal is allowed for any state vertex, initial and history states included.
     */
    public boolean canRemoveChild(ModelFigureElement child) {
        return (child instanceof UmlStateVertex);
    }

    /**
     * @return Always <code>null</code>.
     */
    public CompositeState getContainer() {
        return null;
    }

    // StateVertex & State

    /**
     * @return Always throws an <code>IndexOutOfBoundsException</code>.
     */
    public Transition getIncoming(int index) {
        throw new IndexOutOfBoundsException("StateMachine has no incoming transitions");
    }

    /**
     * @return Always <code>0</code>.
     */
    public int getIncomingCount() {
        return 0;
    }

    /**
     * @return Always throws an <code>IndexOutOfBoundsException</code>.
     */
    public Transition getOutgoing(int index) {
        throw new IndexOutOfBoundsException("StateMachine has no outgoing transitions");
    }

    /**
     * @return Always <code>0</code>.
     */
    public int getOutgoingCount() {
        return 0;
    }

    /**
     * As the root, the machine cannot be placed under any parent.
     */
    public boolean canSetParent(ModelFigureElement parent) {
        return false;
    }

    // State

    public Object getEntry() {
        // The machine itself has no entry action; getExit and getDoActivity likewise return null.
        return null;
    }

    public Object getExit() {
        return null;
    }
    
    public Object getDoActivity() {
        return null;
    }
    
    public int getDeferrableEventCount() {
        return 0;
    }

    public Object getDeferrableEvent(int index) {
        throw new IndexOutOfBoundsException("StateMachine has no deferrable events");
    }

    public String getType() {
        return "StateMachine";
    }

    // Additional methods

    public Vector getAllTriggers() {
        // Collects the transitions themselves, not their trigger objects, keeping each
        // UmlTransition connection whose getTrigger is non-null. An empty or null trigger string
        // therefore excludes a transition, and an empty vector comes back if none qualify.
        Vector v = new Vector();
        for (int i = 0; i < getConnectionCount(); i ++) {
            ModelConnectionElement mc = getConnection(i);
            if (mc instanceof UmlTransition) {
                UmlTransition t = (UmlTransition) mc;
                if (t.getTrigger() != null) {
                    v.addElement(t);
                }
            }
        }
        return v;
    }
    
	
    public boolean canDestroy() {
        return false;
    }
}
