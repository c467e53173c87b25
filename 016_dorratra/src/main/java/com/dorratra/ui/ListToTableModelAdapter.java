/*
 * Presents the entries of a Swing list model as rows of a table model, with one column per
 * supplied identifier. The row count follows the list size. A listener registered in the
 * constructor turns each list insertion, removal or content change into the matching table row
 * event for the same index range, so attached tables stay in step. Subclasses supply the cell
 * values, because AbstractTableModel leaves getValueAt abstract.
 */
package com.dorratra.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * Adapts a list model to a table model.
 */
public abstract class ListToTableModelAdapter
	extends AbstractTableModel
{
	private final ListModel fListModel;
	protected Vector fColumnIdentifiers;
	
	public ListToTableModelAdapter(final Object[] columnIdentifiers, final ListModel listModel)
    {
		super();
		fListModel = listModel;
		// The identifiers are copied into a Vector, so later changes to the passed array do not
		// change the columns.
		fColumnIdentifiers = new Vector((Collection) Arrays.asList(columnIdentifiers));
		fListModel.addListDataListener(new ListDataListener()
			{
				public void intervalAdded(final ListDataEvent e)
                {
					fireTableRowsInserted(e.getIndex0(), e.getIndex1());
				}

				public void intervalRemoved(final ListDataEvent e)
                {
					fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
				}

				public void contentsChanged(final ListDataEvent e)
                {
					fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
				}
		});
	}
	
	protected ListModel getListModel()
    {
		return fListModel;
	}
	

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
    {
		return fColumnIdentifiers.size();
	}
	
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
    {
		return fListModel.getSize();
	}
	
	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(final int column)
    {
		Object id = null;
		// Columns without an identifier fall back to the default column name
		if (column < fColumnIdentifiers.size())
        {
			id = fColumnIdentifiers.elementAt(column);
		}
		// A null identifier takes the same fallback as a missing one, and any other identifier is
		// named through toString. For example, with two identifiers column 2 gets the default name
		// "C".
		return (id == null) ? super.getColumnName(column) : id.toString();
	}
}
