/*
 * A pass-through table model that wraps another TableModel, forwards each cell and column query to
 * it, and re-fires its change events to this model's own listeners. Subclasses override the row or
 * column methods to translate indices before they delegate here.
 */
package com.dorratra.ui.swing.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class FilterTableModel extends AbstractTableModel implements TableModelListener{
	private static final long serialVersionUID = -5455160112966667455L;
	protected TableModel fTableModel;
	
	public FilterTableModel()
	{
		
	}
	
	public TableModel getModel()
	{
		return fTableModel;
	}
  /**
   * This must be called before any cell query, because only the two count methods check for a null
   * model.
   */
  public void setTableModel( final TableModel model )
	{
		fTableModel = model;
		fTableModel.addTableModelListener(this);
	}
	
	public int getColumnCount()
	{
		return (fTableModel == null) ? 0 : fTableModel.getColumnCount();
	}
	
	public int getRowCount()
	{
		return (fTableModel == null) ? 0 : fTableModel.getRowCount();
	}
	
	public String getColumnName(int aColumn)
	{
		// Column -1 gets the label "none" instead of reaching the wrapped model.
		if (aColumn == -1) {
			return "none";
		}
		
		return fTableModel.getColumnName(aColumn);
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return fTableModel.isCellEditable(row, column);
	}
	
	public Class getColumnClass(int aColumn)
	{
		return fTableModel.getColumnClass(aColumn);
	}
	
	public void tableChanged(TableModelEvent e)
	{
		// The event is forwarded as is, so its source stays the wrapped model unless a subclass
		// rebuilds the event.
		fireTableChanged(e);
	}

	public Object getValueAt( final int rowNo, final int colNo )
	{
		return fTableModel.getValueAt( rowNo, colNo );
	}
	
	public void setValueAt( final Object cellValue, final int rowNo, final int colNo )
	{
		fTableModel.setValueAt( cellValue, rowNo, colNo );
	}
}
