package org.lannodex.limo.model;

/*
 * Basisklasse fuer ModelElement-Listener
 */
public class ModelAdapter implements ModelListener
   {
   /**
    * Wird aufgerufen, wenn sich der Name des Elements geaendert hat
    */
   public void onSetName(ModelElement sender)
      {
      }

   /**
    * Wird aufgerufen, wenn sich die Position des Elements geaendert hat
    */
   public void onSetPosition(ModelFigureElement sender, int dx, int dy)
      {
      }

   /**
    * Wird aufgerufen, wenn sich die Gestalt des Elements geaendert hat
    */
   public void onSetBounds(ModelFigureElement sender)
      {
      }

   /**
    * Wird aufgerufen, wenn sich der uebergeordnete Container des Elements geaendert hat
    */
   public void onSetParent(ModelFigureElement sender)
      {
      }

   /**
    * Wird aufgerufen, nach Erzeugen einer untergeordneten Gestalt
    */
   public void onCreateChild(ModelFigureElement sender, ModelElement child)
      {
      }

   /**
    * Wird aufgerufen, nach Hinzufuegen des Elements zu einer untergeordneten Gestalt
    */
   public void onAddChild(ModelFigureElement sender, ModelElement child)
      {
      }

   /**
    * Wird aufgerufen, wenn ein Element in einer untergeordneten Gestalt geloescht wurde
    */
   public void onRemoveChild(ModelFigureElement sender, ModelElement child)
      {
      }

   /**
    * Wird aufgerufen, nach Zuordnen einer benannten Eigenschaft des Elements
    */
   public void onSetAttribute(ModelElement sender, String name, Object value)
      {
      }

   /**
    * Wird aufgerufen, nach Zuordnen einer einfachen Eigenschaft des Elements
    */
   public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa)
      {
      }

   /**
    * Wird aufgerufen, nach dem Verbinden des Elements mit einem anderen Element
    */
   public void onAddAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value)
      {
      }

   /**
    * Wird aufgerufen, nach dem Auflösen einer Verbindung des Elements
    */
   public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value)
      {
      }

   /**
    * Wird aufgerufen, nach Entfernen des Elements
    */
   public void onDestroy(ModelElement sender)
      {
      }

   /**
    * Wird aufgerufen, wenn innerhalb eines modells eine neue Verbindung hinzugefuegt wurde
    */
   public void onCreateConnection(Model model, ModelConnectionElement sender)
      {
      }

   /**
    * Wird aufgerufen, wenn der Startpunkt der Kurve veraendert wurde
    */
   public void onSetConnectionStart(ModelConnectionElement sender)
      {
      }

   /**
    * Wird aufgerufen, wenn der Endpunkt der Kurve veraendert wurde
    */
   public void onSetConnectionEnd(ModelConnectionElement sender)
      {
      }

   /**
    * Wird aufgerufen, wenn die inneren Punkte der Kurve veraendert wurden
    */
   public void onSetConnectionPoints(ModelConnectionElement sender)
      {
      }

   /**
    * Called after a model's dirty flag has changed. Model.setDirty calls it only on a real change,
    * on each listener in reverse order, and Model.changed() always sets the flag on the root
    * model. Like every method here it does nothing, so a subclass overrides only the events it
    * needs and inherits empty handlers for the rest.
    */
   public void onSetDirty()
      {
      }   
   }
