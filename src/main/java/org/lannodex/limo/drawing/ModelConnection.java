/*
 * Mirrors a ModelConnectionElement as a line figure in a ModelDrawing and keeps the two in step in
 * both directions. Construction registers the figure in the drawing's element-to-figure map and as
 * a listener of the element. It attaches both ends at the centres of the figures of the start and
 * end elements, and restores saved interior points or builds a loop for a self-connection. Drawing
 * edits flow back into the element: connectStart and connectEnd set its ends, changed copies all
 * points into it, and losing both connectors destroys it. Element events flow forward: end changes
 * re-attach the line, a labelY change moves the label, and destruction removes the figure and its
 * label.
 */
package org.lannodex.limo.drawing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import org.gardefen.figures.LineConnection;
import org.gardefen.figures.TextFigure;
import org.gardefen.framework.Connector;
import org.gardefen.framework.Figure;
import org.gardefen.framework.HandleEnumeration;
import org.gardefen.standard.HandleEnumerator;
import org.gardefen.standard.NullHandle;
import org.gardefen.standard.RelativeLocator;
import org.gardefen.util.CollectionsFactory;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/** A figure representing a connection between two other figures
 *
 * @see ModelConnectionElement
 */
public class ModelConnection extends LineConnection implements ModelListener {
  /** Constants for label position */
  public static final int LABEL_HIDDEN = 0;

  /**
   * Constants for label position
   */
  public static final int LABEL_CENTER = 16;

  /**
   * Constants for label position
   *
   * Create Label figure and place it at (labelX, labelY)
   */
  public static final int LABEL_FREE = 32;

  private ModelDrawing drawing;

  private ModelConnectionElement element;

  private String labelText;

  private int labelPosition;

  private Label labelFigure;

  /**
   * Element attributes holding the label's centre; Label.moveBy writes them and updateLabel and
   * onSetAttribute read them.
   */
  private ModelPrimitiveAttribute labelX, labelY;

  /**
   * Label centre captured at construction; restoreLabelPosition uses it once and then clears it.
   */
  private Point savedLabelPosition;

  /** A figure that represents the label */
  public class Label extends TextFigure {
    /**
     * Set to true only just before the label is removed from the drawing.
     */
    private boolean canDelete;

    public ModelConnection getFigure() {
      return ModelConnection.this;
    }

    public void setCanDelete(boolean value) {
      canDelete = value;
    }

    public boolean canDelete() {
      return canDelete;
    }

    /**
     * The label offers four handles, one at each corner of its box.
     */
    public HandleEnumeration handles() {
      List handles = CollectionsFactory.current().createList();
      handles.add(new NullHandle(this, RelativeLocator.northWest()));
      handles.add(new NullHandle(this, RelativeLocator.northEast()));
      handles.add(new NullHandle(this, RelativeLocator.southEast()));
      handles.add(new NullHandle(this, RelativeLocator.southWest()));
      return new HandleEnumerator(handles);
    }

    /**
     * Moving the label only writes the attributes; labelX is written first because onSetAttribute
     * repositions the figure when it sees labelY change. For example, a centre of (100,50) moved
     * by (5,-3) becomes (105,47).
     */
    public void moveBy(int dx, int dy) {
      int x = labelX.getInteger();
      int y = labelY.getInteger();
      labelX.setInteger(x + dx);
      labelY.setInteger(y + dy);
    }

    /**
     * Moves the figure itself with change notification, and skips the notification entirely for a
     * zero move.
     */
    public void doMoveBy(int dx, int dy) {
      if (dx != 0 || dy != 0) {
        willChange();
        basicMoveBy(dx, dy);
        changed();
      }
    }
  }

  public ModelConnection(ModelDrawing drawing, ModelConnectionElement element) {
    this.drawing = drawing;
    this.element = element;

    // The element must carry "labelX" and "labelY" primitive attributes, or the cast or getInteger
    // fails here.
    labelX = (ModelPrimitiveAttribute) element.getAttribute("labelX");
    labelY = (ModelPrimitiveAttribute) element.getAttribute("labelY");
    savedLabelPosition = new Point(labelX.getInteger(), labelY.getInteger());

    // The figure is registered for its element before the ends are attached, so the drawing can
    // map the element to this figure from now on.
    drawing.putConnectionFigure(element, this);
    element.addListener(this);

    /* Make it not rendered with graphics decoration */
    setStartDecoration(null);
    setEndDecoration(null);
    // Saved points are read before the ends are attached, so the interior points restored below
    // are the stored ones.
    Point[] points = element.getPoints();

    onSetConnectionStart(element);
    onSetConnectionEnd(element);

    // With no saved points and the same start and end, a loop is built. For bounds (100,100,60,40)
    // the points are top (130,60), right-top (200,60) and right (200,120). Each is inserted at
    // index 1, so the final order is start, right, right-top, top, end.
    if (points == null || points.length == 0) {
      // it's a loop
      if (element.getStart() == element.getEnd()) {
        Rectangle bounds = element.getStart().getBounds();
        Point topPoint = new Point(bounds.x + bounds.width / 2, bounds.y - 40);
        Point rightTopPoint = new Point(bounds.x + bounds.width + 40, bounds.y - 40);
        Point rightPoint = new Point(bounds.x + bounds.width + 40, bounds.y + bounds.height / 2);
        insertPointAt(topPoint, 1);
        insertPointAt(rightTopPoint, 1);
        insertPointAt(rightPoint, 1);
      }
    } else {
      // The first and last saved points are skipped because the endpoints come from the figure
      // centres; interior point i goes back to index i.
      for (int i = 1; i < points.length - 1; i++) {
        Point point = points[i];
        super.insertPointAt(point, i);
      }
    }
  }

  public ModelConnectionElement getElement() {
    return element;
  }

  public boolean canConnect(Figure start, Figure end) {
    if (start instanceof ModelFigure && end instanceof ModelFigure) {
      return element.canConnect(((ModelFigure) start).getElement(),
        ((ModelFigure) end).getElement());
    }
    return false;
  }

  /**
   * Uses super.connectStart because this class's connectStart writes back to the element instead
   * of attaching the figure. If the start element has no figure in the drawing, nothing happens.
   */
  public void onSetConnectionStart(ModelConnectionElement sender) {
    ModelFigureElement e = sender.getStart();
    ModelFigure figure = (e == null) ? null : drawing.getElementFigure(e);
    if (figure != null) {
      int x = figure.center().x;
      int y = figure.center().y;
      Connector connector = figure.connectorAt(x, y);
      super.connectStart(connector);
      startPoint(x, y);
    }
  }

  public void onSetConnectionEnd(ModelConnectionElement sender) {
    ModelFigureElement e = sender.getEnd();
    ModelFigure figure = (e == null) ? null : drawing.getElementFigure(e);
    if (figure != null) {
      int x = figure.center().x;
      int y = figure.center().y;
      Connector connector = figure.connectorAt(x, y);
      super.connectEnd(connector);
      endPoint(x, y);
    }
  }

  public void onAddAssociate(ModelElement sender, ModelAssociationEnd association,
    ModelElement value) {
  }

  public void onAddChild(ModelFigureElement sender, ModelElement child) {
  }

  public void onCreateChild(ModelFigureElement sender, ModelElement child) {
  }

  public void onCreateConnection(Model model, ModelConnectionElement sender) {
  }

  /**
   * Events about other elements are ignored. The element's map entry is cleared, the label is
   * removed and released, and the figure leaves the drawing if it is still there.
   */
  public void onDestroy(ModelElement sender) {
    if (sender == element) {
      if (element != null) {
        drawing.putConnectionFigure(element, null);
        element = null;
      }
      if (labelFigure != null) {
        labelFigure.setCanDelete(true);
        drawing.remove(labelFigure);
        labelFigure.release();
        labelFigure = null;
      }
      setLabelPosition(LABEL_HIDDEN);
      if (drawing.includes(this)) {
        drawing.remove(this);
      }
      release();
    }
  }

  public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association,
    ModelElement value) {
  }

  public void onRemoveChild(ModelFigureElement sender, ModelElement child) {
  }

  public void onSetAttribute(ModelElement sender, String name, Object value) {
    // not used here
  }

  public void onSetBounds(ModelFigureElement sender) {
  }

  public void onSetName(ModelElement sender) {
  }

  public void onSetParent(ModelFigureElement sender) {
  }

  public void onSetPosition(ModelFigureElement sender, int dx, int dy) {
  }

  /**
   * Only a labelY change moves the label. For example, labelX 200, labelY 100 and a label of size
   * 40x14 give the box (180,93) to (220,107).
   */
  public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {
    if (labelY == mpa && labelFigure != null) {
      Dimension size = labelFigure.size();
      Point origin = new Point(labelX.getInteger() - size.width / 2,
        labelY.getInteger() - size.height / 2);
      Point corner = new Point(origin);
      corner.translate(size.width, size.height);
      labelFigure.displayBox(origin, corner);
    }
  }

  public void onSetConnectionPoints(ModelConnectionElement sender) {
    // not used here
  }

  /**
   * Sets the end element of the underlying connection element to the
   * element of the connector's owner figure.
   */
  public void connectEnd(Connector end) {
    // This does not attach the figure itself; attachment happens in onSetConnectionEnd. The
    // connector's owner must be a ModelFigure or the cast throws.
    element.setEnd(((ModelFigure) end.owner()).getElement());
  }

  /**
   * Sets the start element of the underlying connection element to the
   * element of the connector's owner figure.
   */
  public void connectStart(Connector start) {
    element.setStart(((ModelFigure) start.owner()).getElement());
  }

  /**
   * Disconnects the connection from its end figure.
   * Unregisters the connection with the end figure.
   */
  public void disconnectEnd() {
    // Once neither end has a connector, the element is destroyed.
    super.disconnectEnd();
    if (getStartConnector() == null) {
      element.destroy();
    }
  }

  /**
   * Disconnect the connection from its start figure.
   * Unregisters the connection with the start figure.
   */
  public void disconnectStart() {
    super.disconnectStart();
    if (getEndConnector() == null) {
      element.destroy();
    }
  }

  /**
   * Each point, endpoints included, is copied into a new Point, so the element does not hold the
   * figure's own Point objects.
   */
  private void transferPoints() {
    Point[] points = new Point[pointCount()];
    for (int i = 0; i < pointCount(); i++) {
      points[i] = new Point(pointAt(i));
    }
    element.setPoints(points);
  }

  public String getLabel() {
    return labelText;
  }

  public void setLabel(String label) {
    labelText = label;
    updateLabel();
  }

  public int getLabelPosition() {
    return labelPosition;
  }

  public void setLabelPosition(int position) {
    labelPosition = position;
    updateLabel();
  }

  public void setLabelFont(Font font) {
    if (labelFigure != null) {
      labelFigure.setFont(font);
    }
  }

  /**
   * Only the low eight bits of labelPosition are compared with LABEL_HIDDEN. A hidden position
   * removes any existing label; any other position creates the label if needed, shows "(null)" for
   * a missing text, and centres it on (labelX, labelY).
   */
  private void updateLabel() {
    if (labelFigure != null && (labelPosition & 0xff) == LABEL_HIDDEN) {
      labelFigure.setCanDelete(true);
      drawing.remove(labelFigure);
      labelFigure.release();
      labelFigure = null;
    } else {
      if (labelFigure == null && (labelPosition & 0xff) != ModelConnection.LABEL_HIDDEN) {
        labelFigure = new Label();
        labelFigure.setReadOnly(true);
        labelFigure.setFont(new Font("Helvetica", Font.PLAIN, 12));
        drawing.add(labelFigure);
      }
      if (labelFigure != null) {
        labelFigure.setText((labelText == null)?"(null)":labelText);

        Dimension size = labelFigure.size();
        Point origin = new Point(labelX.getInteger() - size.width / 2,
          labelY.getInteger() - size.height / 2);
        Point corner = new Point(origin);
        corner.translate(size.width, size.height);
        labelFigure.displayBox(origin, corner);
      }
    }
  }

  /** Brings the connection, and the label if any, in front of other figures */
  public void bringToFront() {
    drawing.bringToFront(this);
    if (labelFigure != null) {
      drawing.bringToFront(labelFigure);
    }
  }

  /** Removes the inner point equal to p if it lies close to a neighbouring point */
  public void checkPoint(Point p) {
    // Only interior points are examined, and at most one is removed: the first that equals p and
    // lies close to either neighbour.
    for (int i = 1; i < pointCount() - 1; i++) {
      Point current = pointAt(i);
      if (current.equals(p)) {
        if (areClose(p, pointAt(i - 1)) || areClose(p, pointAt(i + 1))) {
          removePointAt(i);
          break;
        }
      }
    }
  }

  private boolean areClose(Point p, Point q) {
    int dx = Math.abs(p.x - q.x);
    int dy = Math.abs(p.y - q.y);
    // Close means less than 5 pixels apart on both axes; (10,10) and (14,6) are close, but (10,10)
    // and (15,10) are not.
    return dx < 5 && dy < 5;
  }

  public void onSetDirty() {
  }

  /** Gets the managed label figure, can be null */
  public org.gardefen.figures.TextFigure getLabelFigure() {
    return labelFigure;
  }

  /** Sets the changed flag and passes the points on to the element */
  public void changed() {
    // Every change of the connection also pushes its full point list into the element.
    super.changed();
    transferPoints();
  }

  /** Returns label position to the saved state */
  public void restoreLabelPosition() {
    // Only the first call after construction has an effect, because the saved position is cleared
    // after use.
    if (savedLabelPosition != null) {
      labelX.setInteger(savedLabelPosition.x);
      labelY.setInteger(savedLabelPosition.y);
      savedLabelPosition = null;
    }
  }
}
