package org.lannodex.limo.model;

import java.util.Vector;

/*
 * Grundlage fuer uebergeordnete Verknuepfung
 */
public class ModelAssociationEnd extends ModelAttribute implements ModelListener
   {
      /**
       * Typ der Verknuepften Objekte
       */
   protected Class peerType;
      /**
       * Liste der verknuepften Objekte
       */
   private Vector associates = new Vector();
      /**
       * true fuer Mehrfachverknuepfung
       */
   private boolean multi;
      /**
       * Name des Attributs der verknuepften Objekte zum synchronisieren, darf null sein
       */
   private String peerEndName;

   /**
    * Konstruktion
    * @param name Name der Verbindung, nie null
    * @param access sollte zunaechst ACCESS_READWRITE sein, darf aber auch kleiner sein
    * @param peerType Typ der verknuepften Objekte, nie null
    * @param peerEndName Name des Attributs der verknuepften Objekte zum synchronisieren, darf null sein
    */
   public ModelAssociationEnd(ModelElement parent, String name, int access, boolean multi, Class peerType, String peerEndName)
      {
      // The superclass constructor registers this end with the parent through addAttributeNew
      // before peerType, multi and peerEndName are set.
      super(parent, name, access);
      this.peerType = peerType;
      this.multi = multi;
      this.peerEndName = peerEndName;
      }

   public Class getPeerType()         
      {
      return peerType;
      }

   public Object getValue()
      {
      // A multiple end returns a new Vector, so callers cannot change the internal list; a single
      // end returns its first associate, or null.
      if (multi)
         return new Vector(associates);
      else
         return associates.size() == 0? null : associates.get(0);
      }

   public boolean isMultiple()
      {
      return multi;
      }

   /**
    * Liefert den Name des Inversen Attributs fuer die verknuepften Objekte, darf aber null sein
    */
   public String getPeerEndName()
      {
      return peerEndName;
      }

   /**
    * Erzeugt eine Verbindung
    */
   public void addAssociate(ModelElement assoc)
      {
      addAssociate(assoc, true);
      }

   /**
    * Duplicates are ignored. With updateInverse, the peer's inverse end gets parent added with
    * updateInverse false, which stops the calls from recursing back. A missing inverse end throws.
    */
   protected void addAssociate(ModelElement assoc, boolean updateInverse)
      {
      if (!associates.contains(assoc)) // doppeln vermeiden, listener ist an die verknuepfung gebunden
         {
         associates.addElement(assoc);
         assoc.addListener(this);
         if (updateInverse && (peerEndName != null))
            {
            ModelAssociationEnd inverse = (ModelAssociationEnd)assoc.getAttribute(peerEndName);
            if (inverse == null)
               throw new ModelException("Inverses Attribut \""+peerEndName+"\" nicht gefunden");
            inverse.addAssociate(parent, false);
            }
         // Each listener gets onSetAttribute with the live associates vector first, then
         // onAddAssociate.
         for (int j = 0; j < parent.getListenerCount(); j++) // Listener benachrichtigen, dass sich etwas geaendert hat
            {
            parent.getListener(j).onSetAttribute(parent, name, associates);
            parent.getListener(j).onAddAssociate(parent, this, assoc);
            }
         }
      // This runs even when assoc was already present, so the model is marked changed anyway.
      changed(); // eigene Aenderungsmeldung
      parent.associationEndChanged(this); // fuer Unterklassen
      }

   /**
    * Loest eine Verbindung auf
    */
   public void removeAssociate(ModelElement assoc)
      {
      removeAssociate(assoc, true);
      }

   /**
    * Liefert eine Verbindung
    */
   public ModelElement getAssociate(int index)
      {
      return (ModelElement)associates.get(index);
      }

   /**
    * Mirrors addAssociate. Removing an element that is not linked only reports a change; inverse
    * removal uses updateInverse false to stop recursion.
    */
   protected void removeAssociate(ModelElement assoc, boolean updateInverse)
      {
      if (associates.contains(assoc)) // nur vorhandene Verknuepfungen aufloesen
         {
         associates.removeElement(assoc);
         assoc.removeListener(this);
         if (updateInverse && (peerEndName != null))
            {
            ModelAssociationEnd inverse = (ModelAssociationEnd)assoc.getAttribute(peerEndName);
            if (inverse == null)
               throw new ModelException("Inverses Attribut \""+peerEndName+"\" nicht gefunden");
            inverse.removeAssociate(parent, false);
            }
         for (int j = 0; j < parent.getListenerCount(); j++) // Listener benachrichtigen, dass sich etwas geaendert hat
            {
            parent.getListener(j).onSetAttribute(parent, name, associates);
            parent.getListener(j).onRemoveAssociate(parent, this, assoc);
            }
         }
      changed(); // eigene Aenderungsmeldung
      parent.associationEndChanged(this); // fuer Unterklassen
      }

   private void setAssociateList(Vector assocs, boolean updateInverse)
      {
      // v is the live associates vector, not a copy, so the removals below shrink it. By the time
      // the additions run, it only holds the kept elements.
      Vector v = associates;
         // Alte (rueckwaerts, da beim Entfernen aus v geloescht wird)
      if (v != null)
         for (int i = v.size()-1; i >= 0; i--)
            {
            ModelElement e = (ModelElement)v.elementAt(i);
            // A null list removes every associate.
            if (assocs == null || !assocs.contains(e))
               removeAssociate(e, updateInverse);
            }
         // Neue
      if (assocs != null)
         for (int i = 0; i < assocs.size(); i++)
            {
            ModelElement e = (ModelElement)assocs.elementAt(i);
            // Example: old {A, B}, new {B, C}: A is removed, C is added, and B is left untouched
            // without any events.
            if (!v.contains(e))
               addAssociate(e, updateInverse);
            }
      }

   void setValue(Object value, boolean updateInverse)
      {
      // A single end wraps a non-Vector value in a one-element list; null becomes an empty list
      // and clears the end.
      if (!multi && !(value instanceof Vector))
         {
         Vector temp = new Vector();
         if (value != null)         
            temp.add(value);
         setAssociateList(temp, updateInverse); // Einfachverknuepfungen als Vector simulieren
         }
      else
         {
         // On a multiple end, null clears the end and any other non-Vector value fails the cast.
         if (value == null)
            value = new Vector();
         setAssociateList((Vector)value, updateInverse);
         }
      }

   public void setValue(Object value)
      {
      setValue(value, true);
      }

   public String toString()
      {
      // Gives "(null)" when empty, otherwise each associate's toString in braces, e.g. "{a, b}".
      if (isEmpty())
         return "(null)";
      else
         {
         String result = "{";
         Vector items = associates;
         for (int i = 0; i < items.size(); i++)
            {
            if (i > 0)
               result += ", ";
            result += ((ModelElement)items.elementAt(i)).toString();
            }
         result += "}";
         return result;
         }
      }

   public boolean isEmpty()
      {
      return associates.size() == 0;
      }

   public int getAssociateCount()
      {
      return associates.size();
      }

   public boolean isAssociate(ModelElement element)
      {
      return associates.contains(element);
      }

   public void clear()
      {
      // Always takes index 0, because each removeAssociate call shrinks the list. Associated
      // connection elements are also destroyed.
      while (associates.size() != 0)
         {
         ModelElement assoc = (ModelElement)associates.elementAt(0);
         removeAssociate(assoc);
         if (assoc instanceof ModelConnectionElement)
            assoc.destroy();
         }
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onAddChild(org.lannodex.limo.model.ModelFigureElement, org.lannodex.limo.model.ModelElement)
    */
   public void onAddChild(ModelFigureElement sender, ModelElement child)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onCreateChild(org.lannodex.limo.model.ModelFigureElement, org.lannodex.limo.model.ModelElement)
    */
   public void onCreateChild(ModelFigureElement sender, ModelElement child)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onDestroy(org.lannodex.limo.model.ModelElement)
    */
   public void onDestroy(ModelElement sender)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onRemoveAssociate(org.lannodex.limo.model.ModelElement, org.lannodex.limo.model.ModelAssociationEnd, org.lannodex.limo.model.ModelElement)
    */
   public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onRemoveChild(org.lannodex.limo.model.ModelFigureElement, org.lannodex.limo.model.ModelElement)
    */
   public void onRemoveChild(ModelFigureElement sender, ModelElement child)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetAttribute(org.lannodex.limo.model.ModelElement, java.lang.String, java.lang.Object)
    */
   public void onSetAttribute(ModelElement sender, String name, Object value)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetBounds(org.lannodex.limo.model.ModelFigureElement)
    */
   public void onSetBounds(ModelFigureElement sender)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetName(org.lannodex.limo.model.ModelElement)
    */
   public void onSetName(ModelElement sender)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetParent(org.lannodex.limo.model.ModelFigureElement)
    */
   public void onSetParent(ModelFigureElement sender)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetPosition(org.lannodex.limo.model.ModelFigureElement, int, int)
    */
   public void onSetPosition(ModelFigureElement sender, int dx, int dy)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onAddAssociate(org.lannodex.limo.model.ModelElement, org.lannodex.limo.model.ModelAssociationEnd, org.lannodex.limo.model.ModelElement)
    */
   public void onAddAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value)
   {
   }


   /**
    * @see org.lannodex.limo.model.ModelListener#onCreateConnection(org.lannodex.limo.model.Model, org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onCreateConnection(Model model, ModelConnectionElement sender)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetConnectionStart(org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onSetConnectionStart(ModelConnectionElement sender)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetConnectionEnd(org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onSetConnectionEnd(ModelConnectionElement sender)
      {
      }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetConnectionPoints(org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onSetConnectionPoints(ModelConnectionElement sender)
   {
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetAttribute(org.lannodex.limo.model.ModelElement, org.lannodex.limo.model.ModelPrimitiveAttribute)
    */
   public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa)
   {
   }

     /**
    * Liefert die möglichen Assoziationspartner; der erste Eintrag bleibt null (keine Verknuepfung)
    * @return Array der moeglichen Partner
    */
   public ModelElement[] getPossibleValues()
   {
      // Requires a parent. The candidates are the root model's getChildren(peerType, true), in
      // enumeration order.
      ModelEnumeration modelEnum = getParent().getRootModel().getChildren(peerType, true);
      Vector v = new Vector();

      while (modelEnum.hasMoreElements()) {
         ModelElement e = modelEnum.nextModelElement();
         v.addElement(e);
      }

      // Slot 0 is left null as the "no link" choice, so 3 candidates give an array of length 4.
      ModelElement[] result = new ModelElement[v.size() + 1];
      for (int i = 0; i < v.size(); i++)
         result[i + 1] = (ModelElement) v.elementAt(i);

      return result;
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetDirty()
    */
   public void onSetDirty()
   {      
   }
}
