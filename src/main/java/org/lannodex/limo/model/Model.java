package org.lannodex.limo.model;

import java.awt.Rectangle;
import java.util.Vector;

/*
 * Basismodell (entweder echtes Modell oder Klasse)
 */
public class Model extends ModelFigureElement
   {
   /**
    * Connections are kept apart from the children; destroy(), getElement() and
    * getChildOrConnection() search both.
    */
   private Vector connections = new Vector();
   private boolean dirty;

   public Model()
      {
      this(null);
      }

   public Model(String name)
      {
      this(name, null, null);
      }

   public Model(String name, Rectangle bounds, ModelFigureElement parent)
      {
      super(name, bounds, parent);      
      }
  
   /**
    * Erzeugt einen Namen fuer eine neue Verbindung, setzt dabei voraus, dass die Anzahl der Verbindungen nie 10000 erreicht
    */
   public String getValidConnectionName(String name)
      {
      // Tries name1 to name9999 and returns the first unused one, e.g. "Edge" gives "Edge1", or
      // "Edge2" if "Edge1" exists. It throws once all of them are taken.
      for (int i = 1; i < 10000; i++)
         {
         String s = name+i;
         if (getConnection(s) == null)
            return s;
         }
      throw new ModelException("Kein Name mehr frei - zuviele Verbindungen");
      }

   /**
    * Gibt eine benannte Verbindung liefern.
    * @return ModelElement oder null, wenn kein Objekt mit diesem Namen existiert
    */
   public ModelConnectionElement getConnection(String name)
      {
      int i = indexOfConnection(name);
      if (i == -1)
         return null;
      else
         return getConnection(i);
      }

   /**
    * Gibt den Index einer Verbindung zurueck
    * @return Index oder -1, wenn nicht gefunden
    */
   public int indexOfConnection(String name)
      {
      // A null name never matches and yields -1; if several connections share a name, the first
      // one wins.
      if (name != null)
         for (int i = 0; i < getConnectionCount(); i++)
            if (name.equals((getConnection(i)).getName()))
               return i;
      return -1;
      }

   /**
    * Liefert die Wurzel des Modells
    */
   public Model getRootModel()
      {
      // Walks up the enclosing models; a model with no enclosing model is its own root.
      return getModel() == null? this: getModel().getRootModel();
      }

   /**
    * Formt eine Verbindung dem Modell hinzu
    */
   public void addConnection(ModelConnectionElement connection)
      {
      connections.add(connection);
      }

   /**
    * Liefert die Anzahl der Verbindungen im Modell
    */
   public int getConnectionCount()
      {
      return connections.size();
      }

   /**
    * Liefert eine Verbindung aus dem Modell
    */
   public ModelConnectionElement getConnection(int index)
      {
      return (ModelConnectionElement)connections.get(index);
      }
    
   /**
    * Liefert eine vordefinierten Typ entsprechende Liste von Verbindungen
    * @param desiredClass nur Elemente dieser Klasse
    * @return eine Enumeration aus ModelConnectionElement-Objekten
    */
   public ModelEnumeration getConnections(Class desiredClass)
      {
      Vector result = new Vector();
      for (int i = 0; i < getConnectionCount(); i++)
         {
         ModelConnectionElement con = getConnection(i);
         if (desiredClass.isInstance(con))
            result.add(con);
         }
      return new ModelEnumeration(result.elements());
      }

   /**
    * Liefert den Index einer Verbindung
    */
   public int indexOfConnection(ModelConnectionElement connection)
      {
      return connections.indexOf(connection);
      }

   /**
    * Entfernt einer Verbindung aus dem Modell
    */
   public void removeConnection(ModelConnectionElement connection)
      {
      connections.remove(connection);
      }

   /**
    * Entfernt eine Verbindung aus dem Modell
    */
   public void removeConnection(int index)
      {
      connections.remove(index);
      }

   public boolean canAddChild(ModelFigureElement child)      
      {
      return true;
      }

   public boolean canRemoveChild(ModelFigureElement child)      
      {
      return true;
      }

   public void destroy()
      {
      super.destroy();
      // Children are destroyed first by super.destroy(), then the connections.
      for (int i = 0; i < getConnectionCount(); i++)
         getConnection(i).destroy();
      }

   /**
    * Liefert ein untergeordnetes Element, falls vorhanden
    * @param name uU. ein vollqualifizierter Name, z.B. Gutschein.Aktion
    * @return das gefundene Element
    */
   public ModelElement getElement(String name)
      {
      // name must not be null. A dotted name such as "A.B" is split at its first dot: child A is
      // found here and "B" is resolved inside it.
      String rest = null;
         // Proxy-Klassen zuerst unter dem vollen Namen suchen
      if (name.startsWith("Proxy"))
         {
         int i = indexOfChild(name);
         if (i != -1)
            return getChild(i);
         }
      int p = name.indexOf('.');
      if (p != -1)
         {
         rest = name.substring(p+1);
         name = name.substring(0, p);
         }
      int i = indexOfChild(name);
      if (i == -1)
         {
         if (rest == null)
            {            
            // Connections are only matched by a name without a dot.
            i = indexOfConnection(name);
            if (i != -1)
               return getConnection(i);
            }   
         return null;
         }
      else
         {
         ModelFigureElement child = getChild(i);
         if (rest != null)
            return child.getElement(rest);
         else
            return child;
         }
      }

   /**
    * @see org.lannodex.limo.model.ModelElement#changed()
    */
   public void changed()
      {
      // The dirty flag is kept on the root model; getRootModel() returns at least this, so m is
      // not null.
      Model m = getRootModel();
      if (m != null)
         m.setDirty(true);
      else
         setDirty(true);
      }

   /**
    * Prüft, ob das Model seit dem letzen Speichern veraendert wurde
    * @return true, wenn das Model veraendert wurde
    */
   public boolean getDirty()
      {
      return dirty;
      }

   /**
    * Setzt den veraenderungsstatus auf einen beliebigen Wert
    * @param dirty sollte normalerweise true sein
    */
   public void setDirty(boolean dirty)
      {
      // Listeners are told only when the flag actually changes. Iterating backwards means a
      // listener that removes itself does not cause others to be skipped.
      if (dirty != this.dirty)
         {
         this.dirty = dirty;
         for (int i = getListenerCount()-1; i >= 0; i--)
            getListener(i).onSetDirty();
         }
      }

   /**
    * @see org.lannodex.limo.model.ModelFigureElement#getChildOrConnection(java.lang.String)
    */
   public ModelElement getChildOrConnection(String name)
   {
      // Falls back to this model's connections when no child matches.
      ModelElement result = super.getChildOrConnection(name);
      if (result == null) {
         return getConnection(name);
      }
      else {
         return result;
      }
   }
}
