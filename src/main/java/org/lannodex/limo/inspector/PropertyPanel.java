/*
 * Shows the properties of one model element in a scrolled PropertyTable and rebuilds that table
 * whenever the shown element changes. The constructor registers the panel with the application.
 * The application's model events then choose the element: the model after creation, after loading,
 * or for an empty or multiple selection; a single selected element otherwise; and nothing while
 * the model is destroyed. All changes go through setElement.
 */
package org.lannodex.limo.inspector;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/*
 * Komponente zum Anzeigen von Eigenschaften einer ModelElement-Instanz
 */
public class PropertyPanel extends JPanel implements ApplicationListener
   {
   private Application parent;
   private PropertyTable table;
   private boolean readOnly;

   public PropertyPanel(Application application)
      {
      super(new BorderLayout());
      parent = application;
      application.addListener(this);
      }

   public boolean getReadOnly()
      {
      return readOnly;
      }

   public void setReadOnly(boolean readOnly)
      {
      this.readOnly = readOnly;
      // Rebuilds the table for the current element so the new flag reaches PropertyTable; with no
      // table shown, the flag waits for the next setElement.
      setElement(getElement());
      }

   public ModelElement getElement()
      {
      return table == null? null: table.getElement();
      }

   public void setElement(ModelElement element)
      {
      // Disposing unhooks the old table from its element's listeners; the same element is rebuilt
      // anew, and null leaves the panel empty.
      if (table != null)
         {
         removeAll();
         if (table != null)
            {
            table.dispose();
            table = null;
            }
         }
      if (element != null)
         {
         table = new PropertyTable(parent, element, readOnly);
         JScrollPane scroller = new JScrollPane();
         scroller.setViewportView(table);
         add(scroller, BorderLayout.CENTER);
         parent.repaint();
         }
      }

   public void onModelCreated(Application application, Model model)
      {
      setElement(model);
      onModelSelectionChanged(application, model, new ModelElement[0]);
      }

   public void onModelDestroying(Application application, Model model)
      {
      setElement(null);
      }

   public void onModelLoaded(Application application, Model model)
      {
      setElement(model);
      }

   public void onModelSaved(Application application, Model model)
      {
      }

   public void onModelSelectionChanged(Application application, Model model, ModelElement[] element)
      {
      // Example: two selected elements show the model; one selected element shows that element.
      if (element == null || element.length == 0)
         setElement(model);
      else if (element.length == 1)
         setElement(element[0]);
      else
         setElement(model);
      }

   public void onStateChanged(Application application)
      {
      }

   public String toString()
      {
      return Resource.getString("COMP_INSPECTOR");
      }
   }
