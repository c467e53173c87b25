package com.dorratra.ui.swing.table.highlighting;

import java.text.DateFormat;
import java.util.Date;

/**
 * Highlighting renderer that displays {@link Date} values using the given {@link DateFormat}.
 * 
 */
public class HighlightingDateTableCellRenderer extends DefaultHighlightingTooltipSavvyTableCellRenderer {
	
	private static final long serialVersionUID = 1476229211429834219L;

	/** Format used for dates. */
	private DateFormat fDateFormat;

	/** Sets up the renderer with the given DateFormat for displaying values. */
	public HighlightingDateTableCellRenderer( DateFormat format ) {
		fDateFormat = format;
	}//end HighlightingDateTableCellRenderer

	/**
	 * Sets the formatted value for the label.
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(Object)
	 */
	@Override
	protected void setValue( Object value ) {
		if ( value instanceof Date ) {
			// Only Date values are formatted; any other value, null included, goes through the
			// superclass unchanged.
			super.setValue(fDateFormat.format((Date)value));
		} else {
			super.setValue(value);
		}
	}//end setValue
	
}//end HighlightingDateTableCellRenderer
