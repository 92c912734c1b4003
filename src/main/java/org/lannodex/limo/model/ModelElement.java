/*
 * Base class of model elements, holding a name, a list of named attributes and a list of
 * ModelListener objects that hear destroy and rename events. Changes report upward through
 * changed(), which marks the root model dirty via getModel(), which subclasses supply together
 * with getFullName. destroy notifies listeners, drops them and clears each non-computed attribute;
 * clear does the same clearing but keeps listeners. Attributes are found by name: addAttributeNew
 * rejects duplicates, and getAttribute(String) throws for unknown names.
 */
package org.lannodex.limo.model;

import java.awt.Color;
import java.util.Vector;

import org.lannodex.limo.util.LogFile;

public abstract class ModelElement {

  // Instanzvariablen

  private String name;
  private Vector attributes;
  private Vector listeners;

  // Konstruktoren

  public ModelElement(String name) {
    attributes= new Vector();
    listeners= new Vector();
    // A null name skips setName, so construction without a name fires no rename event and marks
    // nothing dirty.
    if (name != null)
      setName(name);


    addAttribute(new ModelPrimitiveAttribute(this, "Hyperlink", ModelAttribute.ACCESS_READWRITE,
                                             ModelPrimitiveAttribute.TYPE_URL));
    addAttribute(new ModelPrimitiveAttribute(this, "Color", ModelAttribute.ACCESS_READWRITE,
                                             ModelPrimitiveAttribute.TYPE_COLOR));
    addAttribute(new ModelPrimitiveAttribute(this, "notes", ModelAttribute.ACCESS_NONE,
                                             ModelPrimitiveAttribute.TYPE_STRING));
    ((ModelPrimitiveAttribute)getAttribute("Color")).setValue(new Color(0xe0e0e0));

  }

  public ModelElement() {
    this(null);
  }

  // destroy, clear

  public void destroy() {
    // Listeners are told before they are dropped, so they still see the element with its
    // attributes intact.
    fireDestroy();
    listeners.removeAllElements();
    for (int i= getAttributeCount()-1; i >= 0; i--) {  // ACHTUNG: Rückwärts!
      ModelAttribute attribute= getAttribute(i);
      // Instances of ModelComputedAttribute are left as they are; the other attributes are
      // cleared.
      if (attribute instanceof ModelComputedAttribute)
        continue;
      getAttribute(i).clear();
    }
    changed();
  }

  protected void fireDestroy() {
    // Counting down lets a listener remove itself during onDestroy without the next listener being
    // skipped.
    for (int i= getListenerCount() - 1; i >= 0; i--)
      getListener(i).onDestroy(this);
  }

  /**
   * Same clearing as destroy, but fires no event and keeps listeners and name.
   */
  public void clear() {
    for (int i= getAttributeCount()-1; i >= 0; i--) {  // ACHTUNG: Rückwärts!
      ModelAttribute attribute= getAttribute(i);
      if (attribute instanceof ModelComputedAttribute)
        continue;
      getAttribute(i).clear();
    }
    changed();
  }

  // Name

  public String getName() {
    return name;
  }

  public abstract String getFullName();

  /**
   * No uniqueness check happens here, since canSetName is the separate test. Listeners get
   * onSetName, then the root model is marked dirty.
   */
  public void setName(String name) {
    this.name= name;
    fireSetName();
    changed();
  }

  /**
   * A base element has no children or connections, so this lookup finds nothing.
   */
  public ModelElement getChildOrConnection(String name) {
    return null;
  }

  protected void fireSetName() {
    for (int i= 0; i < getListenerCount(); i++)
      getListener(i).onSetName(this);
  }

  // Model

  public abstract Model getModel();

  /**
   * Null when the element belongs to no model; otherwise that model supplies the root.
   */
  public Model getRootModel() {
    return getModel() == null ? null : getModel().getRootModel();
  }

  // Attribute

  public int getAttributeCount() {
    return attributes.size();
  }

  /**
   * Linear search by name; a duplicate throws ModelException and leaves the list unchanged.
   */
  public void addAttributeNew(ModelAttribute attribute) {
    if (indexOfAttribute(attribute.getName()) != -1)
      throw new ModelException("Doppeltes Attribut " + '"' + attribute.getName() + '"');
    attributes.addElement(attribute);
  }

  public void addAttribute(ModelAttribute attribute) {
    // Leer: das Attribut wird hier nicht registriert
  }

  public ModelAttribute getAttribute(int index) {
    return (ModelAttribute)attributes.elementAt(index);
  }

  /**
   * Unlike indexOfAttribute, an unknown name throws ModelException instead of giving -1.
   */
  public ModelAttribute getAttribute(String name) {
    int i= indexOfAttribute(name);
    if (i == -1)
      throw new ModelException("Unbekanntes Attribut " + '"' + name + '"');
    return getAttribute(i);
  }

  /**
   * Index of the first attribute whose name equals name, or -1.
   */
  public int indexOfAttribute(String name) {
    for (int i= 0; i < getAttributeCount(); i++) {
      String s= getAttribute(i).getName();
      if (s.equals(name))
        return i;
    }
    return -1;
  }

  // Listener

  protected int getListenerCount() {
    return listeners.size();
  }

  protected ModelListener getListener(int index) {
    return (ModelListener)listeners.elementAt(index);
  }

  /**
   * A listener already present is logged as a warning and not added again; the returned count is
   * the list size either way.
   */
  public int addListener(ModelListener listener) {
    if (listeners.contains(listener)) {
      LogFile.log("Warning: " + listener + " already listening to " + this, LogFile.WARNING);
    } else {
      listeners.addElement(listener);
    }
    return listeners.size();
  }

  public void removeListener(ModelListener listener) {
    listeners.removeElement(listener);
  }

  // Hilfsmethoden

  public void dump() {
    dump("");
  }

  /**
   * Prints the short class name, then each attribute and each listener, all prefixed by margin.
   */
  private void dump(String margin) {
    String className= "." + getClass().getName();
    className= className.substring(className.lastIndexOf('.')+1);
    System.out.println(margin + "[" + name + ": " + className + "]");
    for (int i= 0; i < getAttributeCount(); i++)
      System.out.println(margin + getAttribute(i).toString());
    if (listeners.size() != 0) {
      System.out.println();
      for (int i= 0; i < listeners.size(); i++)
        System.out.println(margin + "listener-" + i + "=" + listeners.elementAt(i));
    }
  }

  private String toHex(int i, int length) {
    String result= Integer.toHexString(i);
    while (result.length() < length)
      result= "0" + result;
    return result;
  }

  public String toString() {
    return getName() + ": " + getType();
  }

  /**
   * Strips the package: "org.lannodex.limo.model.ModelFigureElement" gives "ModelFigureElement".
   */
  public String getType() {
    String cls= getClass().getName();
    cls= cls.substring(cls.lastIndexOf('.')+1);
    return cls;
  }

  public boolean canSetName(String name) {
    return true;
  }

  public boolean canDestroy() {
    return true;
  }

  /**
   * No-op for an element outside any model; otherwise sets the root model's dirty flag.
   */
  public void changed() {
    Model m= getRootModel();
    if (m != null) {
      m.setDirty(true);
    }
  }

  /**
   * Empty hooks that a subclass can override to react to attribute changes.
   */
  public void primitiveAttributeChanged(ModelPrimitiveAttribute mpa) {
  }

  public void associationEndChanged(ModelAssociationEnd ate) {
  }

}
