/*
 * Presents a TableModel as a combo box model: the list size is the table's row count, and each
 * element is the value in one fixed column of that row. The selected item is kept apart from the
 * table, so it need not be one of the rows. setupParameters registers a listener that turns every
 * table event into a whole-list change notice. teardown unregisters that listener.
 */
package com.dorratra.ui.swing.combobox;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ComboBoxModelWrapperForTableModel extends AbstractListModel implements ComboBoxModel {
	private static final long serialVersionUID = -9016347936892936173L;
	
	protected TableModel fTableModel;
	protected int fColumnToDisplay;
	protected TableModelListener fTableModelListener;
	protected Object fSelectedItem;
	
	/**
	 * Leaves fTableModel null, so a subclass must call setupParameters before getSize,
	 * getElementAt or teardown can work.
	 */
	protected ComboBoxModelWrapperForTableModel() {
		super();
	}
	
	public ComboBoxModelWrapperForTableModel(TableModel tableModel, int columnToDisplay) {
		super();
		
		setupParameters(tableModel, columnToDisplay);
	}

	protected void setupParameters(TableModel tableModel, int columnToDisplay) {
		fTableModel = tableModel;
		fColumnToDisplay = columnToDisplay;
		
		fTableModelListener = createTableModelListener();
		fTableModel.addTableModelListener(fTableModelListener);
	}

	/**
	 * Called from setupParameters before registration, so an override can supply a different
	 * listener that is attached in the same way.
	 */
	protected TableModelListener createTableModelListener() {
		return	new CMWTableModelListener();
	}
	
	public void teardown() {
		if (fTableModelListener != null) {
			fTableModel.removeTableModelListener(fTableModelListener);
		}
	}
	
	/*
	 * Implementation of ComboBoxModel Interface
	 */
	public void setSelectedItem(Object anItem) {
		fSelectedItem = anItem;
		// An index range of -1 to -1 marks the event as a selection change rather than a change to
		// any element.
		fireContentsChanged(this, -1, -1);
	}

	public Object getSelectedItem() {
		return fSelectedItem;
	}
	
	/* 
	 * Implementation of ListModel interface
	 */
	
	public int getSize() {
		return fTableModel.getRowCount();
	}

	public Object getElementAt(int index) {
		return fTableModel.getValueAt(index, fColumnToDisplay);
	}
	
	/*
	 * Listener class to monitor TableModel events, and pass them on as list events
	 */
	protected class CMWTableModelListener implements TableModelListener {

		public CMWTableModelListener() {
			super();
		}
		
		/**
		 * getSize is read after the table changed; for 5 rows the range is 0 to 4, and for an
		 * empty table Math.max turns -1 into 0, giving 0 to 0.
		 */
		public void tableChanged(TableModelEvent e) {
			
			// Coarse granularity: any table change is reported as a change
			// of the whole list.
			fireContentsChanged(ComboBoxModelWrapperForTableModel.this, 0, Math.max(getSize() - 1, 0));
		}

	}
}
