/*
 * Lists the readable attributes of one model element in a two-column table, with the value in
 * column 1. Rows 0 to 2 are fixed rows, with row 0 holding the element name, and row r from 3 on
 * maps to attributes index r-3. Renderers and editors are picked per cell from the attribute's
 * type and write access plus the inspector's read-only flag. The table listens to its element and
 * repaints on most changes, so dispose must be called to unhook it once it is replaced.
 */
package org.lannodex.limo.inspector;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/*
 * Tabelle fuer Eigenschaften eines ModelElement-Objekts
 */
public class PropertyTable extends JTable implements ModelListener
   {
   private Application application;
   private ModelElement element;
   /**
    * Readable attributes in the element's order; the same Vector is handed to PropertyModel.
    */
   private Vector attributes = new Vector();

   public PropertyTable(Application application, ModelElement element, boolean readOnly)
      {
      this.application = application;
      this.element = element;
      element.addListener(this);
      // Skipping unreadable attributes means row indexes follow this filtered list, not
      // element.getAttribute indexes: if attribute 1 of 3 is unreadable, row 4 shows attribute 2.
      for (int i = 0; i < element.getAttributeCount(); i++)
         {
         ModelAttribute mat = element.getAttribute(i);
         if (mat.canRead())
            attributes.addElement(mat);
         }
    // Column reordering stays off because the renderer and editor code treat view column 1 as the
    // value column.
    setModel(new PropertyModel(application, element, attributes, readOnly));
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getTableHeader().setReorderingAllowed(false);
      }

   public ModelElement getElement()
      {
      return element;
      }

   public int getRowHeight()
      {
      // Adds two pixels to every row, e.g. a height of 16 becomes 18.
      return super.getRowHeight()+2;
      }

   public void dispose()
      {
      // Unhooks the listener added in the constructor and empties the shared attribute list.
      element.removeListener(this);
      attributes.removeAllElements();
      repaint();
      }

   /**
    * @see javax.swing.JTable#getCellRenderer(int, int)
    */
   public TableCellRenderer getCellRenderer(int row, int column)
      {
      // Color attributes in value rows get a ColorRenderer regardless of the read-only rules
      // below.
      if (column == 1 && row > 2)
         {
         ModelAttribute mat = (ModelAttribute)attributes.elementAt(row-3);
         if (mat instanceof ModelPrimitiveAttribute)
            {
            ModelPrimitiveAttribute mpa = (ModelPrimitiveAttribute)mat;
            if (mpa.getType() == ModelPrimitiveAttribute.TYPE_COLOR)
               return new ColorRenderer(true);
            }
         }
      // Because && binds tighter than ||, the inspector's read-only flag marks every cell.
      // Otherwise only value cells in rows 1 and 2, or cells of non-writable attributes, are
      // read-only, while the name in row 0 counts as writable. Example: row 5 holding an
      // ACCESS_READ attribute renders read-only.
      boolean readOnly = column == 1 && row != 0 && (row <= 2 || !((ModelAttribute)attributes.elementAt(row-3)).canWrite())
         || application.getInspector().getReadOnly();
      return new PropertyRenderer(readOnly);
      }

   public TableCellEditor getCellEditor(int row, int column)
   {
      // Only value cells get editors. A null result makes JTable refuse to edit the cell, which
      // covers column 0, rows 1 and 2, non-writable attributes and multi-valued association ends.
      if (column == 1) {
         if (row == 0) {
            // Row 0 edits the element name, starting from its current value.
            JTextField field = new JTextField(element.getName());
            return new DefaultCellEditor(field);
         }
         else if (row > 2) {
            ModelAttribute mat = (ModelAttribute) attributes.elementAt(row - 3);
            if (mat.canWrite())
            {              
               if (mat instanceof ModelPrimitiveAttribute)
               {
                  ModelPrimitiveAttribute mpa = (ModelPrimitiveAttribute) mat;
                  Object[] values = mpa.getPossibleValues();
                  // A list of possible values wins over the type and is offered in a combo box.
                  if (values != null)
                  {
                     return new DefaultCellEditor(new JComboBox(values));
                  }
                  else if (mpa.getType() == ModelPrimitiveAttribute.TYPE_BOOLEAN)
                     return new DefaultCellEditor(new JComboBox(new String[] {"false", "true"}));
                  else if (mpa.getType() == ModelPrimitiveAttribute.TYPE_COLOR)
                     return new ColorEditor(mpa.getColor());                
                  else
                     return new DefaultCellEditor(new JTextField(mpa.getString()));                  
               }
               else if (mat instanceof ModelAssociationEnd)
               {
                  ModelAssociationEnd mae = (ModelAssociationEnd) mat;
                  if (!mae.isMultiple())
                  {
                     // The choices come from the root model's children of the peer type, led by a
                     // null entry for no link.
                     JComboBox combo = new JComboBox(mae.getPossibleValues());
                     return new DefaultCellEditor(combo);
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onAddAssociate(org.lannodex.limo.model.ModelElement, org.lannodex.limo.model.ModelAssociationEnd, org.lannodex.limo.model.ModelElement)
    */
   public void onAddAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value)
   {
      // Every model notification below just repaints, so the cells are drawn again from the model;
      // connection point and dirty-state changes are ignored.
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onAddChild(org.lannodex.limo.model.ModelFigureElement, org.lannodex.limo.model.ModelElement)
    */
   public void onAddChild(ModelFigureElement sender, ModelElement child)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onCreateChild(org.lannodex.limo.model.ModelFigureElement, org.lannodex.limo.model.ModelElement)
    */
   public void onCreateChild(ModelFigureElement sender, ModelElement child)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onCreateConnection(org.lannodex.limo.model.Model, org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onCreateConnection(Model model, ModelConnectionElement sender)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onDestroy(org.lannodex.limo.model.ModelElement)
    */
   public void onDestroy(ModelElement sender)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onRemoveAssociate(org.lannodex.limo.model.ModelElement, org.lannodex.limo.model.ModelAssociationEnd, org.lannodex.limo.model.ModelElement)
    */
   public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onRemoveChild(org.lannodex.limo.model.ModelFigureElement, org.lannodex.limo.model.ModelElement)
    */
   public void onRemoveChild(ModelFigureElement sender, ModelElement child)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetAttribute(org.lannodex.limo.model.ModelElement, java.lang.String, java.lang.Object)
    */
   public void onSetAttribute(ModelElement sender, String name, Object value)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetAttribute(org.lannodex.limo.model.ModelElement, org.lannodex.limo.model.ModelPrimitiveAttribute)
    */
   public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetBounds(org.lannodex.limo.model.ModelFigureElement)
    */
   public void onSetBounds(ModelFigureElement sender)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetConnectionEnd(org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onSetConnectionEnd(ModelConnectionElement sender)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetConnectionStart(org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onSetConnectionStart(ModelConnectionElement sender)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetConnectionPoints(org.lannodex.limo.model.ModelConnectionElement)
    */
   public void onSetConnectionPoints(ModelConnectionElement sender)
   {
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetName(org.lannodex.limo.model.ModelElement)
    */
   public void onSetName(ModelElement sender)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetParent(org.lannodex.limo.model.ModelFigureElement)
    */
   public void onSetParent(ModelFigureElement sender)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetPosition(org.lannodex.limo.model.ModelFigureElement, int, int)
    */
   public void onSetPosition(ModelFigureElement sender, int dx, int dy)
   {
      repaint();
   }

   /**
    * @see org.lannodex.limo.model.ModelListener#onSetDirty()
    */
   public void onSetDirty()
   {
   }

   public String getToolTipText(MouseEvent mouse)
   {
      java.awt.Point pos = new java.awt.Point(mouse.getX(), mouse.getY());
      int row = rowAtPoint(pos);
      int col = columnAtPoint(pos);
      // Only the value column gets a tooltip.
      if (col == 0) {
         return null;
      }

      // The cell's value comes straight from the table model, and a null value gives no tooltip.
      Object value = getModel().getValueAt(row, col);
      if (value == null) {
         return null;
      }

      String s = value.toString();      
      // A list-style string is shown one item per line: [a, b] becomes <html>a,<br> b</html>, and
      // the empty [] gives no tooltip.
      if (s.startsWith("[") && s.endsWith("]")) {
         if (s.length() == 2)
            return null;
         else
            return "<html>" + s.substring(1, s.length() - 1).replaceAll(",", ",<br>") + "</html>";
      }
      else {
         // Any other value is shown as its plain string.
         return s;
      }
   }
  }
