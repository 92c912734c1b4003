/*
 * Table cell editor for multi-valued association ends. The cell shows a button, and clicking it
 * opens a modal AssociatesChooser built once from the end's current associates and possible
 * values. Confirming the chooser writes newAssociates and then stops editing, so the table reads
 * the chosen elements back as a Vector from getCellEditorValue.
 */
package org.lannodex.limo.inspector;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelElement;

public class MultipleAssociationsEndEditor extends DefaultCellEditor {

	AssociatesChooser chooser;
	private ModelElement[] currentAssociates;
	public ModelElement[] newAssociates;
	
	public MultipleAssociationsEndEditor(Application parent, ModelAssociationEnd maElem) {
		
		super(new JCheckBox());
		
		JButton button = new JButton();
		editorComponent = button;
		setClickCountToStart(1);
		
		Vector v = new Vector();
		// Copies the associates, in index order, into an array by way of a Vector.
		for (int i = 0; i < maElem.getAssociateCount(); i++) {
			v.add(maElem.getAssociate(i));
		}
		currentAssociates = (ModelElement[])v.toArray(new ModelElement[0]);
		chooser = new AssociatesChooser(parent,
		        	                    Resource.getString("ACHOOSER_TITLE"),
		        	                    true,
		        	                    currentAssociates,
		        	                    maElem.getPossibleValues(),
		        	                    this) {
			// super.okAction sets editor.newAssociates first, so firing afterwards lets the table
			// read the new value.
			protected void okAction() {
				super.okAction();
				editor.fireEditingStopped();
			}
		};
		
		// Add a Listener that causes the editor to start up when the
		// User clicks on this cell.
		button.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		          chooser.setVisible(true);
		        }
		 });
		 
	}

	/**
	 * Redeclared in this package so the chooser subclass can call it through the editor reference.
	 */
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		Vector v = new Vector();
		for (int i = 0; i < newAssociates.length; i++) {
			v.addElement(newAssociates[i]);
		}
		return v;
	}

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        ((JButton)editorComponent).setText( value.toString() );
        
        // The cell value must be a Vector of model elements, as PropertyModel returns for multiple
        // ends. It seeds newAssociates, so the editor value equals the cell value until the
        // chooser's OK replaces it.
        Vector v = (Vector)value;
        ModelElement[] items = new ModelElement[v.size()];
        v.toArray(items);
        newAssociates = items;
        
        return editorComponent;
    }
}
