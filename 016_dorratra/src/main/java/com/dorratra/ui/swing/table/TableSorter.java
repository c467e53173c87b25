package com.dorratra.ui.swing.table;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Provides the same functionality as {@link TableSorter_v2} but also adds in support for setting
 * the header from a JTable after it has been created, using
 * {@link TableSorter#addMouseListenerToHeaderInTable(JTable)}.
 *  
 */
public class TableSorter extends TableSorter_v2 {
	
	/**
	 * Constructor... does nothing special beyond {@link TableSorter_v2}.
	 */
	public TableSorter() {
	}// TableSorter

	/**
	 * Constructor... does nothing special beyond {@link TableSorter_v2}.
	 */
	public TableSorter(TableModel tableModel) {
		super(tableModel);
	}// TableSorter

	/**
	 * Constructor... does nothing special beyond {@link TableSorter_v2}.
	 */
	public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
		super(tableModel, tableHeader);
	}// TableSorter

	/**
	 * Uses the header of the given table as this sorter's table header.
	 * 
	 * @param table
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		// The table's header replaces whatever header the sorter had before; a table with no
		// header passes null through.
		setTableHeader(table.getTableHeader());
	}// end addMouseListenerToHeaderInTable

}// end TableSorter
