/*
 * Sorts by a column, given whether the index is a model index and whether Shift is held.
 */
package com.dorratra.ui.swing.table;

public interface ITableWithSortableColumns
{
  public void sortColumn(final int columnIndex,final boolean columnIndexInModel,final boolean shiftDown);
}
