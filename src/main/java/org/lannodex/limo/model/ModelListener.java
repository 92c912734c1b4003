/*
 * Declares callbacks for changes to model elements: names, positions and bounds, nesting,
 * attributes, associations, connections, destruction and the dirty state. Most callbacks pass the
 * sender that changed.
 */
package org.lannodex.limo.model;

/**
 * Receives the changes of model elements; ModelAdapter is the empty implementation.
 */
public interface ModelListener {

    void onSetName(ModelElement sender);

    void onSetPosition(ModelFigureElement sender, int dx, int dy);

    void onSetBounds(ModelFigureElement sender);

    void onSetParent(ModelFigureElement sender);

    void onCreateChild(ModelFigureElement sender, ModelElement child);

    void onAddChild(ModelFigureElement sender, ModelElement child);

    void onRemoveChild(ModelFigureElement sender, ModelElement child);

    void onSetAttribute(ModelElement sender, String name, Object value);

    /**
     * Overload of onSetAttribute that passes the primitive attribute object instead of a name and
     * a value.
     */
    void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa);

    /**
     * Both association callbacks pass the association end and the element added to it or removed
     * from it.
     */
    void onAddAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value);

    void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value);

    void onDestroy(ModelElement sender);

    void onCreateConnection(Model model, ModelConnectionElement sender);

    void onSetConnectionStart(ModelConnectionElement sender);

    void onSetConnectionEnd(ModelConnectionElement sender);

    void onSetConnectionPoints(ModelConnectionElement sender);

    /**
     * The only callback that takes no arguments.
     */
    void onSetDirty();
}
