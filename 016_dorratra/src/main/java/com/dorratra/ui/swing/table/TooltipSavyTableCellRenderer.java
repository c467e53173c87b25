package com.dorratra.ui.swing.table;

import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.swing.grid.GridTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * This class represents renderers that will support a tool tip if the object that is rendered in the cell
 * doesn't fit in the space provided. For example, if a table cell is a String, and that String will be
 * fully shown in this cell it will not show a tooltip, but if only part of it will be shown, i.e. if it
 * goes beyond the width of the cell, then it will.
 * 
 */
public class TooltipSavyTableCellRenderer extends GridTableCellRenderer {
	
	private static final long serialVersionUID = 2807195312253106592L;

	/** The rectangle of the cell last rendered. */
	private Rectangle fCellRect;

	/** Constructor that sets defaults for the renderer. */
	public TooltipSavyTableCellRenderer() {
		// High contrast mode picks the BLACK style, otherwise BLUE.
		super(WilyUIUtilities.isHighContrast() ? Style.BLACK : Style.BLUE);
	}//end TooltipSavyTableCellRenderer

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

		Component tableCellRendererComponent = super.getTableCellRendererComponent(table,
				value,
				isSelected,
				hasFocus,
				row,
				column);
		// The cell bounds are saved for getToolTipText, which the table calls after rendering the
		// cell under the mouse.
		fCellRect = table.getCellRect(row, column, false);

		return tableCellRendererComponent;
	}//end getTableCellRendererComponent

	@Override
	public String getToolTipText() {
		Dimension preferredSize = getPreferredSize();
		// fCellRect is set only by getTableCellRendererComponent, so this assumes the renderer has
		// rendered a cell first. Text wider than the cell is shown in full as the tooltip; e.g. a
		// 40 pixel cell with 120 pixels of text.
		if (fCellRect.width < preferredSize.width) { 
			return getText(); 
			}

		return super.getToolTipText();
	}//end getToolTipText

}//end class TooltipSavyTableCellRenderer
