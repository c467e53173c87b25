package com.dorratra.ui.swing.grid;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Instances of this class provide the information necessary for building a grid
 * column. An array of instances may be supplied to the Grid constructor.
 * 
 */

public class GridColumnSpecification implements Cloneable
{
	// Describes the supported alignment of column data.
	public enum HorizontalAlignment
	{
		/**
		 * Each constant carries the matching SwingConstants value, which getValue returns for use
		 * in alignment settings.
		 */
		CENTER(SwingConstants.CENTER),
		LEFT(SwingConstants.LEFT),
		RIGHT(SwingConstants.RIGHT);
		
		private int fValue;
		
		/**
		 * Creates a column alignment value.
		 */

		HorizontalAlignment(final int value)
		{
			fValue = value;
		}

		/**
		 * Returns the value associated with this column alignment.
		 */

		public int getValue()
		{
			return fValue;
		}
	}

	// Holds the column title.
	private String fTitle;

	// Holds the invocation target method name.
	private String fMethodName = "toString";

	// Indicates if column is editable.
	private boolean fEditable;

	// Holds the column formatter.
	private GridColumnFormatter fFormatter;

	// Holds the column alignment.
	private HorizontalAlignment fAlignment;

	// Holds the column width.
	private int fWidth;

	// Holds the name of the method supplying the tooltip.
	private String fTooltipMethodname = null;
	
	private TableCellRenderer fCellRenderer = null;
	
	/**
	 * Creates a column specification based on a column title and a method name.
	 * 
	 * @param title
	 *            The column title.
	 * 
	 * @param methodName
	 *            Reference to method to supply column value.
	 */

	public GridColumnSpecification(final String title, final String methodName)
	{
		fTitle = title;
		// The other fields keep their defaults: not editable, no formatter, no alignment, width 0,
		// and no tooltip method or renderer.
		fMethodName = methodName;

	}

	/**
	 * Creates a column specification based on specified parameters.
	 * 
	 * @param title
	 *            The column title.
	 * 
	 * @param methodName
	 *            Reference to method to supply column value.
	 * 
	 * @param editable
	 *            Indicates if the column is editable.
	 * 
	 * @param formatter
	 *            The column formatter.
	 * 
	 * @param alignment
	 *            The column alignment.
	 * 
	 * @param width
	 *            The column width in pixels.
	 * 
	 * @param cellRenderer
	 *            The cell renderer to use for this column
	 */

	public GridColumnSpecification(final String title,
			final String methodName,
			final boolean editable,
			final GridColumnFormatter formatter,
			final HorizontalAlignment alignment,
			final int width,
			final TableCellRenderer cellRenderer)
	{
		this(title, methodName, editable, formatter, alignment, width);
		// A null renderer leaves fCellRenderer null. The table then picks a renderer from the
		// class of the cell value.
		if(cellRenderer != null)
		{
			fCellRenderer = cellRenderer;
		}
	}
	
	/**
	 * Creates a column specification based on specified parameters.
	 * 
	 * @param title
	 *            The column title.
	 * 
	 * @param methodName
	 *            Reference to method to supply column value.
	 * 
	 * @param tooltipMethodName
	 *            Reference to method to supply the tooltip value.
	 * 
	 * @param editable
	 *            Indicates if the column is editable.
	 * 
	 * @param formatter
	 *            The column formatter.
	 * 
	 * @param alignment
	 *            The column alignment.
	 * 
	 * @param width
	 *            The column width in pixels.
	 * 
	 * @param cellRenderer
	 *            The cell renderer to use for this column
	 */

	public GridColumnSpecification(final String title,
			final String methodName,
			final String tooltipMethodName,
			final boolean editable,
			final GridColumnFormatter formatter,
			final HorizontalAlignment alignment,
			final int width,
			final TableCellRenderer cellRenderer)
	{
		// The delegated constructor sets every field except the renderer, which is applied
		// afterwards only when non-null.
		this(title, methodName, tooltipMethodName, editable, formatter, alignment, width);
		if(cellRenderer != null)
		{
			fCellRenderer = cellRenderer;
		}
	}
	
	/**
	 * Creates a column specification based on specified parameters.
	 * 
	 * @param title
	 *            The column title.
	 * 
	 * @param methodName
	 *            Reference to method to supply column value.
	 * 
	 * @param editable
	 *            Indicates if the column is editable.
	 * 
	 * @param formatter
	 *            The column formatter.
	 * 
	 * @param alignment
	 *            The column alignment.
	 * 
	 * @param width
	 *            The column width in pixels.
	 */

	public GridColumnSpecification(final String title,
			final String methodName,
			final boolean editable,
			final GridColumnFormatter formatter,
			final HorizontalAlignment alignment,
			final int width)
	{
		// Passes a null tooltip method name, so getTooltipMethodName returns null for specs built
		// this way.
		this(title, methodName, null, editable, formatter, alignment, width);
	}

	public GridColumnSpecification(final String title,
			final String methodName,
			final String tooltipMethodName,
			final boolean editable,
			final GridColumnFormatter formatter,
			final HorizontalAlignment alignment,
			final int width)
	{
		// All constructors end here, so these assignments replace the field initialisers. A null
		// methodName passed in stays null.
		fTitle = title;
		fMethodName = methodName;
		fTooltipMethodname = tooltipMethodName;
		fEditable = editable;
		fFormatter = formatter;
		fAlignment = alignment;
		fWidth = width;
	}

	/**
	 * Returns this column's title.
	 */
	public String getTitle()
	{
		return fTitle;
	}

	/**
	 * Returns this column's method name.
	 */

	public String getMethodName()
	{
		return fMethodName;
	}

	/**
	 * Sets this column's method name.
	 */

	public void setMethodName(final String methodName)
	{
		fMethodName = methodName;
	}

	/**
	 * Returns this column's tooltip method name. Returns null if there is no tooltip
	 * method.
	 */

	public String getTooltipMethodName()
	{
		return fTooltipMethodname;
	}

	/**
	 * Sets this column's tooltip method name.
	 */

	public void setTooltipMethodName(final String tooltipMethodName)
	{
		fTooltipMethodname = tooltipMethodName;
	}



	/**
	 * Indicates if this column is editable or not.
	 */

	public boolean isEditable()
	{
		return fEditable;
	}

	/**
	 * Sets this column's editability.
	 */

	public void setEditable(final boolean editable)
	{
		fEditable = editable;
	}

	/**
	 * Gets this column's formatter.
	 */

	public GridColumnFormatter getFormatter()
	{
		return fFormatter;
	}

	/**
	 * Sets this column's formatter
	 */

	public void setFormatter(final GridColumnFormatter formatter)
	{
		fFormatter = formatter;
	}

	/**
	 * Gets this column's alignment.
	 * 
	 * @return The column alignment.
	 */

	public HorizontalAlignment getAlignment()
	{
		return fAlignment;
	}

	public void setAlignment(HorizontalAlignment alignment)
	{
		fAlignment = alignment;
	}

	/**
	 * Gets this column's width in pixels.
	 */

	public int getWidth()
	{
		return fWidth;
	}

	/**
	 * Sets this column's width in pixels.
	 */

	public void setWidth(final int width)
	{
		fWidth = width;
	}

	/**
	 * Returns this column specification as a string.
	 */
	public String toString()
	{
		// Lists only title, method name, width and alignment. Editability, formatter, tooltip
		// method and renderer are left out.
		final StringBuffer strBuffer = new StringBuffer("Class:  ColumnSpecification");
		strBuffer.append("\n\ttitle:               [" + fTitle + "]")
		.append("\n\tmethodName:          [" + fMethodName + "]")
		.append("\n\twidth:               [" + fWidth + "]")
		.append("\n\talignment:           [" + fAlignment + "]");
		return strBuffer.toString();
	}

	/**
	 * Returns a clone of this column specification.
	 */
	public Object clone()
	{
		GridColumnSpecification clonedObj = null;

		try
		{
			// This is the shallow Object.clone. The formatter and cell renderer instances are
			// shared with the original, not duplicated.
			clonedObj = (GridColumnSpecification)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// The class implements Cloneable, so this exception is not expected from
			// super.clone().
			throw new InternalError(e.toString());
		}

		return clonedObj;
	}

	public TableCellRenderer getCellRenderer()
	{
		return fCellRenderer;
	}
	
	public void setCellRenderer(TableCellRenderer cellRenderer)
	{
		fCellRenderer = cellRenderer;
	}
};
