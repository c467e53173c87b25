/*
 * Describes one grid column: its header title and a method name, plus an optional tooltip method
 * name, that other code reads through getters. It also holds editability, a formatter, an
 * alignment and an optional custom renderer. Construction and setCustomCellRenderer both install
 * the renderer and push the alignment onto it when it is a JLabel. Equality and hashing use the
 * title, the method name and the custom renderer.
 */
package com.dorratra.ui.swing.grid;

import com.dorratra.util.HashCodeUtils;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GridTableColumn extends TableColumn
{
    private static final long serialVersionUID = 1L;

    private String fTitle;
    private String fMethodName;
    private String fTooltipMethodName;
    private boolean fEditable;
    private GridColumnFormatter fFormatter;
    private int fAlignment;
    private TableCellRenderer fCustomCellRenderer;

    public GridTableColumn(int modelIndex, String title, String methodName, boolean editable, GridColumnFormatter formatter, int alignment, int width, TableCellRenderer cellRenderer)
    {
        // Leaves the tooltip method name null.
        this(modelIndex, title, methodName, null, editable, formatter, alignment, width, cellRenderer);
    }

    public GridTableColumn(int modelIndex, String title, String methodName, String tooltipMethodName, boolean editable, GridColumnFormatter formatter, int alignment, int width, TableCellRenderer cellRenderer)
    {
        super(modelIndex);

        setHeaderValue(title);

        this.fTitle = title;
        this.fMethodName = methodName;
        this.fTooltipMethodName = tooltipMethodName;
        fEditable = editable;
        this.fFormatter = formatter;
        this.fAlignment = alignment;
        this.fCustomCellRenderer = cellRenderer;

        // Sets the cell renderer
        if (cellRenderer != null)
        {
            setCellRenderer(cellRenderer);
        }

        // Sets the alignment, via the custom renderer if provided
        TableCellRenderer cRenderer = getCellRenderer();

        // A column built without a renderer has none at this point, so the alignment only takes
        // effect through a given renderer. The renderer object itself is changed, so columns
        // sharing one renderer end up with whichever alignment was set last.
        if (cRenderer instanceof JLabel)
        {
            ((JLabel) cRenderer).setHorizontalAlignment(alignment);
        }

        // Sets the preferred/current size
        setPreferredWidth(width);
        setWidth(width);
    }

    public String getTitle()
    {
        return fTitle;
    }

    public String getMethodName()
    {
        return fMethodName;
    }

    public boolean isEditable()
    {
        return fEditable;
    }

    public GridColumnFormatter getFormatter()
    {
        return fFormatter;
    }

    public TableCellRenderer getCustomCellRenderer()
    {
        return fCustomCellRenderer;
    }

    public String getTooltipMethodName()
    {
        return fTooltipMethodName;
    }

    /**
     * A null argument clears the stored custom renderer but keeps the column's current renderer
     * installed, and the alignment is applied to that one again.
     */
    public void setCustomCellRenderer(TableCellRenderer customCellRenderer)
    {
        this.fCustomCellRenderer = customCellRenderer;

        // Sets the cell renderer
        if (customCellRenderer != null)
        {
            setCellRenderer(customCellRenderer);
        }

        // Sets the alignment, via the custom renderer if provided
        TableCellRenderer cRenderer = getCellRenderer();

        if (cRenderer instanceof JLabel)
        {
            ((JLabel) cRenderer).setHorizontalAlignment(fAlignment);
        }
    }

    @Override
    public int hashCode()
    {
        int result = 17;

        result = HashCodeUtils.accumulateHashCode(result, fTitle);
        result = HashCodeUtils.accumulateHashCode(result, fMethodName);
        result = HashCodeUtils.accumulateHashCode(result, fCustomCellRenderer);

        return result;
    }

    /**
     * Equal only to itself, or to a column whose title, method name and custom renderer are all
     * non-null and equal; a column with any of these null equals nothing but itself. These are the
     * same fields hashCode uses, so equal columns hash alike.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean retValue = false;

        if (this == obj)
        {
            retValue = true;
        }
        else if (obj instanceof GridTableColumn)
        {
            GridTableColumn otherObj = (GridTableColumn) obj;

            if ((this.fTitle != null) && (this.fTitle.equals(otherObj.fTitle)))
            {
                if ((this.fMethodName != null) && (this.fMethodName.equals(otherObj.fMethodName)))
                {
                    if ((fCustomCellRenderer != null) && (fCustomCellRenderer.equals(otherObj.fCustomCellRenderer)))
                    {
                        retValue = true;
                    }
                }
            }
        }

        return retValue;
    }
}
