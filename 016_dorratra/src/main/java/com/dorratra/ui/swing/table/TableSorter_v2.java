/*
 * Wraps a source model and shows its rows through a cached view-to-model permutation. The
 * permutation is rebuilt lazily after any change to the sort keys or the source. Cell reads,
 * writes and editability translate the view row to a model row, while column indices pass through
 * unchanged. The source listener drops the cache and forwards events; the header listener turns
 * clicks into sortColumn calls. A model must be set before rows are read. The selection model is
 * installed only if the header already belongs to a table when setTableHeader runs.
 */
package com.dorratra.ui.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one or more columns. A click on
 * the header sorts by that column (ascending first, then toggling); with shift the column is
 * added to the sort keys. The table of the header gets a SortedSelectionModel, so a selection
 * stays with its rows when they are re-sorted.
 */
public class TableSorter_v2 extends AbstractTableModel implements ITableSorter, ITableWithSortableColumns {
	private static final long serialVersionUID = 1L;

	private TableModel fTableModel;
	private JTableHeader fTableHeader;

	/** Sort keys, most significant first: {model column, +1 ascending / -1 descending}. */
	private final List<int[]> fSortKeys = new ArrayList<int[]>();

	/** View row to model row, and back; null while not computed. */
	private int[] fViewToModel;
	private int[] fModelToView;

	private final TableModelListener fModelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			// Any source change can move rows, so both mappings are discarded.
			fViewToModel = null;
			fModelToView = null;
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				// A header-row event means the columns may have changed, so the old keys are
				// dropped and a structure event is forwarded.
				fSortKeys.clear();
				fireTableChanged(new TableModelEvent(TableSorter_v2.this, TableModelEvent.HEADER_ROW));
			} else if (fSortKeys.isEmpty()) {
				// While unsorted, view rows equal model rows, so the event can be forwarded with
				// the same indices.
				fireTableChanged(new TableModelEvent(TableSorter_v2.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
			} else {
				// When sorted, changed rows can land anywhere in the view, so a full data change
				// is fired instead.
				fireTableDataChanged();
			}
		}
	};

	private final MouseAdapter fHeaderListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			// columnAtPoint gives a view column, which sortColumn maps to a model column. Shift
			// adds the column to the keys instead of replacing them.
			int column = fTableHeader.columnAtPoint(e.getPoint());
			if (column >= 0) {
				sortColumn(column, false, e.isShiftDown());
			}
		}
	};

	public TableSorter_v2() {
	}

	public TableSorter_v2(TableModel tableModel) {
		setTableModel(tableModel);
	}

	public TableSorter_v2(TableModel tableModel, JTableHeader tableHeader) {
		setTableModel(tableModel);
		setTableHeader(tableHeader);
	}

	public TableModel getTableModel() {
		return fTableModel;
	}

	public void setTableModel(TableModel tableModel) {
		if (fTableModel != null) {
			// The listener moves from the old model to the new one, so only the current source
			// drives events.
			fTableModel.removeTableModelListener(fModelListener);
		}
		fTableModel = tableModel;
		if (fTableModel != null) {
			fTableModel.addTableModelListener(fModelListener);
		}
		// Existing keys refer to the old model's columns, so they are cleared.
		fSortKeys.clear();
		fViewToModel = null;
		fModelToView = null;
		fireTableStructureChanged();
	}

	public void setTableHeader(JTableHeader tableHeader) {
		if (fTableHeader != null) {
			fTableHeader.removeMouseListener(fHeaderListener);
		}
		fTableHeader = tableHeader;
		if (fTableHeader != null) {
			fTableHeader.addMouseListener(fHeaderListener);
			JTable table = fTableHeader.getTable();
			// The existing selection model is wrapped only once; the check prevents wrapping a
			// wrapper when a header is set again.
			if (table != null && !(table.getSelectionModel() instanceof SortedSelectionModel)) {
				table.setSelectionModel(new SortedSelectionModel(this, table.getSelectionModel()));
			}
		}
	}

	public void sortColumn(int columnIndex, boolean columnIndexInModel, boolean shiftDown) {
		// A view column is translated through the header's column model, unless the caller gave a
		// model index or there is no header.
		int column = columnIndexInModel || fTableHeader == null ? columnIndex
				: fTableHeader.getColumnModel().getColumn(columnIndex).getModelIndex();
		int direction = 1;
		// Clicking a column that is already a key reverses its direction, so {2,+1} becomes
		// {2,-1}. A new column starts ascending.
		for (int[] key : fSortKeys) {
			if (key[0] == column) {
				direction = -key[1];
			}
		}
		if (!shiftDown) {
			// Without shift, the clicked column becomes the only key. With shift, it moves to the
			// end as the least significant key: with keys [0 asc, 2 asc], a shift-click on column
			// 0 gives [2 asc, 0 desc].
			fSortKeys.clear();
		}
		fSortKeys.removeIf(key -> key[0] == column);
		fSortKeys.add(new int[] { column, direction });
		fViewToModel = null;
		fModelToView = null;
		fireTableDataChanged();
		if (fTableHeader != null) {
			fTableHeader.repaint();
		}
	}

	private int[] getViewToModel() {
		if (fViewToModel == null) {
			int rows = fTableModel.getRowCount();
			// Boxed because Arrays.sort with a Comparator needs objects. The order starts as the
			// identity, so with no keys the view follows model order.
			Integer[] order = new Integer[rows];
			for (int i = 0; i < rows; i++) {
				order[i] = i;
			}
			if (!fSortKeys.isEmpty()) {
				Arrays.sort(order, new RowComparator());
			}
			fViewToModel = new int[rows];
			for (int i = 0; i < rows; i++) {
				fViewToModel[i] = order[i];
			}
		}
		return fViewToModel;
	}

	private int[] getModelToView() {
		if (fModelToView == null) {
			int[] viewToModel = getViewToModel();
			fModelToView = new int[viewToModel.length];
			for (int i = 0; i < viewToModel.length; i++) {
				// Inverts the permutation: if view row 0 shows model row 3, then fModelToView[3] =
				// 0.
				fModelToView[viewToModel[i]] = i;
			}
		}
		return fModelToView;
	}

	/** The model row shown at a view row. */
	public int modelIndex(int viewIndex) {
		return getViewToModel()[viewIndex];
	}

	/** The view row that shows a model row. */
	public int viewIndex(int modelIndex) {
		return getModelToView()[modelIndex];
	}

	public int getSortIndex(int row) {
		return modelIndex(row);
	}

	public int getRowCount() {
		return fTableModel == null ? 0 : fTableModel.getRowCount();
	}

	public int getColumnCount() {
		return fTableModel == null ? 0 : fTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return fTableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return fTableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		// Only the row is translated; columns are never reordered by this model.
		return fTableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return fTableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		fTableModel.setValueAt(value, modelIndex(row), column);
	}

	/** Compares model rows by the sort keys; nulls first, Comparables by value, others by text. */
	private class RowComparator implements Comparator<Integer> {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(Integer row1, Integer row2) {
			for (int[] key : fSortKeys) {
				Object o1 = fTableModel.getValueAt(row1, key[0]);
				Object o2 = fTableModel.getValueAt(row2, key[0]);
				int result;
				if (o1 == null || o2 == null) {
					// Nulls sort first when ascending. For a null o1 against "a", the result is 0
					// - 1 = -1; two nulls compare as 0.
					result = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
				} else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
					result = ((Comparable) o1).compareTo(o2);
				} else {
					result = o1.toString().compareTo(o2.toString());
				}
				if (result != 0) {
					// Multiplying by the key's direction reverses only this key when it is
					// descending.
					return result * key[1];
				}
			}
			// Ties fall back to the model row, so rows equal on every key keep their source order
			// even under descending keys.
			return row1.compareTo(row2);
		}
	}
}
