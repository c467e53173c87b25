package com.dorratra.ui.swing.grid;

import com.dorratra.ui.swing.table.KeyboardAccessibleJTable;
import com.dorratra.ui.swing.table.TableSorter_v2;

import java.awt.Component;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table used by Grid; picks grid cell renderers by value type and shows
 * per-cell tooltips supplied by the grid table model.
 */
public class GridTable extends KeyboardAccessibleJTable
{

	private static final long serialVersionUID = 1L;

	/**
     * Constructs a default GridTable.
     */
    public GridTable() {
        super();
    }

    /**
     * Constructs a GridTable with <code>dm</code> for its data model.
     *
     * @param dm        the data model for the table
     */
    public GridTable(final TableModel dm) {
        super(dm);
    }

    /**
     * Constructs a GridTable with <code>dm</code> for its data model and
     * <code>cm</code> for its column model.
     *
     * @param dm        the data model for the table
     * @param cm        the column model for the table
     */
    public GridTable(final TableModel dm, final TableColumnModel cm) {
        super(dm, cm);
    }

    /**
     * Constructs a GridTable arranged with <code>numRows</code>
     * and <code>numColumns</code> of empty cells.
     *
     * @param numRows the number of rows the table holds
     * @param numColumns the number of columns the table holds
     */
    public GridTable(final int numRows, final int numColumns) {
        super(numRows, numColumns);
    }

    /**
     * Constructs a GridTable to display the values in the <code>Vector</code>
     * of <code>Vectors</code>, <code>dataVector</code>, with column names,
     * <code>columnNames</code>.
     *
     * @param dataVector  the data for the table
     * @param columnNames the names of the columns
     */
    public GridTable(final Vector dataVector, final Vector columnNames) {
        super(dataVector, columnNames);
    }

    /**
     * Constructs a <code>GridTable</code> to display the values in the two dimensional array,
     * <code>rowData</code>, with column names, <code>columnNames</code>.
     *
     * @param rowData  the data for the new table
     * @param columnNames  names of each column
     */
    public GridTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Constructs a GridTable with <code>dm</code> for its data model,
     * <code>cm</code> for its column model, and <code>sm</code> for its
     * selection model.
     */
    public GridTable(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm) {
        super(dm, cm, sm);
    }
    
    /**
     * Clears the selection first. An index outside 0..rowCount-1, or an empty table, leaves
     * nothing selected.
     */
    public void setSelectedRow(final int index)
    {
    	clearSelection();
    	if (getRowCount() > 0)
    	{
    		if (index >= 0 && index < getRowCount())
    			setRowSelectionInterval(index, index);
    	}
    }

    protected void createDefaultRenderers()
    {
    	// The superclass defaults are created first, then replaced by the grid renderers for the
    	// same classes.
    	super.createDefaultRenderers();
    	// Set default renderers.
    	setDefaultRenderer(Object.class, new GridTableCellRenderer(GridTableCellRenderer.Style.BLUE));
    	setDefaultRenderer(Number.class, new GridTableCellRenderer.NumberRenderer());
    	setDefaultRenderer(Float.class, new GridTableCellRenderer.DoubleRenderer());
    	setDefaultRenderer(Double.class, new GridTableCellRenderer.DoubleRenderer());
    	setDefaultRenderer(Date.class, new GridTableCellRenderer.DateRenderer());
    	setDefaultRenderer(Icon.class, new GridTableCellRenderer.IconRenderer());
    	setDefaultRenderer(ImageIcon.class, new GridTableCellRenderer.IconRenderer());
    	setDefaultRenderer(Boolean.class, new GridTableCellRenderer.BooleanRenderer());
    	setDefaultRenderer(MultilineString.class, new GridTableCellRenderer.MultiLineRenderer());
    }
    
    /**
     * Returns a component that has been configured to display the
     * specified cell. A GridTableColumn's custom renderer is used when present;
     * otherwise one is chosen from the cell value's class and stored on the
     * column. The cell's tooltip is set from the table model.
     *
     * @param renderer  the renderer used when no custom renderer applies
     * @param row the row of the cell to render, where 0 is the first row
     * @param column the column of the cell to render,
     *    where 0 is the first column
     * @return the configured renderer component
     */
    @Override
	public Component prepareRenderer(final TableCellRenderer renderer,
    							final int row,
    							final int column)
    {
    	final Object value = getValueAt(row, column);
    	final Object tooltipvalue = getTooltipValue(row, column);

    	TableCellRenderer customRenderer = null;
    	final TableColumn tableColumn = getColumnModel().getColumn(column);
    	// A column with no custom renderer gets one chosen from the class of the first non-null
    	// value it renders. That choice is stored on the column, so later rows in that column
    	// reuse it even if their values differ in class. A null value stores nothing.
    	if(tableColumn instanceof GridTableColumn)
    	{
    		final GridTableColumn gridTableColumn = (GridTableColumn)tableColumn;
    		customRenderer = gridTableColumn.getCustomCellRenderer();
    		if(customRenderer == null && value !=null)
    		{
    			customRenderer = getRendererInstance(value.getClass());
    			gridTableColumn.setCustomCellRenderer(customRenderer);
    		}
    	}
    	// Plain TableColumns, and null values in columns with no stored renderer, use the renderer
    	// JTable supplied.
    	if(customRenderer == null)
    		customRenderer = renderer;
    	
        final boolean isSelected = isCellSelected(row, column);

        // A cell can conceivably be both a row anchor and a column anchor, though this
        // isn't typically the case. This is so a focus border is nicely visible even if
        // the selection is actually select-by-column or by-row.
        final boolean rowIsAnchor = selectionModel.getAnchorSelectionIndex() == row;
        final boolean colIsAnchor = columnModel.getSelectionModel().getAnchorSelectionIndex() == column;

        final boolean hasFocus = rowIsAnchor && colIsAnchor && isFocusOwner();

        // The cast requires every renderer in use to return a JComponent. Otherwise a
        // ClassCastException is thrown.
        final JComponent renderComp = (JComponent)customRenderer.getTableCellRendererComponent(this,
        		value,
                isSelected,
                hasFocus,
                row,
                column);
        
        // Renderer components are reused across cells, so the tooltip is always reset. Without
        // that, a cell with no tooltip would show the previous cell's tooltip.
        if (tooltipvalue != null)
        {
            renderComp.setToolTipText(tooltipvalue.toString());
        }
        else
        {
        	renderComp.setToolTipText(null);
        }
        return renderComp;
    }
    
    private TableCellRenderer getRendererInstance(final Class valueClass) {
    	TableCellRenderer newRenderer = null;
    	if(valueClass != null)
    	{
	        // Classes are matched by exact name, so a subclass falls through to the recursive
	        // superclass lookup. For example, Integer is not listed, so it resolves through Number
	        // to NumberRenderer. The chain ends at Object, so a non-null class always yields a
	        // renderer. Interfaces are not walked, so a value's class only matches the Icon entry
	        // through the superclass chain.
	        if (valueClass.getName().equals(Icon.class.getName())) {
	            newRenderer = new GridTableCellRenderer.IconRenderer();
	        }
	        else if (valueClass.getName().equals(Double.class.getName())) {
	            newRenderer = new GridTableCellRenderer.DoubleRenderer();
	        }
	        else if (valueClass.getName().equals(Number.class.getName())) {
	            newRenderer = new GridTableCellRenderer.NumberRenderer();
	        }	
	        else if (valueClass.getName().equals(Float.class.getName())) {
	            newRenderer = new GridTableCellRenderer.DoubleRenderer();
	        }	
	        else if (valueClass.getName().equals(ImageIcon.class.getName())) {
	            newRenderer = new GridTableCellRenderer.IconRenderer();
	        }	
	        else if (valueClass.getName().equals(Date.class.getName())) {
	            newRenderer = new GridTableCellRenderer.DateRenderer();
	        }
	        else if (valueClass.getName().equals(MultilineString.class.getName())) {
	            newRenderer = new GridTableCellRenderer.MultiLineRenderer();
	        }
	        else if (valueClass.getName().equals(Boolean.class.getName())) {
	            newRenderer = new GridTableCellRenderer.BooleanRenderer();
	        }
	        else if (valueClass.getName().equals(Object.class.getName())) {
	        	newRenderer = new GridTableCellRenderer(GridTableCellRenderer.Style.BLUE);
	        }
	        else {
	            // Fall back to the renderer of the superclass.
	            newRenderer = getRendererInstance(valueClass.getSuperclass());
	        }
    	}
        return newRenderer;
    }

    public String getTooltipValue(final int row, final int column)
    {
        String tooltip = null;
        final TableModel model = getModel();
        TableSorter_v2 sorter = null;
        if (model instanceof TableSorter_v2)
        {
            sorter = (TableSorter_v2) model;
        }
        // Tooltips appear only when the sorter directly wraps a GridTableModel. With a row filter,
        // the sorter wraps the filtering model and this always returns null.
        if (sorter != null && sorter.getTableModel() instanceof GridTableModel)
        {
        	final TableModel tableModel = sorter.getTableModel();
            // The view row is converted twice: first by JTable's own row sorter conversion, then
            // by this sorter's modelIndex, to reach the GridTableModel row.
            final Object tooltipObj = ((GridTableModel)tableModel).getTooltipValueAt
					(sorter.modelIndex(convertRowIndexToModel(row)),
					 convertColumnIndexToModel(column));
            
            if( tooltipObj != null)
            {
            	tooltip = tooltipObj.toString();
            }
        }
		return tooltip;
    }    
}
