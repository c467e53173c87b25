package com.dorratra.ui.swing.grid;

/**
 * Instances of this interface are used to format the data within a grid cell.
 * 
 * @see 		GridColumnSpecification
 */

public interface GridColumnFormatter
{
	/**
	 * Formats a given value for display purposes within the grid.
	 * 
	 * @param		value		The value to format.
	 * 
	 * @return					The formatted value.
	 */

	Object format(Object value);
}
