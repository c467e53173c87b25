package com.dorratra.ui.swing;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * DefaultTableModel whose setDataVector() ensures the stored vector data has its size per row
 * at least the number of columns.  The number of columns are determined by the column identifiers.
 */
public class ExtendedDefaultTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 6091414842592939308L;

    public ExtendedDefaultTableModel() {
        super();
    }

    public ExtendedDefaultTableModel(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }

    public ExtendedDefaultTableModel(Vector<Object> columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public ExtendedDefaultTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public ExtendedDefaultTableModel(Vector<Vector<Object>> data, Vector<Object> columnNames) {
        super(data, columnNames);
    }

    public ExtendedDefaultTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    /**
     * Every row is padded to at least the column count and never cut short. With 3 columns, a row
     * of 2 gets one null cell added. A null row becomes empty storage.
     */
    public void setDataVector(Vector<Vector<Object>> newData) {
        // The rows are replaced where they are; the list object is kept, not a new one.
        dataVector.clear();

        for (Vector<Object> rowData : newData) {
            if (rowData == null) {
                // Create a new zero-sized row vector to be used as storage for this row
                rowData = new Vector<Object>(getColumnCount());
            } else {
                // Size the row vector to the maximum of what was received or the number of columns expected (column identifier size).
                rowData.setSize(Math.max(getColumnCount(), rowData.size()));
            }
            
            // initialize this row in the table
            dataVector.add(rowData);
        }

        // notify listeners that all rows were added
        newRowsAdded(new TableModelEvent(this, 0, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    /**
     * Goes through the Vector overload so that array input is padded by the same rules.
     */
    public void setDataVector(Object[][] dataVector) {
        setDataVector(convertToVector(dataVector));
    }

}
