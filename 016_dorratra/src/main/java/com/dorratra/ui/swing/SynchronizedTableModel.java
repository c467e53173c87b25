/*
 * Wraps a table model so that each change comes in three forms. An Async method queues the change
 * onto the Swing event dispatch thread with SwingUtilities.invokeLater. A Sync method runs it at
 * once on the caller's thread. An override calls SwingAssertion.assertSwingSafe before passing the
 * change to the superclass. Both the Async and Sync forms go through the overrides, so the check
 * runs on whichever thread finally does the work. The constructors call super. methods directly,
 * which skips the overrides and their checks during construction.
 */
package com.dorratra.ui.swing;

import com.dorratra.wilyassert.SwingAssertion;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

public class SynchronizedTableModel extends ExtendedDefaultTableModel {

    private static final long serialVersionUID = 6434548194594232711L;

    /**
	and a few extra constructors for good measure..
	 * @see javax.swing.table.DefaultTableModel#DefaultTableModel()
	 */
	public SynchronizedTableModel() {
		super();
	}

	public SynchronizedTableModel(int numRows, int numColumns) {
		super(numRows, numColumns);
	    // setSize fills the vector with nulls, so the identifier count equals numColumns; with
	    // numColumns=2 the identifiers become [null, null].
	    Vector names = new Vector(numColumns);
	    names.setSize(numColumns);
	    super.setColumnIdentifiers(names);
	    // Replaces the inherited dataVector with an empty one, so with numRows=3 the next call
	    // grows the model from 0 to exactly 3 rows.
	    dataVector = new Vector();
	    // super. is used here and in the other constructors so the assertSwingSafe check in this
	    // class's overrides does not run while the object is being built.
	    super.setNumRows(numRows);
	}
	
	@SuppressWarnings("unchecked")
	public SynchronizedTableModel(Vector<Object> columnNames, int numRows) {
		super(columnNames, numRows);
	    // Resets the identifiers and the rows after the superclass constructor, in the same order
	    // as the int-only constructor.
	    super.setColumnIdentifiers(columnNames);
	    dataVector = new Vector();
	    super.setNumRows(numRows);
	}

	public SynchronizedTableModel(Object[] columnNames, int numRows) {
		// The array is turned into a Vector first, so array callers get the same reset steps as
		// the Vector constructor.
		this(convertToVector(columnNames), numRows);
	}

	public SynchronizedTableModel(Vector<Vector<Object>> data, Vector<Object> columnNames) {
		super(data, columnNames);
	    // The data and identifiers are applied again through super., bypassing this class's
	    // setDataVector override and its thread check.
	    super.setDataVector(data, columnNames);
	}

	public SynchronizedTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	    super.setDataVector(data, columnNames);
	}

	/**
	 * all copies of superclass functions follow..
	 * These must be individually added and wrapped 
	 * with SwingUtilities.
	 */
	public void setDataVectorAsync(final Vector<Vector<Object>> newData, final Vector<String> columnNames) {
		// The Runnable holds the same vector references the caller passed, so when the event
		// thread runs it, it uses whatever those vectors contain at that moment.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setDataVector(newData, columnNames);
			}
		});
	}

	/** 
	 * direct call on the current thread
	 */
	public void setDataVectorSync(Vector<Vector<Object>> newData, Vector<String> columnNames) {
		// Runs on the calling thread, so the assertion inside setDataVector is checked against
		// that thread.
		setDataVector(newData, columnNames);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    public void setDataVector(Vector newData, Vector columnNames) {
		// The check comes before the superclass swaps in the new rows and column identifiers.
		SwingAssertion.assertSwingSafe();
	    super.setDataVector(newData, columnNames);
	}

	public void setDataVectorAsync(final Vector<Vector<Object>> newData) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Resolves to the single-argument overload below, not the checked two-argument
				// one.
				setDataVector(newData);
			}
		});
	}

	/** 
	 * direct call on the current thread
	 */
	public void setDataVectorSync(Vector<Vector<Object>> newData) {
		setDataVector(newData);
	}

	/** 
	 * Only invokes superclass function
	 */
	@Override
    public void setDataVector(Vector<Vector<Object>> newData) {
	    // Unlike the other overrides here, this one calls the superclass without assertSwingSafe.
	    super.setDataVector(newData);
	}

	public void newRowsAddedAsync(final TableModelEvent event) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Runs the event through the checked override once the event thread reaches it.
				newRowsAdded(event);
			}
		});
	}

	public void newRowsAddedSync(TableModelEvent event) {
		newRowsAdded(event);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@Override
    public void newRowsAdded(TableModelEvent event){
		// The check precedes the superclass handling of the added-rows event.
		SwingAssertion.assertSwingSafe();
	    super.newRowsAdded(event);
	}

	/**
	 * Same queue-then-check pattern as the other Async methods, applied to the column identifiers.
	 */
	public void setColumnIdentifiersAsync(final Vector newIdentifiers) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setColumnIdentifiers(newIdentifiers);
			}
		});
	}

	public void setColumnIdentifiersSync(Vector newIdentifiers) {
		setColumnIdentifiers(newIdentifiers);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    public void setColumnIdentifiers(Vector newIdentifiers) {
		SwingAssertion.assertSwingSafe();
		// Reached only after the assertion passes.
		super.setColumnIdentifiers(newIdentifiers);
	}

	/**
	 * newSize is captured when the call is made, and the resize happens when the event thread runs
	 * the Runnable.
	 */
	public void setNumRowsAsync(final int newSize) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setNumRows(newSize);
			}
		});
	}

	public void setNumRowsSync(int newSize) {
		setNumRows(newSize);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@Override
    public void setNumRows(int newSize) {
		// Rows are added or removed by the superclass only after the thread check.
		SwingAssertion.assertSwingSafe();
		super.setNumRows(newSize);
	}
 
	public void addColumnAsync(final Object columnName, final Vector columnData) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// columnData is used as it stands when the Runnable runs.
				addColumn(columnName, columnData);
			}
		});
	}

	public void addColumnSync(Object columnName, Vector columnData) {
		addColumn(columnName, columnData);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void addColumn(Object columnName, Vector columnData) {
		SwingAssertion.assertSwingSafe();
		super.addColumn(columnName, columnData);
	}

	public void addRowAsync(final Vector rowData) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The row is appended on the event thread, after any work already queued there.
				addRow(rowData);
			}
		});
	}

	public void addRowSync(Vector rowData) {
		addRow(rowData);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void addRow(Vector rowData) {
		SwingAssertion.assertSwingSafe();
		super.addRow(rowData);
	}

	public void insertRowAsync(final int row, final Vector rowData) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// row is fixed at call time; if earlier queued calls change the row count first,
				// the index applies to that changed model.
				insertRow(row, rowData);
			}
		});
	}

	public void insertRowSync(final int row, Vector rowData) {
		insertRow(row, rowData);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void insertRow(int row, Vector rowData) {
		SwingAssertion.assertSwingSafe();
		super.insertRow(row, rowData);
	}

	public void moveRowAsync(final int startIndex, final int endIndex, final int toIndex) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The three indices are applied together in one moveRow call on the event thread.
				moveRow(startIndex, endIndex, toIndex);
			}
		});
	}

	public void moveRowSync(int startIndex, int endIndex, int toIndex) {
		moveRow(startIndex, endIndex, toIndex);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@Override
    public void moveRow(int startIndex, int endIndex, int toIndex) {
		SwingAssertion.assertSwingSafe();
		super.moveRow(startIndex, endIndex, toIndex);
	}

	public void removeRowAsync(final int row) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Queued removals run in the order they were queued, so each index refers to the
				// model left by the removals before it.
				removeRow(row);
			}
		});
	}

	public void removeRowSync(int row) {
		removeRow(row);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@Override
    public void removeRow(int row) {
		SwingAssertion.assertSwingSafe();
		super.removeRow(row);
	}

	public void setValueAtAsync(final Object aValue, final int row, final int column) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// row and column are captured now, and the write happens when the event thread
				// reaches it.
				setValueAt(aValue, row, column);
			}
		});
	}

	public void setValueAtSync(Object aValue, int row, int column) {
		setValueAt(aValue, row, column);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		SwingAssertion.assertSwingSafe();
		super.setValueAt(aValue, row, column);
	}

	public void fireTableChangedAsync(final TableModelEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The event is sent to listeners from the event thread through the checked
				// override.
				fireTableChanged(e);
			}
		});
	}

	public void fireTableChangedSync(TableModelEvent e) {
		fireTableChanged(e);
	}

	/** 
	 * override to enforce swing safe. Only invokes superclass function
	 */
	@Override
    public void fireTableChanged(TableModelEvent e) {
		SwingAssertion.assertSwingSafe();
		// Listener notification happens only after the thread check passes.
		super.fireTableChanged(e);
	}
}
