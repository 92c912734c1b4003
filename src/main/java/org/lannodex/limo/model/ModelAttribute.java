package org.lannodex.limo.model;

import org.lannodex.limo.application.Resource;

/**
 * Basis fuer eine Eigenschaft
 */
public abstract class ModelAttribute
   {
      /**
       * Kein Zugriff gewaehrt
       */
   public static final int ACCESS_NONE = 0;
      /**
       * Nur Lesezugriff
       */
   public static final int ACCESS_READ = 1;
      /**
       * Nur Schreibzugriff
       */
   public static final int ACCESS_WRITE = 2;
      /**
       * Voller Zugriff (Lesen und Schreiben)
       */
   public static final int ACCESS_READWRITE = ACCESS_READ | ACCESS_WRITE;
      /**
       * Eigentuemer der Eigenschaft, darf null sein
       */
   protected ModelElement parent;
      /**
       * Name der Eigenschaft, nie null
       */
   protected String name;
      /**
       * Zugriffswerte
       */
   protected int access;
   /**
    * Anzeige-Name (<code>null</code>, wenn nicht gesetzt)
    */
   private String label;

   /**
    * addAttributeNew runs before any subclass constructor body, so subclass fields are still unset
    * when the parent receives this attribute.
    */
   public ModelAttribute(ModelElement parent, String name, int access)
      {
      this.parent = parent;
      this.name = name;
      this.access = access;
      if (parent != null)
         parent.addAttributeNew(this);
      }

   public ModelElement getParent()
      {
      return parent;
      }

   public String getName()
      {
      return name;
      }

   public boolean canRead()
      {
      // access is a bit mask: ACCESS_READWRITE (1|2 = 3) passes both canRead and canWrite, and
      // ACCESS_NONE passes neither.
      return (access & ACCESS_READ) != 0;
      }

   public boolean canWrite()
      {
      return (access & ACCESS_WRITE) != 0;
      }

   public abstract boolean isEmpty();

   public abstract void clear();

   public abstract Object getValue();

   /**
    * Loest die Aenderungsmeldung der Modellwurzel aus
    */
   protected void changed()
      {
      if (parent != null)
         parent.changed();
      }

   /**
    * Liefert ein benennung fuer die Anzeige
    */
   public String getLabel()
      {
      String key = "ATTR_"+getName().toUpperCase();
      String result = Resource.getString(key);
      // Identity comparison: this treats getString returning the same key object as a missing
      // entry. The fallback capitalizes the name, e.g. "color" becomes "Color"; an empty name
      // throws at charAt(0).
      if (result == key)
         result = Character.toUpperCase(getName().charAt(0))+getName().substring(1);
      return result;
      }

   /**
    * Aendert den Zugriffsschutz
    * @param access Zugriffsmatrix
    */
   public void setAccess(int access)
      {
      this.access = access;
      }
   }
