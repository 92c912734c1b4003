package org.lannodex.limo.drawing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.gardefen.framework.Figure;
import org.gardefen.standard.StandardDrawing;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/**
 * Drawing implementation for ModelFigures and ModelConnections.
 */
public class ModelDrawing extends StandardDrawing implements ModelListener {
    /** Hashtable to store pairs of ModelElement and ModelFigure objects */
    private Hashtable elements = new Hashtable();
    /** Hashtable to store pairs of ModelConnectionElement and ModelConnection objects */
    private Hashtable connections = new Hashtable();
    /** Current Model */
    private Model model;
    
    /**
     * Creates a new ModelDrawing
     * @param root root element of the model
     */
    public ModelDrawing(Model root) {
        // Order matters here. Listening starts first, then element figures are created and placed,
        // then attributes and associates are applied in a second pass once all figures exist, and
        // connections come last.
        model = root;
        model.addListener(this);
        addChildFigures(root);
        initializeChildFigures(root);
        addConnectionFigures(root);
    }
    
    // ----------------------------------------------------------------------- Initialization
    /**
     * Recursively creates all necessary ModelFigure objects for a given ModelFigureElement.
     * @param element ModelFigureElement
     */
    private void addChildFigures(ModelFigureElement element) {
        // The handlers called here are empty in this class. Lookups find only figures registered
        // through putElementFigure, and missing figures are skipped.
        for (int i = 0; i < element.getChildCount(); i++) {
            ModelFigureElement child = element.getChild(i);
            onCreateChild(element, child);
            ModelFigure figure = getElementFigure(child);
            if (figure != null) {
                // Set parent, bounds and name of figure
                figure.onSetParent(element);
                figure.onSetBounds(child);
                figure.onSetName(child);
            }
            // Nested Models are not descended into.
            if (!(child instanceof Model))
                addChildFigures(child);
        }
    }
    
    /**
     * Initializes ModelFigures with values of the given ModelFigureElement.
     * @param element ModelFigureElement
     */
    private void initializeChildFigures(ModelFigureElement element) {
        for (int i = 0; i < element.getChildCount(); i++) {
            ModelFigureElement child = element.getChild(i);
            ModelFigure figure = getElementFigure(child);
            if (figure != null) {
                // Set start values
                for (int j = 0; j < child.getAttributeCount(); j++) {
                    ModelAttribute attr = child.getAttribute(j);
                    // Empty attributes are skipped. A multiple association end holds a Vector of
                    // associates, and a single one holds the element itself.
                    if (!attr.isEmpty()) {
                        if (attr instanceof ModelPrimitiveAttribute) {
                            ModelPrimitiveAttribute pa = (ModelPrimitiveAttribute) attr;
                            figure.onSetAttribute(child, pa.getName(), pa.getValue());
                        } else if (attr instanceof ModelAssociationEnd) {
                            ModelAssociationEnd ae = (ModelAssociationEnd) attr;
                            if (ae.isMultiple()) {
                                Vector v = (Vector) ae.getValue();
                                for (int k = 0; k < v.size(); k++)
                                    figure.onAddAssociate(child, ae, (ModelElement) v.elementAt(k));
                            } else {
                                figure.onAddAssociate(child, ae, (ModelElement) ae.getValue());
                            }
                        }
                    }
                }
            }
            if (!(child instanceof Model))
                initializeChildFigures(child);
        }
    }

    /**
     * Creates all necessary ModelConnection objects for the connections of the given Model.
     * @param root Model
     */
    private void addConnectionFigures(Model root) {
        for (int i = 0; i < root.getConnectionCount(); i++) {
            ModelConnectionElement element = root.getConnection(i);
            // Runs after both element passes, so the element figures are already registered when
            // connection figures are looked up.
            onCreateConnection(root, element);
            ModelConnection figure = getConnectionFigure(element);
            if (figure != null)
                // Restore original position of the label
                figure.restoreLabelPosition();
        }
    }
    // ----------------------------------------------------------------------- Model manipulation
    
    public Figure orphan(Figure figure) {
        // Has figure an related ModelElement ?
        if (figure instanceof ModelFigure && ((ModelFigure) figure).getElement() != null) {
            // Figures with a model element are not taken out of the drawing here. Their element is
            // destroyed if canDestroy allows it, otherwise nothing changes.
            ModelFigure mof = (ModelFigure) figure;
            if (mof.getElement().canDestroy())
                mof.getElement().destroy();
        } else if (figure instanceof ModelConnection && ((ModelConnection) figure).getElement() != null) {
            ModelConnection moc = (ModelConnection) figure;
            if (moc.getElement().canDestroy())
                moc.getElement().destroy();
        } else if (figure instanceof ModelConnection.Label) {
            // Connection labels are removed only when canDelete allows it.
            if (((ModelConnection.Label) figure).canDelete())
                super.orphan(figure);
        } else {
            super.orphan(figure);
        }
        // The argument is always returned, even when nothing was removed.
        return figure;
    }
    
    // ----------------------------------------------------------------------- Additional Methods
    /**
     * Add a reference pair between a ModelElement and a ModelFigure
     * @param element ModelElement
     * @param figure ModelFigure
     */
    public void putElementFigure(ModelElement element, ModelFigure figure) {
        // Hashtable rejects null values, so a null figure removes the pair instead.
        if (figure == null)
            elements.remove(element);
        else
            elements.put(element, figure);
    }
    
    /**
     * Fetch related ModelFigure for the given ModelElement
     * @param element ModelElement
     * @return ModelFigure associated with element
     */
    public ModelFigure getElementFigure(ModelElement element) {
        // Returns null for elements with no registered figure.
        return (ModelFigure) elements.get(element);
    }
    
    /**
     * Add a reference pair between a ModelConnectionElement and a ModelConnection
     * @param element ModelConnectionElement
     * @param figure ModelConnection
     */
    public void putConnectionFigure(ModelConnectionElement element, ModelConnection figure) {
        if (figure == null)
            connections.remove(element);
        else
            connections.put(element, figure);
    }
    
    /**
     * Fetch related ModelConnection for the given ModelConnectionElement
     * @param element ModelConnectionElement
     * @return ModelConnection associated with element
     */
    public ModelConnection getConnectionFigure(ModelConnectionElement element) {
        return (ModelConnection) connections.get(element);
    }
    
    /** Check wether there are no figures in this drawing */
    public boolean containsNoFigures() {
        return elements.isEmpty() && connections.isEmpty();
    }
    
    /** Remove all associated listeners */
    public void destroy() {
        // Every figure is unregistered as a listener of its element. The tables themselves are
        // left filled.
        Enumeration allElements = elements.keys();
        Enumeration allConnectionElements = connections.keys();
        
        model.removeListener(this);
        while (allElements.hasMoreElements()) {
            ModelElement currentElement = (ModelElement) allElements.nextElement();
            currentElement.removeListener((ModelFigure) elements.get(currentElement));
        }
        while (allConnectionElements.hasMoreElements()) {
            ModelElement currentElement = (ModelElement) allConnectionElements.nextElement();
            currentElement.removeListener((ModelConnection) connections.get(currentElement));
        }
    }

    /**
     * The ModelListener callbacks do nothing in this class.
     */
    public void onAddChild(ModelFigureElement sender, ModelElement child) {}
    public void onCreateChild(ModelFigureElement sender, ModelElement child) {}
    public void onDestroy(ModelElement sender) {}
    public void onRemoveChild(ModelFigureElement sender, ModelElement child) {}
    public void onSetAttribute(ModelElement sender, String name, Object value) {}
    public void onSetBounds(ModelFigureElement sender) {}
    public void onSetName(ModelElement sender) {}
    public void onSetParent(ModelFigureElement sender) {}
    public void onSetPosition(ModelFigureElement sender, int dx, int dy) {}

    /** Returns the model */
    public Model getModel() {return model;}

    public void onAddAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value) {}
    public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value) {}

    public void onCreateConnection(Model model, ModelConnectionElement sender) {}
    public void onSetConnectionStart(ModelConnectionElement sender) {}
    public void onSetConnectionEnd(ModelConnectionElement sender) {}
    public void onSetConnectionPoints(ModelConnectionElement sender) {}

    public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {}
    public void onSetDirty() {}

}
