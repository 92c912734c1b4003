/*
 * Modal dialog for choosing the associates of a multi-valued association end from two lists. The
 * left list holds possible values not yet chosen, the right list holds the current choice, and the
 * ">" and "<" buttons move the selected entries between them. The constructor builds the whole UI
 * once, so the list contents persist if the same dialog is shown again. OK copies the right list
 * into an array and hands it to the owning editor before closing. Cancel, or closing the window,
 * falls back to the array passed in.
 */
package org.lannodex.limo.inspector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelElement;

public class AssociatesChooser extends JDialog {

	/**
	 * Values the dialog opened with; cancelAction returns these unchanged.
	 */
	private ModelElement[] oldAssociates;
	/**
	 * Result of the last OK or Cancel; null until one of them runs.
	 */
	private ModelElement[] newAssociates;
	private ModelElement[] posVal;

	private JList posList;
	private JList selList;

	private Application parent;
	private ModelAssociationEnd mae;
	/**
	 * Editor that receives the OK result through its public newAssociates field.
	 */
	public MultipleAssociationsEndEditor editor;
	
	
	public AssociatesChooser(Application owner, String title, boolean modal, ModelElement[] oldValues, ModelElement[] possibleValues, MultipleAssociationsEndEditor maeEditor) {
		super(owner, title, modal);				
		parent = owner;
		editor = maeEditor;
		oldAssociates = oldValues;
		posVal = possibleValues;
		// Everything the dialog shows is created here from the arrays' current contents, so later
		// changes to those arrays do not alter the lists.
		createUI();
	}	

	private void createUI() {
		
		getContentPane().add(createContentPanel());
		
		setResizable(false);
		pack();
		setLocationRelativeTo(parent);
		
		// Closing through the window frame is handled the same as Cancel, so the selection falls
		// back to the old values.
		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
				cancelAction();
			}
		});
		
	}
	
	private JPanel createContentPanel() {
		JPanel content = new JPanel(new BorderLayout(20,20));
		content.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		content.add(createListPanel(), BorderLayout.CENTER);
		content.add(createButtonPanel(), BorderLayout.SOUTH);
		return content;
	}
	
	private JPanel createListPanel() {
		DefaultListModel selModel = new DefaultListModel();
		
		// The right-hand list starts with the current associates in their given order.
		for (int i = 0; i < oldAssociates.length; i++) {
			selModel.addElement(oldAssociates[i]);
		}
		
		selList = new JList(selModel);
		selList.setCellRenderer(new ElementListCellRenderer());
        
		JScrollPane slScroller = new JScrollPane();
		slScroller.setPreferredSize(new Dimension(400,350));
		slScroller.setMaximumSize(new Dimension(400,350));
		slScroller.setMinimumSize(new Dimension(400,350));
		slScroller.setViewportView(selList);
		
		DefaultListModel posModel = new DefaultListModel();
		
		// DefaultListModel.contains compares with equals, so an element that is already associated
		// is not offered twice; e.g. possible {A, B, C} with current {B} leaves A and C on the
		// left.
		for (int i = 0; i < posVal.length; i++) {
			if (!selModel.contains(posVal[i]))
				posModel.addElement(posVal[i]);
		}
		
		posList = new JList(posModel);
		posList.setCellRenderer(new ElementListCellRenderer());
        
		JScrollPane plScroller = new JScrollPane();
		plScroller.setPreferredSize(new Dimension(400,350));
		plScroller.setMaximumSize(new Dimension(400,350));
		plScroller.setMinimumSize(new Dimension(400,350));
		plScroller.setViewportView(posList);
		
		JButton addSelButton = new JButton(">");
		addSelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEv) {
				// Does nothing when no entry is selected. getSelectedValues is read into an array
				// before the loop, so removing entries from the source list cannot shift what gets
				// moved. Moved entries are appended to the end of the target list.
				if (posList.getSelectedIndex() != -1) {
					Object[] o = posList.getSelectedValues();
					for (int i = 0; i < o.length; i++) {
						((DefaultListModel)selList.getModel()).addElement(o[i]);
						((DefaultListModel)posList.getModel()).removeElement(o[i]);
					}
				}
			}
		});
        
		JButton remSelButton = new JButton("<");
		remSelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEv) {
				// Mirror of the add button: moves the selected entries from the chosen list back
				// to the possible list.
				if (selList.getSelectedIndex() != -1) {
					Object[] o = selList.getSelectedValues();
					for (int i = 0; i < o.length; i++) {
						((DefaultListModel)posList.getModel()).addElement(o[i]);
						((DefaultListModel)selList.getModel()).removeElement(o[i]);
					}
				}
			}
		});
        
		Box bvBox = Box.createVerticalBox();
		// Struts of 115, 30 and 115 pixels stack the two buttons roughly in the middle of the
		// 350-pixel-high column.
		bvBox.add(Box.createVerticalStrut(115));
		bvBox.add(addSelButton);
		bvBox.add(Box.createVerticalStrut(30));
		bvBox.add(remSelButton);
		bvBox.add(Box.createVerticalStrut(115));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setPreferredSize(new Dimension(60,350));
		buttonPanel.setMinimumSize(new Dimension(60,350));
		buttonPanel.setMaximumSize(new Dimension(60,350));
		buttonPanel.add(bvBox);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
		
		JPanel listPanel = new JPanel(new BorderLayout());
		// Possible values sit on the left and the chosen list on the right, which matches the
		// arrow directions on the buttons.
		listPanel.add(plScroller,BorderLayout.WEST);
		listPanel.add(buttonPanel,BorderLayout.CENTER);
		listPanel.add(slScroller,BorderLayout.EAST);
		
		return listPanel;
	}

	private JPanel createButtonPanel() {
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 30, 1));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,5,10,5));
		
		JButton cancelButton = new JButton(Resource.getString("ACHOOSER_CANCEL"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEv) {
				cancelAction();
			}
		});
		cancelButton.setPreferredSize(new Dimension(120,25));
		cancelButton.setPreferredSize(new Dimension(120,25));
		cancelButton.setPreferredSize(new Dimension(120,25));
		
		JButton okButton = new JButton(Resource.getString("ACHOOSER_OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEv) {
				okAction();
			}
		});
		okButton.setPreferredSize(new Dimension(120,25));
		okButton.setPreferredSize(new Dimension(120,25));
		okButton.setPreferredSize(new Dimension(120,25));
		
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		
		return buttonPanel;
	}

	protected void okAction() {
		// Reads the right list in display order, so the array keeps the order in which entries
		// were moved there.
		ListModel m = selList.getModel();
		newAssociates = new ModelElement[m.getSize()];
		
		for (int i = 0 ; i < m.getSize(); i++) {
			newAssociates[i] = (ModelElement)m.getElementAt(i);
		}
		// The editor field is set before dispose, so a subclass overriding okAction can stop cell
		// editing right after super returns and find the new value already in place.
		editor.newAssociates = newAssociates;
		dispose();
	}

	private void cancelAction() {
		// Only the dialog's own result is reset; the editor's newAssociates is left as it was.
		newAssociates = oldAssociates;
		dispose();
	}
	
	public ModelElement[] getSelection() {
		return newAssociates;
	}
	
	/**
	 * One renderer instance is reused for every cell; it returns itself after setting text,
	 * colours and font for the given row.
	 */
	class ElementListCellRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value, int cellIndex, boolean isSelected, boolean hasFocus) {
	
			// For a null value the label keeps the text and colours from the previously rendered
			// cell.
			if (value != null) {
				String name = ((ModelElement)value).getFullName();
				setText(name);
	
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				} 
			}
	
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// A JLabel must be opaque to paint the background colour set above.
			setOpaque(true);
			
			return this;
		}
	}
}
