/*
 * Element of a diagram tree: each figure has one parent field, an ordered list of children and
 * optional bounds. setParent links a child in or out, firing remove, set-parent and add events
 * around the list changes, and addChild and removeChild go through it. Children are found by name
 * or dotted path, which also backs the full-name and name-uniqueness checks. Moving a figure moves
 * its children by the same offset unless the figure is a Model. Bounds changes notify listeners,
 * call the layout hook and mark the root model dirty.
 */
package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.lannodex.limo.util.LogFile;

public class ModelFigureElement extends ModelElement     // Abstraktion für Diagrammelemente
{
    // Instanzvariablen

    private ModelFigureElement parent;                // Besitzer des Elements
    private Vector children;                          // Enthaltene Kinder
    /**
     * Held as a private copy: setBounds copies in and getBounds copies out, so a caller's
     * rectangle is never the stored one.
     */
    private Rectangle bounds;                         // Außenmaße des Elements

    // Konstruktoren

    public ModelFigureElement(String name, Rectangle bounds, ModelFigureElement parent)
    {
        super(name);

        children= new Vector();

        // Bounds are set before the parent, so by the time the parent fires onAddChild the child
        // already has its size.
        if (bounds != null)
            setBounds(bounds);

        if (parent != null)
            setParent(parent);
    }

    // destroy

    public void destroy()
    {
        // Destroys this element first, then each child. Every destroyed child detaches itself from
        // this list, which is why the loop counts down. Finally this figure leaves its own parent.
        super.destroy();
        for (int i= getChildCount()-1; i >= 0; i--)  // ACHTUNG: rückwärts !
            getChild(i).destroy();
        if (parent != null)
            setParent(null);
    }

    // clear

    public void clear()
    {
        // Destroying a child removes it from this list, hence the countdown; attributes are
        // cleared afterwards.
        for (int i= getChildCount()-1; i >= 0; i--)  // ACHTUNG: rückwärts !
            getChild(i).destroy();
        super.clear();
    }

    /**
     Gibt den gesamten Pfad des Model-Elements (z.B. "Modell1.Paket1.Klasse2") als
     String zurueck.
     **/
    public String getFullName()
    {
        // The root returns an empty string and so adds no segment: a child of the root gets
        // "Paket1", and its child gets "Paket1.Klasse2".
        if (parent == null)
            return "";
        String s= parent.getFullName();
        if (s == null)
            return getName();
        else if (s.equals(""))
            return getName();
        else
            return s + "." + getName();
    }

    // Name

    public String getValidChildName(String name)  // Hängt eine laufende Nummer an: name1, name2, ...
    {
        // Tries name1, name2 and so on against the direct children and returns the first free one;
        // with Klasse1 and Klasse2 present it returns Klasse3. After 9999 tries it throws.
        for (int i= 1; i < 10000; i++)
        {
            String s= name + String.valueOf(i);
            if (getChild(s) == null)
                return s;
        }
        throw new ModelException("Kein Name mehr frei - zuviele Kinder");
    }

    // Model

    public Model getModel()
    {
        ModelFigureElement result;
        // Starts at the parent, so a Model asks for its enclosing Model; null when no ancestor is
        // a Model.
        for (result= parent; (result != null) && !(result instanceof Model); result= result.getParent())
            ;
        return (Model)result;
    }

    public boolean canSetName(String name)
    {
        // Null is refused. Otherwise the name must not belong to another child of the parent, and
        // a dotted name is resolved there as a path.
        if (name == null)
            return false;
        if (parent != null)
        {
            ModelElement element= parent.getChildOrConnection(name);
            if ((element != null) && (element != this))
                return false;
        }
        return true;
    }

    // Parent

    public ModelFigureElement getParent()
    {
        return parent;
    }

    public void setParent(ModelFigureElement parent)
    {
        if (parent == this)
            throw new ModelException("Eigener Parent" + '"' + getName() + '"' + " in " + '"' + parent.getName() + '"');
        // A name already used by a different child of the new parent throws; re-attaching to the
        // same parent passes.
        if (parent != null)
        {
            int i= parent.indexOfChild(getName());
            if ((i != -1) && (parent.getChild(i) != this))
                throw new ModelException("Doppeltes Element " + '"' + getName() + '"' + " in " + '"' + parent.getName() + '"');
        }
        if (this.parent != null)
        {
            // The old parent fires onRemoveChild while the child is still in its list, then drops
            // it.
            this.parent.fireRemoveChild(this);
            this.parent.children.removeElement(this);
        }
        // The field is updated before onSetParent, so listeners read the new parent.
        this.parent= parent;
        fireSetParent();
        if (this.parent != null)
        {
            // The child is appended before onAddChild fires, so listeners find it at the end of
            // the list; changed() then dirties the root of the new tree.
            this.parent.children.addElement(this);
            this.parent.fireAddChild(this);
        }
        changed();
    }

    /**
     * Moves this figure among its siblings: children [A,B,C] and C.setIndex(0) give [C,A,B], with
     * the index checked against the size before removal. The else pairs with the inner if, so an
     * out-of-range index is logged and a figure without a parent is ignored. No listener is told.
     */
    public void setIndex(int index)
    {
        if (parent != null)
            if 	(0 <= index && index < parent.children.size()) {
                parent.children.remove(this);
                parent.children.insertElementAt(this, index);
            }
        else
        {
            LogFile.log ("MFE.setIndex: Wrong index value: " + index);
        }
    }

    protected void fireRemoveChild(ModelFigureElement child)
    {
        for (int i= 0; i < getListenerCount(); i++)
            getListener(i).onRemoveChild(this, child);
    }

    protected void fireAddChild(ModelFigureElement child)
    {
        for (int i= 0; i < getListenerCount(); i++)
            getListener(i).onAddChild(this, child);
    }

    protected void fireSetParent()
    {
        for (int i= 0; i < getListenerCount(); i++)
            getListener(i).onSetParent(this);
    }

    // Kinder

    public int getChildCount()
    {
        return children.size();
    }

    public ModelFigureElement getChild(int index)
    {
        return (ModelFigureElement)children.elementAt(index);
    }

    /**
     * Splits at the first dot and recurses: "Paket1.Klasse2" finds the direct child Paket1, then
     * asks it for Klasse2. A missing segment returns null.
     */
    public ModelFigureElement getChild(String name)
    {
        String rest= null;
        int p= name.indexOf('.');
        if (p != -1)
        {
            rest= name.substring(p + 1);
            name= name.substring(0, p);
        }
        int i= indexOfChild(name);
        if (i == -1)
            return null;
        ModelFigureElement child= getChild(i);
        if (rest != null)
            return child.getChild(rest);
        else
            return child;
    }

    /**
     * Same path walk as getChild(String), recursing through getElement at each level.
     */
    public ModelElement getElement(String name)
    {
        String rest= null;
        int p= name.indexOf('.');
        if (p != -1)
        {
            rest= name.substring(p + 1);
            name= name.substring(0, p);
        }
        int i= indexOfChild(name);
        if (i == -1)
            return null;
        ModelFigureElement child= getChild(i);
        if (rest != null)
            return child.getElement(rest);
        else
            return child;
    }

    /**
     * Attaches through setParent, so a name clash throws before the list changes; returns the
     * child count after the layout hook.
     */
    public int addChild(ModelFigureElement child)
    {
        child.setParent(this);
        layout();
        return children.size();
    }

    /**
     * setParent(null) drops the child from this list and fires onRemoveChild; the layout hook runs
     * afterwards.
     */
    public void removeChild(ModelFigureElement child)
    {
        child.setParent(null);
        children.remove(child);
        layout();
    }

    public int indexOfChild(ModelFigureElement child)
    {
        return children.indexOf(child);
    }

    /**
     * Compares direct children only; a null name matches nothing.
     */
    public int indexOfChild(String name)
    {
        if (name != null)
            for (int i= 0; i < getChildCount(); i++)
                if (name.equals(getChild(i).getName()))
                    return i;
        return -1;
    }

    public ModelEnumeration getChildren(Class desiredClass)  // Keine Rekursion
    {
        return getChildren(desiredClass, false);
    }

    public ModelEnumeration getChildren(Class desiredClass, boolean recurse)  // Rekursiv möglich
    {
        Vector result= new Vector();
        getChildren(result, desiredClass, recurse);
        return new ModelEnumeration(result.elements());
    }

    /**
     * Depth-first pre-order: each child comes before its own descendants, so A with children A1,
     * A2 and a sibling B gives A, A1, A2, B. A null class accepts every child.
     */
    protected void getChildren(Vector result, Class desiredClass, boolean recurse)
    {
        for (int i= 0; i < getChildCount(); i++)
        {
            ModelFigureElement child= getChild(i);
            if ((desiredClass == null) || desiredClass.isInstance(child))
                result.addElement(child);
            if (recurse)
                child.getChildren(result, desiredClass, recurse);
        }
    }

    // Operationen

    public boolean canSetParent(ModelFigureElement parent)
    {
        return false;
    }

    public boolean canAddChild(ModelFigureElement child)
    {
        return false;
    }

    public boolean canRemoveChild(ModelFigureElement child)
    {
        return false;
    }

    // Bounds

    public Rectangle getBounds()
    {
        return bounds == null ? null : new Rectangle(bounds);
    }

    /**
     * Listeners hear onSetBounds before the layout hook runs and the root model is marked dirty.
     */
    public void setBounds(Rectangle bounds)
    {
        this.bounds= new Rectangle(bounds);
        for (int i= 0; i < getListenerCount(); i++)
            getListener(i).onSetBounds(this);
        layout();
        changed();
    }

    /**
     * Spans both points in any order: (10,10) and (0,0) give x=0, y=0, width=10, height=10.
     */
    public void setBounds(Point position, Point corner)
    {
        Rectangle rect= new Rectangle(position);
        rect.add(corner);
        setBounds(rect);
    }

    public Point getPosition()
    {
        if (bounds == null)
            return null;
        return new Point(bounds.x, bounds.y);
    }

    public Point getCorner()
    {
        if (bounds == null)
            return null;
        return new Point(bounds.x+bounds.width, bounds.y+bounds.height);
    }

    public Point getCenter()
    {
        if (bounds == null)
            return null;
        return new Point(bounds.x+bounds.width/2, bounds.y+bounds.height/2);
    }

    /**
     * Shifts the figure so its centre lands on center: bounds (0,0,10,20) and center (50,50) give
     * dx=45, dy=40 and position (45,40). Without bounds, a zero-sized rectangle at center is set.
     */
    public void setCenter(Point center)
    {
        if (bounds != null)
            setPosition(center.x - bounds.width/2 - bounds.x, center.y - bounds.height/2 - bounds.y);
        else
            setBounds(new Rectangle(center));
    }

    public void setPosition(Point position)
    {
        setPosition(position.x - bounds.x, position.y - bounds.y);
    }

    /**
     * Relative move: listeners get the offset even without bounds. Children move by the same
     * offset unless this figure is a Model, whose children keep their coordinates.
     */
    public void setPosition(int dx, int dy)
    {
        if (bounds != null)
            bounds.setLocation(bounds.x+dx, bounds.y+dy);
        for (int i= 0; i < getListenerCount(); i++)
            getListener(i).onSetPosition(this, dx, dy);

        if (!(this instanceof Model))
        {
            for (int i=0; i < getChildCount(); i++)
                getChild(i).setPosition(dx,dy);
        }
        changed();
    }

    /**
     * The first loop finds the first child with bounds and the second adds the rest, skipping
     * null: (0,0,10,10) and (20,5,5,5) give (0,0,25,10). Returns null when no child has bounds.
     * getBounds hands out copies, so growing r leaves children unchanged.
     */
    public Rectangle getMinimumBounds()  // Äußere Begrenzung aller Kinder
    {
        Rectangle r= null;
        int i= 0;
        while ((i < getChildCount()) && (r == null))
            r= getChild(i++).getBounds();
        while (i < getChildCount())
            if (getChild(i++).getBounds() != null)
                r.add(getChild(i-1).getBounds());
        return r;
    }

    /**
     * Union of the figure's own bounds and its children's extent; if either is null, the other is
     * returned alone.
     */
    public Rectangle getNeededBounds()
    {
        Rectangle r= getBounds();
        Rectangle s= getMinimumBounds();
        if (r == null)
            return s;
        if (s == null)
            return r;
        r.add(s);
        return r;
    }

    /**
     * Copy of the parent's bounds, or null without a parent or parent bounds.
     */
    public Rectangle getMaximumBounds()
    {
        if ((parent != null) && (parent.getBounds() != null))
            return parent.getBounds();
        else
            return null;
    }

    public boolean canSetBounds(Rectangle bounds)
    {
        return true;
    }

    public boolean canSetPosition(int dx, int dy)
    {
        return true;
    }

    // Hilfsmethoden

    private void dump(String margin)
    {
        String className= "." + getClass().getName();
        className= className.substring(className.lastIndexOf('.')+1);
        System.out.println(margin + "[" + getName() + ": " + className + "]");
        if (bounds != null)
            System.out.println(margin + "x=" + bounds.x + ", y=" + bounds.y + ", width=" + bounds.width + ", height=" + bounds.height);
        for (int i= 0; i < getAttributeCount(); i++)
            System.out.println(margin + getAttribute(i).toString());
        if (getListenerCount() != 0)
        {
            System.out.println();
            for (int i= 0; i < getListenerCount(); i++)
                System.out.println(margin + "listener-" + i + "=" + getListener(i));
        }
        for (int i= 0; i < getChildCount(); i++)
        {
            System.out.println();
            getChild(i).dump("  " + margin);
        }
    }

    /**
     * The parent is passed in rather than taken from this, so listeners receive whichever figure
     * the caller names.
     */
    public void fireCreateChild(ModelFigureElement parent, ModelFigureElement child) {
        for (int i= 0; i < getListenerCount(); i++)
            getListener(i).onCreateChild(parent, child);
    }

    public void fireCreateConnection(Model parent, ModelConnectionElement child) {
        for (int i= 0; i < getListenerCount(); i++)
            getListener(i).onCreateConnection(parent, child);
    }


    /**
     * Empty hook, reached from setBounds, addChild and removeChild.
     */
    public void layout() {
    }

    /**
     * True for any ancestor, checked recursively up the chain; false for this figure itself or
     * when it has no parent.
     */
    public boolean isChildOf (ModelFigureElement element) {
        ModelFigureElement p = getParent();
        return ((p != null)
                &&
                ((element == p) || p.isChildOf(element))
               );
    }

    /**
     * Figures resolve names among their children only, using the dotted-path lookup.
     */
    public ModelElement getChildOrConnection(String name) {
        return getChild(name);
    }

}
