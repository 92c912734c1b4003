package org.lannodex.limo.model;

import java.util.Enumeration;

/**
 * Wraps an Enumeration of model elements, adding a typed nextModelElement and a readable toString.
 */
public class ModelEnumeration implements Enumeration {
  // Instanzvariablen

  private Enumeration modelEnum;

  // Konstruktoren

  public ModelEnumeration(Enumeration modelEnum) {
    this.modelEnum= modelEnum;
  }

  // Hilfsmethoden

  public boolean hasMoreElements() {
    return modelEnum.hasMoreElements();
  }

  public Object nextElement() {
    return modelEnum.nextElement();
  }

  public ModelElement nextModelElement() {
    return (ModelElement)modelEnum.nextElement();
  }

  /**
   * Builds "[a, b]" from full names by consuming the wrapped enumeration, so nothing is left to
   * iterate afterwards.
   */
  public String toString() {
    String s= "[";
    if (hasMoreElements())
      s= s + nextModelElement().getFullName();
    while (hasMoreElements()) {
      s= s + ", ";
      s= s + nextModelElement().getFullName();
    }
    s= s + "]";
    return s;
  }

}
