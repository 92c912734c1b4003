/*
 * Read-only attribute: clear always throws a ModelException, and getValue returns null here, so
 * isEmpty reports true.
 */
package org.lannodex.limo.model;

/**
 * Berechnete Eigenschaft
 * @see org.lannodex.limo.model.ModelAttribute
 */
public class ModelComputedAttribute extends ModelAttribute
   {
   public ModelComputedAttribute(ModelElement parent, String name, int access)
      {
      // Clears the write bit: ACCESS_READWRITE (3) becomes ACCESS_READ (1).
      super(parent, name, access & (~ACCESS_WRITE));
      }

   public boolean isEmpty()
      {
      return getValue() == null;
      }

   public void clear()
      {
      throw new ModelException("Attribut "+getName()+" kann nicht ge\u00e4ndert werden");
      }

   public Object getValue()
      {
      return null;
      }
   }
