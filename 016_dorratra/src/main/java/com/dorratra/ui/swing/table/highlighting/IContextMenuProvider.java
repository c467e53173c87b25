package com.dorratra.ui.swing.table.highlighting;

import javax.swing.JTable;

/**
 * An interface that can provide custom context menus for {@link JTable}s.
 * 
 */
public interface IContextMenuProvider {
	
	/** Returns the context menu for this JTable and currently selected column and row.
	 * @param table the table containing the cells from which to build the context menu
	 * @param row in the table where this event occured
	 * @param col in the table where this event occurred
	 * @param value in the cell where this event occurred 
	 */	
	public Object getContextMenu(JTable table, int row, int col, Object value);
	
}//end IContextMenuProvider
