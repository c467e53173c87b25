/*
 * Column model that replaces its whole column set in one call. Listeners are told of each removal
 * and then of one added range covering all new columns.
 */
package com.dorratra.ui.swing.grid;

import java.util.Vector;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class GridTableColumnModel extends DefaultTableColumnModel
{
    private static final long serialVersionUID = 1L;

    public void addColumns(Vector<GridTableColumn> columns)
    {
        removeColumns();

        tableColumns.clear();

        for (GridTableColumn column : columns)
        {
            tableColumns.add(column);
            column.addPropertyChangeListener(this);
        }

        // Rebuilds the cached total width after the list was filled directly. The listener
        // registered on each column keeps the cache current on later width changes.
        recalcWidthCache();

        fireColumnAdded(new TableColumnModelEvent(this, 0, columns.size() - 1));
    }

    private void removeColumns()
    {
        if (this.tableColumns != null && (this.tableColumns.size() > 0))
        {
            // Iterate over a copy since removeColumn modifies tableColumns
            for (TableColumn column : new Vector<TableColumn>(this.tableColumns))
            {
                removeColumn(column);
            }
        }
    }
}
