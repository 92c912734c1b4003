package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.gardefen.figures.TextFigure;
import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;
import org.gardefen.standard.DragTracker;
import org.gardefen.standard.FigureEnumerator;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;

/**
 * ModelDragTracker allows moving of ModelFigureElements.
 */
public class ModelDragTracker extends DragTracker {
    /** model figure that was clicked on */
    private ModelFigure movedFigure;
    /** list of affected model elements */
    private Vector movedElements = new Vector();
    /** size of selection */
    private Rectangle movedRectangle;
    /** original position of top left point */
    private Point originalPosition;
    /** figure below the mouse cursor */
    private ModelFigure belowFigure;
    /** flags tells wether the selection is moved beyond the edge of it's parent or of the model */
    private boolean fullyContained;
    /** flags tells wether the current mouse position is a valid target to move to */
    private boolean validMovement;
    
    /**
     * Creates a new ModelDragTracker
     * @param editor editor
     * @param figure ModelFigure that was clicked on
     */
    public ModelDragTracker(DrawingEditor editor, ModelFigure figure) {
        // The element position is taken here, before any drag, so mouseUp can move an invalid drag
        // back to it.
        super(editor, figure);
        movedFigure = figure;
        originalPosition = figure.getElement().getPosition();
    }
    
    // ----------------------------------------------------------------------- Notifications
    /**
     * Scans selection and determines what ModelElements are part of this movement.
     * @param e MouseEvent for the pressed mouse button
     * @param x X location of the pressed mouse button
     * @param y Y location of the pressed mouse button
     */
    public void mouseDown(MouseEvent e, int x, int y) {
        super.mouseDown(e, x, y);
        // Figure out what ModelFigureElements are part of this selection
        getUndoActivity().setAffectedFigures(determineAffectedFigures(getActiveView().selection()));
        // Compute selection size
        movedRectangle = movedFigure.displayBox();
        // movedElements was filled by determineAffectedFigures just above. The selection box
        // starts as the clicked figure's box and grows to cover every moved element.
        for (int i = 0; i < movedElements.size(); i++) {
            ModelFigureElement mof = (ModelFigureElement) movedElements.get(i);
            movedRectangle = movedRectangle.union(mof.getBounds());
        }
    }

    /**
     * In this event various conditions are checked if this movement would be valid if the mouse
     * button would be released at this position. Figure below the mouse cursor is set to highlight
     * state based on the result of this check
     * @param e MouseEvent for the pressed mouse button
     * @param x X location of the pressed mouse button
     * @param y Y location of the pressed mouse button
     */
    public void mouseDrag(MouseEvent e, int x, int y) {
        // Mark old selection positon and call the standard method
        Point oldPosition = movedFigure.displayBox().getLocation();
        // The displacement is measured from the figure itself before and after the superclass
        // moves it, not from the mouse coordinates.
        super.mouseDrag(e, x, y);
        // Adjust selection size
        Point newPosition = movedFigure.displayBox().getLocation();
        movedRectangle.translate(newPosition.x - oldPosition.x, newPosition.y - oldPosition.y);
        // Get parent of selection and find figure beneath the mouse cursor
        ModelFigureElement element = movedFigure.getElement();
        // The dragged figure is excluded, otherwise it would always be the figure found below the
        // cursor.
        Figure figure = drawing().findFigureWithout(x, y, movedFigure);
        // inside: the whole selection box lies within the figure under the cursor.
        boolean inside = figure != null && figure.displayBox().contains(movedRectangle); // Inside of the figure below the cursor.
        // outside: nothing is under the cursor, and the element either sits directly in the model
        // or no longer overlaps its old parent at all. Partial overlap of the old parent counts as
        // neither. Highlight and validMovement are recomputed only when the figure below or this
        // combined result changes. Without any drag, validMovement stays false and mouseUp undoes.
        boolean outside = figure == null && (element.getParent() instanceof Model || !element.getParent().getBounds().intersects(movedRectangle)); // Outside of all figures.
        // Did we move beyond the parent ? Or was the figure below the mouse cursor changed ?
        if (figure != belowFigure || (inside || outside) != fullyContained) {
            // Clear highlight state of old figure
            if (belowFigure != null) {
                belowFigure.setDecoration(null);
                belowFigure = null;
            }
            // Remember wether we still are inside the parent ...
            fullyContained = inside || outside;
            // ... and set highlight of the new figure
            if (figure instanceof ModelFigure) {
                belowFigure = (ModelFigure) figure;
                ModelFigureElement parent = belowFigure.getElement();
                if (!fullyContained) {
                    // going outside of the parent
                    belowFigure.setDecoration(Color.YELLOW);
                    validMovement = false;
                } else if (parent == element.getParent()) {
                    // moved within the same parent
                    belowFigure.setDecoration(Color.GREEN);
                    validMovement = true;
                } else if (element.canSetParent(parent) && parent.canAddChild(element)) {
                    // Only a movement of at most one element may change parent. Yellow marks a
                    // refusal caused by the selection, red a refusal by the model.
                    if (movedElements.size() <= 1) {
                        // moving into a new parent
                        belowFigure.setDecoration(Color.GREEN);
                        validMovement = true;
                    } else {
                        // a selection of several elements can't be moved into a different parent
                        belowFigure.setDecoration(Color.YELLOW);
                        validMovement = false;
                    }
                } else {
                    // Illegal move
                    belowFigure.setDecoration(Color.RED);
                    validMovement = false;
                }
            } else {
                // no figure below cursor
                belowFigure = null;
                // With no figure below, the model is the target parent and nothing is highlighted.
                ModelFigureElement parent = ((ModelDrawing) drawing()).getModel();
                if (figure == null && !fullyContained) {
                    // empty space, but still partly over the old parent
                    validMovement = false;
                } else if (parent == element.getParent()) {
                    // moved within the same parent
                    validMovement = true;
                } else if (element.canSetParent(parent) && parent.canAddChild(element)) {
                    // moving into a new parent
                    validMovement = movedElements.size() <= 1;
                } else {
                    // Illegal move
                    validMovement = false;
                }
            }
        }
    }
    
    /**
     * In this notification the new position will be set if the movement is valid. If there was
     * a parent assigned it will be.
     * @param e MouseEvent for the pressed mouse button
     * @param x X location of the pressed mouse button
     * @param y Y location of the pressed mouse button
     */
    public void mouseUp(MouseEvent e, int x, int y) {
        super.mouseUp(e, x, y);
        // Get selection root
        ModelFigureElement element = movedFigure.getElement();
        if (belowFigure != null)
            // Remove highlight state of figure below cursor
            belowFigure.setDecoration(null);
        if (!validMovement) {
            // Position is invalid, undo everything!
            UndoActivity activity = getUndoActivity();
            // The undo moves the figures from their current location back to the position recorded
            // in the constructor.
            activity.setOriginalPoint(originalPosition);
            activity.setBackupPoint(movedFigure.displayBox().getLocation());
            getUndoActivity().undo();
        } else {
            // Position is valid
            if (belowFigure != null) {
                // Set figure below cursor as new parent of the dragged selection
                ModelFigureElement oldParent = element.getParent();
                ModelFigureElement newParent = belowFigure.getElement();
                // Only the clicked figure's element is reparented. A multi-element move is valid
                // only within the same parent, so it never reaches setParent.
                if (oldParent != newParent)
                    element.setParent(newParent);
            } else {
                // Set model as parent of the dragged selection
                Model model = ((ModelDrawing) drawing()).getModel();
                ModelFigureElement parent = element.getParent();
                if (parent != model)
                    element.setParent(model);
            }
        }
    }
    
    // ----------------------------------------------------------------------- Additional Methods
    /**
     * Adds parent to vector and calls itself for all children of parent if parent isn't a model.
     * This will create a parent-subtree in the given vector.
     * @param target vector to add things to
     * @param element parent of subtree to add
     */
    private void addModelSubTree(Vector target, ModelFigureElement element) {
        // Add parent, if necessary
        if (!target.contains(element))
            target.add(element);
        // A nested Model is added, but its contents are not descended into.
        if (!(element instanceof Model)) {
            // Add children of parent
            for (int i = 0; i < element.getChildCount(); i++)
                addModelSubTree(target, element.getChild(i));
        }
    }
    /**
     * Scans the selected figures for ModelFigure, ModelConnection and TextFigure objects and
     * returns the figures of the moved model elements, the fully moved connections and the
     * labels that have to be moved as well.
     * @param figureEnum selected figures
     * @return figures affected by this movement
     */
    private FigureEnumeration determineAffectedFigures(FigureEnumeration figureEnum) {
        // A moveable figure contributes its element's subtree. A non-moveable one contributes its
        // parent's subtree instead. Connections and text labels that are selected directly are
        // collected as they are.
        Vector figures = new Vector();
        Vector fullyMovedConnections = new Vector();
        Vector partiallyMovedConnections = new Vector();
        Vector labels = new Vector();
        while (figureEnum.hasNextFigure()) {
            Figure f = figureEnum.nextFigure();
            if (f instanceof ModelFigure) {
                ModelFigure mf = (ModelFigure) f;
                // Figure has a related ModelElement
                if (mf.getMoveable()) {
                    // the associated ModelElement is moveable
                    ModelFigureElement element = mf.getElement();
                    // grab it and the entire tree below it
                    addModelSubTree(figures, element);
                } else {
                    // the associated ModelElement isn't moveable
                    // so instead grab the parent of the ModelElement
                    ModelFigureElement element = mf.getElement().getParent();
                    // and it's entire tree
                    addModelSubTree(figures, element);
                }
            } else if (f instanceof ModelConnection) {
                // Figure is a connection
                fullyMovedConnections.add(f);
            } else if (f instanceof TextFigure) {
                // Figure is a TextFigure
                // Add the figure to the selection so it will be moved
                labels.add(f);
            }
        }
        ModelDrawing drawing = (ModelDrawing) drawing();
        Model model = drawing.getModel();
        // A connection whose two ends both move is moved as a whole, added only once. Every
        // connection touching a moved element is also collected so its label can be dropped below.
        for (int i = 0; i < model.getConnectionCount(); i++) {
            // Check all connections in the model
            ModelConnectionElement conn = model.getConnection(i);
            ModelElement start = conn.getStart();
            ModelElement end = conn.getEnd();
            boolean moveStart = figures.contains(start);
            boolean moveEnd = figures.contains(end);
            if (moveStart && moveEnd) {
                // If both endpoints are affected, the connection will be moved
                ModelConnection moc = drawing.getConnectionFigure(conn);
                // but take only one
                if (!fullyMovedConnections.contains(moc))
                    fullyMovedConnections.add(moc);
            }
            if (moveStart || moveEnd) {
                // Collect connections with 1 or 2 endpoints attached
                ModelConnection moc = drawing.getConnectionFigure(conn);
                if (!partiallyMovedConnections.contains(moc))
                    partiallyMovedConnections.add(moc);
            }
        }
        // Labels of connections attached to moved elements are taken out of the separately moved
        // labels.
        for (int i = 0; i < partiallyMovedConnections.size(); i++) {
            ModelConnection moc = (ModelConnection) partiallyMovedConnections.get(i);
            TextFigure label = moc.getLabelFigure();
            if (labels.contains(label))
                labels.remove(label);
        }
        // Walks backwards so remove(i) does not skip entries. Elements that have an ancestor in
        // the list are removed, so only the topmost elements remain. The walk relies on every
        // parent chain ending at a Model.
        for (int i = figures.size() - 1; i >= 0; i--) {
            // Remove children that are affected by a parent
            ModelFigureElement mof = (ModelFigureElement) figures.get(i);
            ModelFigureElement parent = mof.getParent();
            // Go up the parent tree. There is always a parent
            // and at last it's the model we will stop there
            while (!(parent instanceof Model)) {
                if (figures.contains(parent)) {
                    figures.remove(i);
                    break;
                }
                parent = parent.getParent();
            }
        }
        // Remember involved ModelElements
        movedElements.addAll(figures);
        // The result lists element figures first, then whole connections, then labels.
        Vector result = new Vector();
        for (int i = 0; i < figures.size(); i++)
            result.add(drawing.getElementFigure((ModelFigureElement) figures.get(i)));
        result.addAll(fullyMovedConnections);
        result.addAll(labels);
        return new FigureEnumerator(result);
    }
}
