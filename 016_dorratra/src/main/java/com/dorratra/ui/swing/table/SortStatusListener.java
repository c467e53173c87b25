/*
 * A callback run when a TableSorter_v2 table's sort status changes.
 */
package com.dorratra.ui.swing.table;

public interface SortStatusListener {
	public void sortStatusChanged(TableSorter_v2 updatedTable);
}
