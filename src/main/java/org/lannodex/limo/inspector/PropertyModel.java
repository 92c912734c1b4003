/*
 * Table model for a two-column property sheet of one model element, with labels in column 0 and
 * values in column 1. Rows 0 to 2 are fixed as name, type and bounds, and row 3 onward maps to
 * attributes[row - 3], so the label vector must be filled in that same order. Values are read from
 * the element on each call and formatted for display. Edits go back through the element's or
 * attribute's own checks, with a beep on rejection, and are followed by a repaint request to the
 * application.
 */
package org.lannodex.limo.inspector;

import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.util.LogFile;

// PropertyModel -----------------------------------------------------------//

public class PropertyModel implements TableModel {
	
	private Application application;
	private ModelElement element;
	private boolean readOnly;
	private DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
	private Vector labels = new Vector();
	private Vector attributes;
	private String[] headings = new String[2];
	
	/**
	 * readOnly is fixed for the lifetime of this model and disables all editing.
	 */
	PropertyModel(Application application, ModelElement element, Vector attributes, boolean readOnly) {
		this.application = application;
		this.element = element;
		this.attributes = attributes;
		this.readOnly = readOnly;
		
		// attention: Do not change the order of labels, or you get wrong behaviour!
		
		// predefined attributes
		labels.add(getPropertyLabel("name"));
		labels.add(getPropertyLabel("type"));
		labels.add(getPropertyLabel("bounds"));
		
		// other attributes
		for (int i = 0; i < attributes.size(); i++) {
			ModelAttribute mat = (ModelAttribute)attributes.elementAt(i);
			labels.add(getPropertyLabel(mat.getName()));
		}
		
		headings[0] = Resource.getString("LABEL_NAME");
		headings[1] = Resource.getString("LABEL_VALUE");
	}
	
	public String getPropertyLabel(String name) {
		// E.g. "notes" looks up "ATTR_NOTES". The capitalised fallback "Notes" is used only when
		// the lookup returns the very same key object, because the strings are compared by
		// identity.
		String key = "ATTR_" + name.toUpperCase();
		String result = Resource.getString(key);
		
		if (result == key)
			result = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			
		return result;
	}
	
	// TableModel --------------------------------------------------------//
	
	public int getRowCount() {
		// Three fixed rows plus one per attribute; e.g. 4 attributes give 7 rows.
		return attributes.size() + 3;
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public String getColumnName(int columnIndex) {
		return headings[columnIndex];
	}
	
	/**
	 * Every column reports Object.
	 */
	public Class getColumnClass(int columnIndex) {
		return Object.class;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The name cell is editable when the element accepts an empty name as a probe, and
		// attribute rows ask the attribute's canWrite. The type and bounds rows are never
		// editable.
		return !readOnly
		&& ((columnIndex == 1 && rowIndex == 0 && element.canSetName(""))
		|| (rowIndex > 2 && ((ModelAttribute)attributes.elementAt(rowIndex - 3)).canWrite()));
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return labels.elementAt(rowIndex);
			
		if (rowIndex == 0)
			return element.getName();
			
		if (rowIndex == 1) {
			// A type with no resource entry comes back ending in "_TYPE", and the cell falls back
			// to the raw type string.
			String type = Resource.getString(element.getType() + "_TYPE");
			
			return type.endsWith("_TYPE") ? element.getType() : type;
		}
		
		if (rowIndex == 2) {
			if (element instanceof ModelFigureElement) {
				ModelFigureElement mfe = (ModelFigureElement)element;
				Rectangle bounds = mfe.getBounds();
				
				if (bounds == null) return "";
				
				// E.g. bounds at (10, 20) sized 100 by 50 show as "(10, 20, 100, 50)".
				return "(" + bounds.x + ", " + bounds.y + ", " +
				bounds.width + ", " + bounds.height + ")";
			} else {
				return "";
			}
		}
		
		ModelAttribute mat = (ModelAttribute)attributes.elementAt(rowIndex - 3);
		
		if (mat instanceof ModelPrimitiveAttribute) {
			ModelPrimitiveAttribute mpa = (ModelPrimitiveAttribute)mat;
			
			if (mpa.getType() == ModelPrimitiveAttribute.TYPE_DATE) {
				Date date = mpa.getDate();
				
				// Dates use the default locale's short date format.
				return (date == null) ? "" : formatter.format(date);
			} else {
				return mpa.getValue();
			}
		} else if (mat instanceof ModelAssociationEnd) {
			ModelAssociationEnd mae = (ModelAssociationEnd)mat;
			
			if (mae.isMultiple()) {
				// The Vector holds the elements themselves so the multiple-association editor can
				// use them, while toString gives the cell text, e.g. "[A, B]" built from element
				// names.
				Vector v = new Vector() {
					
					public String toString() {
						String s = "[";
						
						for (int i = 0; i < size(); ++i) {
							if (i != 0) {
								s += ", ";
							}
							s += ((ModelElement)elementAt(i)).getName();
						}
						
						s += "]";
						
						return s;
					}
				};
				
				for (int i = 0; i < mae.getAssociateCount(); ++i) {
					v.addElement(mae.getAssociate(i));
				}
				
				return v;
			} else {
				return mae.isEmpty() ? "" : mae.getAssociate(0).getName();
			}
		} else {
			Object o = mat.getValue();
			
			return (o == null) ? "" : o.toString();
		}
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// An empty string becomes null, so clearing a cell clears the name or value.
		if ("".equals(aValue)) {
			aValue = null;
		}
		
		try {
			if (columnIndex == 1) {
				if (rowIndex == 0) {
					String s = (aValue == null) ? null : aValue.toString();
					
					// Rejected names are not stored, and the beep is the only feedback.
					if (element.canSetName(s)) {
						element.setName(s);
					} else {
						application.getToolkit().beep();
					}
				} else if (rowIndex > 2) {
					ModelAttribute mat = (ModelAttribute)(attributes.elementAt(rowIndex - 3));
					
					if (mat instanceof ModelPrimitiveAttribute) {
						ModelPrimitiveAttribute mpa = (ModelPrimitiveAttribute)mat;
						
						if (mpa.canSetValue(aValue)) {
							mpa.setValue(aValue);
						} else {
							application.getToolkit().beep();
						}
					} else if (mat instanceof ModelAssociationEnd) {
						ModelAssociationEnd mae = (ModelAssociationEnd)mat;
						// Association ends take the value without a prior check.
						mae.setValue(aValue);
					}
				}
			}
			// Runs after any call that did not throw, including calls for column 0 or rows 1 and 2
			// that change nothing.
			application.repairDamage();
		} catch (Exception e) {
			// Exceptions from the model are logged and not passed on to the table, and
			// repairDamage is skipped for them.
			LogFile.log(e);
		}
	}
	
	public void addTableModelListener(TableModelListener l) {
	}
	
	public void removeTableModelListener(TableModelListener l) {
	}
}
