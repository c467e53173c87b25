/*
 * Renders header cells as centred labels styled like the table's own header. The same label is
 * reused for every column.
 */
package com.dorratra.ui.swing.grid;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renders a grid column's header: the column name centred, in the table header's font, colors
 * and cell border.
 */
public class GridTableHeaderRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public GridTableHeaderRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Passing false for selected and focused means a header cell never takes the table's
		// selection or focus look.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		JTableHeader header = (table != null) ? table.getTableHeader() : null;
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		// The superclass call has already set a focus or no-focus border, so the header border
		// must be applied after it.
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
