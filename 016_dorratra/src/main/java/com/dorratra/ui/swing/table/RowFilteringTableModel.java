/*
 * A table model wrapper that hides the underlying rows an IRowFilter rejects. recalculateRowMap
 * builds fRowMap, listing the accepted underlying rows in order, and each row-based call
 * translates its view row through that map. The map is rebuilt on setModel, on a filter change,
 * and on each event from the underlying model before the event is passed on.
 */
package com.dorratra.ui.swing.table;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class RowFilteringTableModel extends FilterTableModel
{
		
	/**
	 * Used whenever the filter is set to null, so fFilter is never null.
	 */
	private final IRowFilter sDefaultFilter = new AcceptAllFilter();
	private IRowFilter fFilter = sDefaultFilter;

	/**
	 * The first fRowCount entries are accepted underlying rows and the rest are -1. For five rows
	 * with rows 1 and 3 accepted, the map is {1,3,-1,-1,-1} and fRowCount is 2.
	 */
	private int [] fRowMap;
	private int fRowCount;
	
	/**
	 * Use this rather than setTableModel, which leaves the row map unbuilt.
	 */
	public void setModel( final TableModel model )
	{
		super.setTableModel( model );
		recalculateRowMap();
	}
	
	public void setFilter( final IRowFilter filter )
	{
		if ( filter == null ) fFilter = sDefaultFilter;
		else				  fFilter = filter;
		
		filterStateChanged();
	}
	
	public void filterStateChanged()
	{
		recalculateRowMap();
		fireTableDataChanged();
	}

	public void recalculateRowMap()
	{
		fRowMap = new int[fTableModel.getRowCount()];
		fRowCount = 0;
		
		for (int i=0; i<fTableModel.getRowCount(); ++i)
			if ( fFilter.shouldIncludeRow(fTableModel, i) ) fRowMap[fRowCount++] = i;
		
		for (int i=fRowCount; i<fRowMap.length; ++i)
			fRowMap[i] = -1;
	}
	
	public void tableChanged(TableModelEvent e)
	{
		// The map is rebuilt before listeners hear of the change, so their queries see the new
		// rows.
		recalculateRowMap();
		super.tableChanged(e);
	}

	public int getUnderlyingRow(int row)
	{
		return fRowMap[row];
	}
	
	public int getRowCount()
	{
		return fRowCount;
	}
	
	public Object getValueAt(int aRow,int aColumn)
	{
		return super.getValueAt(getUnderlyingRow(aRow), aColumn);
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return super.isCellEditable(getUnderlyingRow(row), column);
	}
	
	public void setValueAt(Object aValue,int aRow,int aColumn)
	{
		super.setValueAt(aValue, getUnderlyingRow(aRow), aColumn);
	}
	
	private class AcceptAllFilter implements IRowFilter
	{
		public boolean shouldIncludeRow(TableModel underlyingModel, int row)
		{
			return true;
		}
	}
	
	public interface IRowFilter
	{
		public boolean shouldIncludeRow( TableModel underlyingModel, int row );
	}
}
