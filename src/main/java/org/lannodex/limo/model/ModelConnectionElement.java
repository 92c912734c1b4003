/*
 * Models a connection between two figure elements inside a Model. Each end is held in a
 * ModelAssociationEnd, which setStart and setEnd refill with a single figure and announce to
 * listeners. The constructor registers the connection with its model and builds both ends from the
 * abstract class and name hooks, which are therefore called during construction. Once an end loses
 * its associate and both ends are empty, the connection destroys itself and leaves its model.
 * setPoints moves a label offset (labelX, labelY) by the same amount the route's centre moves.
 */
package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class ModelConnectionElement extends ModelElement {
  private Model model;   // Container, in dem die Verbindung liegt
  /**
   * Both ends use anonymous subclasses whose removeAssociate runs the base removal first, so
   * endDisconnected sees the end already updated.
   */
  private ModelAssociationEnd start;
  private ModelAssociationEnd end;
  private ModelPrimitiveAttribute labelX;
  private ModelPrimitiveAttribute labelY;
  /**
   * The route as last passed to setPoints, where the caller's array itself is stored, and the
   * centre of its bounding box from the previous call.
   */
  private Point[] points;
  private Point oldCenter;

  public ModelConnectionElement() {
    this(null, null);
  }

  public ModelConnectionElement(String name, Model model) {
    super(name);
    this.model= model;
    if (model != null)
      model.addConnection(this);
    // Assoziationsenden
    start= new ModelAssociationEnd(this, "start", ModelAttribute.ACCESS_READ, false, getStartClass(), getStartName()) {
      protected void removeAssociate(ModelElement assoc, boolean updateInverse) {
        super.removeAssociate(assoc, updateInverse);
        ModelConnectionElement.this.endDisconnected();
      }
    };
    end= new ModelAssociationEnd(this, "end", ModelAttribute.ACCESS_READ, false, getEndClass(), getEndName()) {
      protected void removeAssociate(ModelElement assoc, boolean updateInverse) {
        super.removeAssociate(assoc, updateInverse);
        ModelConnectionElement.this.endDisconnected();
      }
    };
    labelX= new ModelPrimitiveAttribute(this, "labelX", ModelAttribute.ACCESS_NONE, ModelPrimitiveAttribute.TYPE_INTEGER);
    labelY= new ModelPrimitiveAttribute(this, "labelY", ModelAttribute.ACCESS_NONE, ModelPrimitiveAttribute.TYPE_INTEGER);
  }

  /**
   * Destroys the element first, then detaches from the model through setModel(null), which calls
   * removeConnection.
   */
  public void destroy() {
    super.destroy();
    if (model != null)
      setModel(null);
  }

  protected abstract Class getStartClass();
  protected abstract String getStartName();
  protected abstract Class getEndClass();
  protected abstract String getEndName();

  /**
   * Unregisters from the old model before registering with the new one; null leaves the connection
   * in no model.
   */
  public void setModel(Model model) {
    if (this.model != null)
      this.model.removeConnection(this);
    this.model= model;
    if (this.model != null)
      this.model.addConnection(this);
  }

  /**
   * Rejects a name held by another child or connection of the same model, looked up through
   * getChildOrConnection. Keeping its own name is allowed, and without a model any name passes.
   */
  public boolean canSetName(String name) {
    if (model != null) {
      ModelElement element= model.getChildOrConnection(name);
      if ((element != null) && (element != this))
        return false;
    }
    return true;
  }

  /**
   * Prefixes the model's full name with a dot: model "Paket1" and name "A" give "Paket1.A". No
   * model, or a null or empty model name, yields the bare name.
   */
  public String getFullName() {
    String s= model == null ? null : model.getFullName();
    if (s == null)
      return getName();
    else if (s.equals(""))
      return getName();
    else
      return s + "." + getName();
  }

  public Model getModel() {
    return model;
  }

  /**
   * Clears the end before adding, so the start holds just the new figure; listeners are told after
   * the change.
   */
  public void setStart(ModelFigureElement start) {
    this.start.clear();
    this.start.addAssociate(start);
    for (int i= 0; i < getListenerCount(); i++)
      getListener(i).onSetConnectionStart(this);
  }

  public void setEnd(ModelFigureElement end) {
    this.end.clear();
    this.end.addAssociate(end);
    for (int i= 0; i < getListenerCount(); i++)
      getListener(i).onSetConnectionEnd(this);
  }

  /**
   * First associate of the end, or null while it is empty.
   */
  public ModelFigureElement getStart() {
    return start.isEmpty() ? null : (ModelFigureElement)start.getAssociate(0);
  }

  public ModelFigureElement getEnd() {
    return end.isEmpty() ? null : (ModelFigureElement)end.getAssociate(0);
  }

  /**
   * The base answer refuses every pair; the method is open to overriding.
   */
  public boolean canConnect(ModelFigureElement start, ModelFigureElement end) {
    return false;
  }

  /**
   * Runs after either end loses an associate; dropping one end keeps the connection, and only with
   * both ends empty does it destroy itself.
   */
  private void endDisconnected() {
    if ((getStart() == null) && (getEnd() == null))
      destroy();
  }

  /**
   * Returns a new array holding the same Point objects, or null if no route was set.
   */
  public Point[] getPoints() {
    if (points == null)
      return null;
    Point[] result= new Point[points.length];
    System.arraycopy(points, 0, result, 0, points.length);
    return result;
  }

  /**
   * The label follows the route's centre. A first call with (0,0),(10,20) gives a 10x20 box with
   * centre (5,10); the old centre counts as (0,0), so labelX and labelY grow by 5 and 10. A later
   * call with (10,0),(20,20) has centre (15,10) and moves the label by (10,0). Null or empty input
   * only stores the array.
   */
  public void setPoints(Point[] points) {
    this.points= points;
    if ((points != null) && (points.length != 0)) {
      Rectangle rect= new Rectangle(points[0]);  // Mittelpunkt der Verbindung ermitteln
      for (int i= 1; i < points.length; i++)
        rect.add(points[i]);
      Point newCenter= new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
      if (oldCenter == null)  // 1. Mal
        oldCenter= new Point(0, 0);
      labelX.setInteger(newCenter.x - oldCenter.x + labelX.getInteger());  // Label analog verschieben
      labelY.setInteger(newCenter.y - oldCenter.y + labelY.getInteger());
      oldCenter= newCenter;
    }
  }

}
