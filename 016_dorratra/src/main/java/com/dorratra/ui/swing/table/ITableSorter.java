/*
 * A sorter that reports a sort index for a given column.
 */
package com.dorratra.ui.swing.table;

public interface ITableSorter
{
  public int getSortIndex( int column );
}
