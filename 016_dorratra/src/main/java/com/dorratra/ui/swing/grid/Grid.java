package com.dorratra.ui.swing.grid;

import com.dorratra.ui.swing.table.RowFilteringTableModel;
import com.dorratra.ui.swing.table.TableSorter_v2;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * This class is a simple grid panel component wrapper for a JTable.
 * <p>
 * A GridColumnSpecification array may be supplied to populate the columns
 * headers.
 * <p>
 * Use setData() to populate the table with data.
 * <p>
 * You may add listeners directly to the underlying JTable object through
 * getTable().
 */

@SuppressWarnings("unchecked")
public class Grid<T> extends JPanel
{

	private static final long serialVersionUID = 1L;

	// Holds this grid's title.
	private String fTitle = "";

	// Holds a reference to this grid's table.
	private GridTable fTable;

	// Holds a reference to this grid's table column model.
	private GridTableColumnModel fColumnModel;

	// Holds a reference to this grid's table model.
	private GridTableModel<T> fTableModel;

	// Holds a reference to this grid's table's scroll pane.
	private JScrollPane fScrollPane;

	private TableCellRenderer fHeaderRenderer = new GridTableHeaderRenderer();

	private boolean fFilter;

	private RowFilteringTableModel fRowFilteringTableModel;

	private TableSorter_v2 fTableSorterModel;

	private boolean fSortable = true;

	/**
	 * Kept apart from the ListSelectionModel modes (0, 1 and 2) so setSelectionMode can tell it
	 * from a real mode.
	 */
	public static final int NO_SELECTION = 999;

	/**
	 * A Grid takes a title and an array of Column Specs to configure the
	 * columns. The table and its data model are configured during
	 * construction.
	 */

	public Grid(final String title,
			final GridColumnSpecification[] colSpecs)
	{
		// Defaults to a sortable grid with no row filter.
		this(title, colSpecs, true, null);
	}

	public Grid(final String title,
			final GridColumnSpecification[] colSpecs,
			final boolean sortable)
	{
		this(title, colSpecs, sortable, null);
	}

	public Grid(final String title,
			final GridColumnSpecification[] colSpecs,
			final boolean sortable,
			final RowFilteringTableModel.IRowFilter rowFilter)
	{
		fTitle = title;

		initUI(colSpecs, sortable, rowFilter);
	}

	// This method initializes the GUI.
	private void initUI(final GridColumnSpecification[] colSpecs,
			final boolean sortable,
			final RowFilteringTableModel.IRowFilter rowFilter)
	{
		configureTable(colSpecs, sortable, rowFilter);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(fScrollPane);
	}

	@SuppressWarnings("rawtypes")
	private void configureTable(final GridColumnSpecification[] colSpecs,
			final boolean sortable,
			final RowFilteringTableModel.IRowFilter rowFilter)
	{
		// Construct the table.
		fTable = new GridTable();
		fTable.getTableHeader().setReorderingAllowed(false);
		fTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		// Construct and set the column model.
		fColumnModel = new GridTableColumnModel();
		fTable.setColumnModel(fColumnModel);

		// Construct and set the table model.
		fTableModel = new GridTableModel<T>(fColumnModel, this);

		// filtered table model
		if (rowFilter != null)
		{
			// With a filter the chain is table model, then filter, then sorter. Without one the
			// sorter wraps the table model directly. The sorter is always in the chain, so its
			// index mapping is always there.
			fFilter = true;
			fRowFilteringTableModel = new RowFilteringTableModel();
			fRowFilteringTableModel.setModel(fTableModel);
			fRowFilteringTableModel.setFilter(rowFilter);
			fTableSorterModel = new TableSorter_v2(
					fRowFilteringTableModel);
		}
		else
		{
			fTableSorterModel = new TableSorter_v2(fTableModel);
		}
		// Only the header hookup depends on sortable. An unsortable grid still goes through the
		// sorter, so row mapping through getSortIndex keeps working.
		if (sortable)
		{
			// Add the sorter code.
			fSortable = sortable;
			fTableSorterModel.setTableHeader(fTable.getTableHeader());
		}

		fTable.setModel(fTableSorterModel);

		// Any change coming out of the sorter clears the selection. A selection made before a data
		// change is lost, so setData(T[]) must select its row after the model update.
		fTableSorterModel
				.addTableModelListener(new javax.swing.event.TableModelListener()
				{
					public void tableChanged(
							final javax.swing.event.TableModelEvent event)
					{
						fTable.getSelectionModel().clearSelection();
					}
				});

		// Runs after the sorter is installed on the table, so the columns are built against the
		// final model chain.
		fTableModel.initializeColumns(colSpecs);
		fTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Set the table's drag and drop behavior.
		fTable.setDragEnabled(true);

		final javax.swing.table.JTableHeader header = fTable.getTableHeader();
		header.setUpdateTableInRealTime(true);

		// Add the table to the scroll panel.
		fScrollPane = new JScrollPane(fTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Blit scrolling copies the pixels already drawn and repaints only the newly exposed
		// strip.
		fScrollPane.getViewport().setScrollMode(javax.swing.JViewport.BLIT_SCROLL_MODE);
	}

	public String getTitle()
	{
		return fTitle;
	}

	public GridTable getTable()
	{
		return fTable;
	}

	/**
	 * This method can be called to set the selection mode.
	 * <p>
	 * ListSelectionModel.MULTIPLE_INTERVAL_SELECTION and
	 * ListSelectionModel.SINGLE_INTERVAL_SELECTION are applied as given.
	 * <p>
	 * NO_SELECTION disables row, column and cell selection.
	 * <p>
	 * Any other value sets ListSelectionModel.SINGLE_SELECTION.
	 */
	public void setSelectionMode(final int selectionMode)
	{
		if (selectionMode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
			fTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else if (selectionMode == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
			fTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		else if (selectionMode == NO_SELECTION)
		{
			// No single mode turns selection off. NO_SELECTION sets SINGLE_SELECTION and then
			// disables row, column and cell selection.
			fTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			fTable.setRowSelectionAllowed(false);
			fTable.setColumnSelectionAllowed(false);
			fTable.setCellSelectionEnabled(false);
		}
		else
			fTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	public TableCellRenderer getHeaderRenderer()
	{
		return fHeaderRenderer;
	}

	public void setData(final T[] data)
	{
		if (data != null)
		{
			final Vector<T> dataVector = new Vector<T>();
			for (int i = 0; i < data.length; i++)
			{
				dataVector.add(data[i]);
			}
			fTableModel.setData(dataVector);
			// Only the array overload selects the first row; the Collection overload leaves
			// nothing selected. An empty array selects nothing, because setSelectedRow ignores an
			// index out of range.
			fTable.setSelectedRow(0);
		}
	}
	
	public void setData(final Collection<T> data)
	{
		if (data != null)
			fTableModel.setData(new Vector<T>(data));
	}

	public void addData(final T data)
	{
		if (data != null)
			fTableModel.addData(data);
	}

	public void addData(final Collection<T> data)
	{
		if (data != null)
			fTableModel.addData(new Vector(data));
	}

	public T getSelectedItem()
	{
		T rowObj = null;
		final int row = fTable.getSelectedRow();
		if (row != -1)
		{			
			// The table reports view rows; they are mapped back before the data is read, so the
			// right item comes back after a sort or with rows filtered out.
			rowObj = fTableModel.getDataAt(getDataRow(row));
		}
		return rowObj;
	}

	public Collection<T> getSelectedItems()
	{
		final Collection<T> rowObjs = new ArrayList<T>();

		final int[] rows = fTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			rowObjs.add(fTableModel.getDataAt(getDataRow(rows[i])));
		}
		return rowObjs;
	}

	public Point getSelectedCellPoint()
	{
		// Returns null unless the table is in SINGLE_SELECTION. NO_SELECTION also sets that mode,
		// but with selection disabled there is normally no selected cell.
		if (fTable.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
		{
			final int row = fTable.getSelectedRow();
			final int column = fTable.getSelectedColumn();
			if (row >= 0 && column >= 0)
			{
				final Rectangle r = fTable.getCellRect(row, column, true);
				// This is the cell centre, shifted up by the vertical scroll. For example, a cell
				// at y=160 with height 20, scrolled by 100, gives y = 160 + 10 - 100 = 70.
				final int x = r.x + r.width / 2;
				final int y = r.y + r.height / 2
						- fScrollPane.getVerticalScrollBar().getValue();
				return new Point(x, y);
			}
		}
		return null;
	}

	public T getItemAtRow(final int row)
	{
		// Takes an index into the table model, not a view row. It does no sort mapping; use
		// rowAtPoint or the selection getters for view rows.
		return fTableModel.getDataAt(row);
	}

	public int rowAtPoint(final Point point)
	{
		return getDataRow(fTable.rowAtPoint(point));
	}

	/**
	 * Maps a view row back to the table model's row: through the sorter, then the row filter.
	 */
	private int getDataRow(final int viewRow)
	{
		final int sortRow = fTableSorterModel.getSortIndex(viewRow);
		return fFilter ? fRowFilteringTableModel.getUnderlyingRow(sortRow) : sortRow;
	}
	
	public int getRowCount()
	{
		// Counts the rows the table shows. isEmpty counts the table model instead, so the two can
		// differ when a filter hides rows.
		return fTable.getRowCount();
	}

	public Collection<T> getAllItems()
	{
		// Returns whatever the table model holds, in model order, regardless of sorting or
		// filtering.
		return (Collection<T>)fTableModel.getData();
	}

	public boolean hasSelectedItems()
	{
		if (fTable.getSelectedRows().length > 0)
		{
			return true;
		}
		return false;
	}

	public boolean isEmpty()
	{
		if (fTableModel.getRowCount() <= 0)
		{
			return true;
		}
		return false;
	}

	public void addMouseListener(final MouseListener listener)
	{
		fTable.addMouseListener(listener);
	}

	public void removeMouseListener(final MouseListener listener)
	{
		fTable.removeMouseListener(listener);
	}

	public void addKeyListener(final KeyListener listener)
	{
		fTable.addKeyListener(listener);
	}

	public void removeKeyListener(final KeyListener listener)
	{
		fTable.removeKeyListener(listener);
	}

	public void addListSelectionListener(final ListSelectionListener listener)
	{
		fTable.getSelectionModel().addListSelectionListener(listener);
	}

	public void removeListSelectionListener(final ListSelectionListener listener)
	{
		fTable.getSelectionModel().removeListSelectionListener(listener);
	}

	public void addTableModelListener(final TableModelListener listener)
	{
		// The listener attaches to the table's model, which is the sorter, so it sees sorted-view
		// events.
		fTable.getModel().addTableModelListener(listener);
	}
	
	public void removeTableModelListener(final TableModelListener listener)
	{
		fTable.getModel().removeTableModelListener(listener);
	}
	
	public void setAutoResizeMode(int resizemode)
	{
		fTable.setAutoResizeMode(resizemode);
	}
}
