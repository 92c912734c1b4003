package org.lannodex.limo.drawing;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.gardefen.figures.LineConnection;
import org.gardefen.framework.ConnectionFigure;
import org.gardefen.framework.Figure;
import org.gardefen.standard.ConnectionTool;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.util.LogFile;

/**
 * Connection tool for ModelConnectionElements
 */
public abstract class ModelConnectionTool extends ConnectionTool {
    /** Main application */
    private Application parent;
    /** Allowed type for source of connection */
    private Class startType;
    /** Name of source attribute */
    private String startName;
    /** Allowed type for target of connection */
    private Class endType;
    /** Name of target attribute */
    private String endName;
    /** Type of connection element */
    private Class modelClass;
    /** New connection element */
    private ModelConnectionElement newElement;
    
    /**
     * Creates a new ModelConnectionTool
     * @param parent Main application
     * @param modelClass Type of ModelConnectionElement to create
     * @param startType Allowed type for source of connection
     * @param startName Name of source attribute
     * @param endType Allowed type for target of connection
     * @param endName Name of target attribute
     */
    public ModelConnectionTool(Application parent, Class modelClass, Class startType, String startName, Class endType, String endName) {
        // No prototype figure is passed; createConnection below builds every connection figure
        // itself.
        super(parent, null);
        this.parent = parent;
        this.startType = startType;
        this.startName = startName;
        this.endType = endType;
        this.endName = endName;
        this.modelClass = modelClass;
    }
    
    /**
     * Creates a plain line connection without decorations
     * @return ConnectionFigure
     */
    protected ConnectionFigure createConnection() {
        // The line exists only while dragging: mouseUp removes and releases it, so it carries no
        // arrow decorations.
        LineConnection connection = new LineConnection();
        connection.setStartDecoration(null);
        connection.setEndDecoration(null);
        return connection;
    }
    
    /**
     * Creates the appropriate ModelConnectionElement
     * @param model Model
     * @param start Source of connection
     * @param end Target of connection
     * @return ModelConnectionElement
     */
    protected abstract ModelConnectionElement createElement(Model model, ModelElement start, ModelElement end);
    
    /**
     * Returns a connection between the same two elements that have already been joined by the given connection.
     * @param element ModelConnectionElement to find related connections for
     * @return found connection
     */
    private ModelConnection getConflictingConnection(ModelConnectionElement element) {
        // Only association ends of the start element are searched. The first other connection that
        // joins the same two elements, in either direction, is returned; null if there is none.
        ModelFigureElement start = element.getStart();
        ModelFigureElement end = element.getEnd();
        // Search were there is already a connection with the same two endpoints
        for (int i = 0; i < start.getAttributeCount(); i++) {
            ModelAttribute attrib = start.getAttribute(i);
            if (attrib instanceof ModelAssociationEnd) {
                // Check all associations of start element
                ModelAssociationEnd assoc = (ModelAssociationEnd) attrib;
                for (int j = 0; j < assoc.getAssociateCount(); j++) {
                    ModelElement value = assoc.getAssociate(j);
                    if (value instanceof ModelConnectionElement) {
                        // Has an association to a ModelConnectionElement
                        ModelConnectionElement connection = (ModelConnectionElement) value;
                        ModelFigureElement from = connection.getStart();
                        ModelFigureElement to = connection.getEnd();
                        // Is the found connection not the element that started this process?
                        if (connection != element) {
                            // Not a double connection ?
                            if (connection.getPoints() == null || connection.getPoints().length < 3) {
                                // Connections with three or more points already have a bend, so
                                // they are not counted as overlapping.
                                if (from == start && to == end || from == end && to == start) {
                                    // Connection is a double connection, return it's figure
                                    return ((ModelDrawing) drawing()).getConnectionFigure(connection);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * The figure added by this drag is fetched first so it is still at hand after the superclass
     * finishes the release.
     */
    public void mouseUp(MouseEvent e, int x, int y) {
        // Get newly created connection and call the original method
        ConnectionFigure fig = (ConnectionFigure) getAddedFigure();
        super.mouseUp(e, x, y);
        // Cleared on every release, so getElement returns null unless this release created an
        // element.
        newElement = null;
        if (fig != null) {
            // Get endpoints of new connection
            ModelFigure startFigure = (ModelFigure) fig.startFigure();
            ModelFigure endFigure = (ModelFigure) fig.endFigure();
            // Are the endpoints valid ?
            if (startFigure != null && endFigure != null) {
                // Get endpoint's ModelElements
                ModelFigureElement startElement = startFigure.getElement();
                ModelFigureElement endElement = endFigure.getElement();
                // Remove new ModelConnection from drawing
                drawing().remove(fig);
                // The dragged line is only a gesture and is dropped whenever both ends hit
                // figures. Any figure shown for the new element is looked up later through
                // getConnectionFigure.
                fig.release();
                // A throwaway instance of modelClass is made only to ask canConnect, so modelClass
                // needs a public no-argument constructor. Any exception here is logged and leaves
                // newElement null or half-handled.
                try {
                    // Create a temporary ModelConnectionElement
                    ModelConnectionElement temp = (ModelConnectionElement) modelClass.newInstance();
                    // Check if a connection between both enpoints can be made
                    if (temp.canConnect(startElement, endElement)) {
                        // Yes, create a real ModelConnectionElement
                        newElement = createElement(((ModelDrawing) drawing()).getModel(), startElement, endElement);
                        // Check if there are 2 connections connecting the same figures
                        ModelConnection conflicting = getConflictingConnection(newElement);
                        if (conflicting != null) {
                            // Yes, calculate new points so the connections will appear separated
                            // Get real ModelConnection that was just created
                            ModelConnection moc = ((ModelDrawing) drawing()).getConnectionFigure(newElement);
                            // Get endpoints of the new connection
                            Point p1 = moc.startPoint();
                            Point p2 = moc.endPoint();
                            // Calculate offsets of the new points from the center
                            Point center = moc.center();
                            // The offsets come out as dy/2 and dx/2. Example: p1 (0,0) and p2
                            // (100,0) give dx 100, dy 0 and alpha 0, so offsetX is 0 and offsetY
                            // is 50. For dx 0, dy/dx is Infinity and alpha is pi/2. Equal points
                            // give NaN, and casting NaN to int yields offsets of 0.
                            double dx = Math.abs(Math.abs(p1.x - p2.x));
                            double dy = Math.abs(Math.abs(p1.y - p2.y));
                            double length = Math.sqrt(dx * dx + dy * dy);
                            double alpha = Math.atan(dy / dx);
                            int offsetX = (int) (Math.sin(alpha) * length / 2.0);
                            int offsetY = (int) (Math.cos(alpha) * length / 2.0);
                            // dx and dy have no sign: where x and y rise or fall together, the
                            // offset across the line is (dy/2, -dx/2)
                            if ((p1.x - p2.x) * (p1.y - p2.y) > 0)
                                offsetY = -offsetY;
                            // The two inserted points sit on opposite sides of the center, so the
                            // two connections bend away from each other. Index 1 is directly after
                            // the start point.
                            Point newPoint1 = new Point(center.x + offsetX, center.y + offsetY);
                            // Add new point to connection
                            moc.insertPointAt(newPoint1, 1);
                            // Add second new point to other connection
                            Point newPoint2 = new Point(center.x - offsetX, center.y - offsetY);
                            conflicting.insertPointAt(newPoint2, 1);
                        }
                    } else {
                        // Display error and beep
                        parent.showStatus(Resource.getString("TXT_ILLEGAL_CONNECTION") + ": " + startElement.getName() + " --> " + endElement.getName());
                        // A refused connection creates no element. It is only reported in the
                        // status line with a beep.
                        parent.getToolkit().beep();
                    }
                } catch (Exception ex) { LogFile.log(ex);}
            } else {
                // Check if both endpoints are invalid (User clicked at the same spot)
                if (startFigure == null && endFigure == null) {
                    // Remove new ModelConnection
                    drawing().remove(fig);
                    fig.release();
                    // Both ends are empty when the button was released without reaching another
                    // figure. The figure under the cursor then gets a connection to itself if
                    // canConnect allows it, and any exception is logged.
                    Figure figure = drawing().findFigure(x, y);
                    // Is this a ModelFigure ?
                    if (figure instanceof ModelFigure) {
                        try {
                            // Create ModelConnectionElements with the same start- and endpoint
                            ModelFigureElement element = ((ModelFigure) figure).getElement();
                            ModelConnectionElement temp = (ModelConnectionElement) modelClass.newInstance();
                            if (temp.canConnect(element, element)) {
                                newElement = createElement(((ModelDrawing) drawing()).getModel(), element, element);
                            }
                        } catch (Exception ex){ LogFile.log(ex);}
                    }
                }
            }
        }
    }
    
    /** Returns newly created ModelConnectionElement */
    public ModelConnectionElement getElement() {return newElement;}
    public void mouseDrag(MouseEvent e, int x, int y) {
        super.mouseDrag(e, x, y);
        parent.followPointer(x, y);
    }
}
