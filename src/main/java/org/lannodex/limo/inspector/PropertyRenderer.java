/*
 * Renders inspector cells with the default text renderer and turns the text grey when the renderer
 * was constructed read-only.
 */
package org.lannodex.limo.inspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for the inspector's text cells; read-only cells are greyed.
 */
public class PropertyRenderer extends DefaultTableCellRenderer {
	private boolean readOnly;

	public PropertyRenderer(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Set after the super call, because that call assigns the normal foreground each time and
		// would otherwise overwrite the grey.
		if (readOnly)
			c.setForeground(Color.gray);
		return c;
	}
}
