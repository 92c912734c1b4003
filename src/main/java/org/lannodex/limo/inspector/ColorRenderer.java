package org.lannodex.limo.inspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows a colour as a bordered swatch (the table only asks for bordered
 * ones).
 */
class ColorRenderer extends JLabel implements TableCellRenderer {

	public ColorRenderer(boolean isBordered) {
		setOpaque(true);
	}

	/** A null value shows the table background. */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setBackground(value instanceof Color ? (Color)value : table.getBackground());
		setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5,
				isSelected ? table.getSelectionBackground() : table.getBackground()));
		return this;
	}
}
