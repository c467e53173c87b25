/*
 * A table model wrapper that shows only the underlying columns whose flag is true, in their
 * original order. Each view column index is turned into an underlying index by getUnderlyingColumn
 * before the call reaches FilterTableModel. Change events from the underlying model are mapped
 * back by getViewColumn. Changing a flag fires a structure change so that views rebuild their
 * columns. The array passed to the constructor is stored as given, so later edits by the caller
 * change what is shown.
 */
package com.dorratra.ui.swing.table;

import com.dorratra.wilyassert.Assertion;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class ColumnFilteringTableModel extends FilterTableModel
{
	private static final long serialVersionUID = -3000459368146465787L;
	/**
	 * One flag per underlying column; true means visible.
	 */
	private final boolean [] fColumnFilter;
	
	public ColumnFilteringTableModel(final TableModel model, final boolean [] columnFilter)
	{
		setTableModel(model);
		fColumnFilter = columnFilter;
		// The lengths must match, because every mapping loop walks this array by underlying index.
		Assertion.wilyAssert(model.getColumnCount() == columnFilter.length, "Column Filter Size must equal column count of underlying table model");
	}
	
	public ColumnFilteringTableModel(final TableModel model)
	{
		setTableModel(model);
		// A new boolean array is all false, so this model starts with no visible columns until
		// flags are set.
		fColumnFilter = new boolean[model.getColumnCount()];
	}
	
	public int getColumnCount()
	{
		int fColumnCount = 0;
		for(int i=0; i < fColumnFilter.length; i++)
		{
			if( fColumnFilter[i] ) fColumnCount++;
		}
			
		return fColumnCount;
	}
	
	public Class getColumnClass(int aColumn)
	{
		// A negative mapping falls back to Object here and to an empty name in getColumnName.
		int underlyingColumn = getUnderlyingColumn(aColumn);
		if( underlyingColumn >= 0 )
			return super.getColumnClass(underlyingColumn);
		else
			return Object.class;
	}
	
	public String getColumnName(int aColumn)
	{		
		int underlyingColumn = getUnderlyingColumn(aColumn);
		if( underlyingColumn >= 0 )
			return super.getColumnName(underlyingColumn);
		else
			return "";
	}
	
	public Object getValueAt(int aRow,int aColumn)
	{
		return super.getValueAt(aRow, getUnderlyingColumn(aColumn));
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return super.isCellEditable(row, getUnderlyingColumn(column));
	}
	
	public void setValueAt(Object aValue,int aRow,int aColumn)
	{
		super.setValueAt(aValue, aRow, getUnderlyingColumn(aColumn));
	}
	
	public void tableChanged(TableModelEvent e)
	{
		// The event is re-sourced to this model, with its column translated by
		// getViewColumn.
		e = new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), getViewColumn(e.getColumn()), e.getType());
		super.tableChanged(e);		
	}
	
	/**
	 * Walks the flags and counts the visible ones, returning the underlying index of the visible
	 * column with this number. With flags {true,false,true}, view column 1 maps to underlying
	 * column 2. Negative inputs such as ALL_COLUMNS pass through unchanged. An index beyond the
	 * visible count reaches wilyFail and, if that returns, yields -1.
	 */
	public int getUnderlyingColumn(int column)
	{
		if( column < 0) return column;
		
		
		int underlyingColumn = 0;
		
		for(int i= 0; i < fColumnFilter.length; i++)
		{
			if( fColumnFilter[i] )
			{
				if( underlyingColumn == column )
					return i;
				underlyingColumn++;
			}
		}
		Assertion.wilyFail("Should have found the mapped column for " + column );
		return -1;
	}	
	
	// Maps an underlying column to its visible index; hidden columns map to ALL_COLUMNS.
	private int getViewColumn(int column)
	{
		if( column < 0 ) return column;
		// An index past the array also maps to ALL_COLUMNS instead of being used.
		if( column >= fColumnFilter.length || !fColumnFilter[column] ) return TableModelEvent.ALL_COLUMNS;
		int viewColumn = 0;
		// Counts the visible columns before this one. With flags {true,false,true}, underlying
		// column 2 becomes view column 1.
		for(int i = 0; i < column; i++)
		{
			if( fColumnFilter[i] ) viewColumn++;
		}
		return viewColumn;
	}
	
	// Column 0....size() - 1
	public void setUnderlyingColumnVisible(int column,boolean visible)
	{
		// This fires a structure change even when the flag already had this value.
		fColumnFilter[column] = visible;
		fireTableStructureChanged();
	}
	
	public boolean setUnderlyingColumnVisibility(int column,boolean visible)
	{
		// Returns false with no event when nothing changes, so callers can tell whether the view
		// was rebuilt.
		if( fColumnFilter[column] == visible) 
			return false;
		fColumnFilter[column] = visible;
		fireTableStructureChanged();
		
		return true;
	}
}
