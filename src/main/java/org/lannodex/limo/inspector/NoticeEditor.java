/*
 * Panel with a text area that shows and edits the "notes" attribute of the currently focused model
 * element. It listens to the application for model and selection changes, and to the focused
 * element for attribute changes. Each key release copies the text back into the attribute when the
 * two differ. onModelSelectionChanged chooses the focused element and moves the element listener
 * from the old element to the new one. The text area is editable only while an element is focused
 * and the editor is not read-only.
 */
package org.lannodex.limo.inspector;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelException;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class NoticeEditor extends JPanel implements ApplicationListener, ModelListener, KeyListener {
	
	private Application parent;
	private ModelElement modelElement;
	private JTextArea textarea;
	private JScrollPane scroller;
	private boolean readOnly;
	
	public NoticeEditor(Application p) {	
		super(new BorderLayout());
		parent = p;
		textarea = new JTextArea();
		// Key releases drive the writes to the model, so the editor listens to its own text area.
		textarea.addKeyListener(this);
		scroller = new JScrollPane();
		scroller.setViewportView(textarea);
		// Registers for application events; the scroller is only added when a model is created or
		// loaded.
		parent.addListener(this);
		// Any view mode other than EDITOR makes the editor read-only.
		readOnly = (parent.getViewMode() != Application.EDITOR);
	}
	
	// Model elements events -------------------------------------------------//

	public void onSetName(ModelElement sender) {
	}
	
	public void onSetPosition(ModelFigureElement sender, int dx, int dy) {
	}
	
	public void onSetBounds(ModelFigureElement sender) {
	}
	
	public void onSetParent(ModelFigureElement sender) {
	}
	
	public void onCreateChild(ModelFigureElement sender, ModelElement child) {
	}
	
	public void onAddChild(ModelFigureElement sender, ModelElement child) {
	}
	
	public void onRemoveChild(ModelFigureElement sender, ModelElement child) {
	}
	
	public void onSetAttribute(ModelElement sender, String name, Object value) {
	}
	
	public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {
		if (mpa == null) return;
		// Updates only for the focused element's notes, and only when the text differs. If the
		// write made in keyReleased is reported back here, the text area is therefore not reset.
		if (sender == modelElement && mpa.getName().equals("notes")) {
			if (!mpa.getString().equals(textarea.getText()))
				textarea.setText(mpa.getString());
		}
	}
	
	public void onAddAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value) {
	}
	
	public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value) {
	}
	
	public void onDestroy(ModelElement sender) {
	}
	
	public void onCreateConnection(Model model, ModelConnectionElement sender) {
	}
	
	public void onSetConnectionStart(ModelConnectionElement sender) {
	}
	
	public void onSetConnectionEnd(ModelConnectionElement sender) {
	}

	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
		// Nothing is focused before the first model is created or loaded.
		if (modelElement == null) return;
		
		String n = ((JTextArea)e.getSource()).getText();
		String o = ((ModelPrimitiveAttribute)modelElement.getAttribute("notes")).getString();
		// Compares first, so keys that leave the text unchanged, such as arrows, do not write the
		// attribute.
		if (!n.equals(o))
			((ModelPrimitiveAttribute)modelElement.getAttribute("notes")).setString(n);
	}
	// Application listener events -------------------------------------------//

	public void onModelCreated(Application application, Model model) {
		add(scroller);
		// An empty selection focuses the model itself.
		onModelSelectionChanged(application, model, new ModelElement[] {});
	}
	
	public void onModelDestroying(Application application, Model model) {
		remove(scroller);
	}
	
	public void onModelLoaded(Application application, Model model) {
		add(scroller);
		onModelSelectionChanged(application, model, new ModelElement[] {});
	}
	
	public void onModelSaved(Application application, Model model) {
	}
	
	public void onModelSelectionChanged(Application application, Model model,
	                                    ModelElement[] selection) {
		// Ignores events from other applications.
		if (application != parent) return;
		
		// remove previous model element listener
		if (modelElement != null)
			modelElement.removeListener(this);

		// a single newly selected element gets the focus; reselecting the
		// current element keeps it; any other selection falls back to the model
		if (selection.length == 1 && modelElement != selection[0]) {
			modelElement = selection[0];
		} else if (selection.length != 1 || modelElement != selection[0]) {
			modelElement = model;
		}

		// listen to the current element and show its notes
		String s = "";
		if (modelElement != null) {
			ModelPrimitiveAttribute mpa = null;
			modelElement.addListener(this);
			try {
				// A ModelException, such as for an element without a notes attribute, leaves mpa
				// null, and the area shows empty text.
				mpa = (ModelPrimitiveAttribute)modelElement.getAttribute("notes");
			} catch (ModelException e) {};

			if (mpa != null)
				s = mpa.getString();
		}

		textarea.setText(s);
		textarea.setEditable(modelElement != null && !readOnly);
		textarea.setEnabled(modelElement != null && !readOnly);
		textarea.setLineWrap(true);
		textarea.setWrapStyleWord(true);
		textarea.setAutoscrolls(true);
		
			
	}
	
	public void onStateChanged(Application application) {
	}
	
	public String toString() {
		return Resource.getString("COMP_NOTEPAD");
	}
	
	// ViewMode -----------------------------------------------------//
	
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean b) {
		// Editability is recomputed at once, so the change takes effect without a new selection.
		readOnly = b;

		textarea.setEditable(modelElement != null && !readOnly);
		textarea.setEnabled(modelElement != null && !readOnly);
	}

	public void onSetDirty() {
	}

	public void onSetConnectionPoints(ModelConnectionElement sender) {
	}
}
