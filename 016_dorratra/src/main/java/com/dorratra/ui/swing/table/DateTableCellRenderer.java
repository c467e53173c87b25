/*
 * A cell renderer in the BLUE grid style that shows Date values through the supplied DateFormat
 * and hands any other value, null included, to the base renderer unchanged.
 */
package com.dorratra.ui.swing.table;

import com.dorratra.ui.swing.grid.GridTableCellRenderer;

import java.text.DateFormat;
import java.util.Date;

public class DateTableCellRenderer extends GridTableCellRenderer {
	private static final long serialVersionUID = 1476229211429834219L;
	private DateFormat fDateFormat;
	
	public DateTableCellRenderer(DateFormat format) {
		super(GridTableCellRenderer.Style.BLUE);
		fDateFormat = format;		
	}
	
	@Override
	protected void setValue(Object value) {
		if( value instanceof Date ) {
			super.setValue(fDateFormat.format((Date)value));
		} else {
			super.setValue(value);
		}		
	}
}
