/*
 * Table cell editor that shows a colour as a borderless button filled with that colour. Clicking
 * the button opens a modal colour chooser dialog that is built once in the constructor. The
 * chooser's OK stores the chosen colour and ends editing, after which the table reads the colour
 * from getCellEditorValue. The chooser's cancel has no listener, so the colour stays as it was.
 */
package org.lannodex.limo.inspector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.lannodex.limo.application.Resource;

class ColorEditor extends DefaultCellEditor {
	private Color currentColor = null;
	private JButton button;
	private JColorChooser colorChooser;
	private JDialog dialog;
	
	public ColorEditor(Color c) {
		// DefaultCellEditor requires a component, and the check box is replaced by the button
		// right after.
		super(new JCheckBox());
		
		currentColor = c;
		
		button = new JButton("") {
			public void setText(String s) {
				// Button never shows text -- only color.
			}
		};
				
		editorComponent = button;
		setClickCountToStart(1);

		// Setup up the color choice functionality.
		button.setBackground(currentColor);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));

		colorChooser = new JColorChooser();
		ActionListener okListener =
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				currentColor = colorChooser.getColor();
				fireEditingStopped();
			}
		};
		
		// The dialog is modal with the button as its parent; null is passed as the cancel
		// listener.
		dialog = JColorChooser.createDialog(button, Resource.getString("DLG_COLOR"), true, colorChooser, okListener, null);

		// Add a Listener that causes the editor to start up when the
		// User clicks on this cell.
		button.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		          // Resets the chooser to this cell's current colour each time, so it never opens
		          // on a colour picked for an earlier cell.
		          button.setBackground(currentColor);
		          colorChooser.setColor(currentColor);
		          dialog.setVisible(true);
		        }
		 });
		 
		 button.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		        }
		 });
		 
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
				                                 boolean isSelected, int row,
				                                 int column) {
		((JButton)editorComponent).setText( value.toString() );
		// The cell value must be a Color, or the cast fails. This value is what the editor returns
		// if the chooser is cancelled.
		currentColor = (Color)value;
		return editorComponent;
	}
}
