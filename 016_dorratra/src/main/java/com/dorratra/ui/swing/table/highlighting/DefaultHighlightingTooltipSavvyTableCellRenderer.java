package com.dorratra.ui.swing.table.highlighting;

import com.dorratra.ui.swing.table.TooltipSavyTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Default HighlightingTooltipSavvyTableCellRenderer class to use with {@link HighlightingTooltipSavvyJTable}.
 * This class looks at the table and asks it for its {@link AHighlighter}s. If
 * this cell satisfies the highlighting requirements, then the proper colors will be displayed.
 * 
 */
public class DefaultHighlightingTooltipSavvyTableCellRenderer extends TooltipSavyTableCellRenderer implements HighlightingTableCellRenderer {
	
	private static final long serialVersionUID = 1L;

	/** Storage for the original background */
	private Color fOriginalBackground = getBackground();

	/** Storage for the original foreground */
	private Color fOriginalForeground = getForeground();

	/**
	 * Gets the TableCellRendererComponent for table. For unselected cells of a
	 * {@link HighlightingTooltipSavvyJTable} the colors of the first matching {@link AHighlighter}
	 * are applied, otherwise the original colors are restored.
	 */
	@Override
	public Component getTableCellRendererComponent( JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row, int column ) {

		// do the normal...
		Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

		// Selected cells keep the selection colours from the superclass; highlighting applies only
		// to unselected cells.
		if ( table instanceof HighlightingTooltipSavvyJTable && !isSelected ) {
			HighlightingTooltipSavvyJTable currentTable = (HighlightingTooltipSavvyJTable)table;
			AHighlighter[] highlighters = currentTable.getHighlighters();
			boolean highlighterApplied = false;
			// Array order is priority: the first highlighter that matches wins and later ones are
			// not asked.
			for ( int x = 0; x < highlighters.length; x++ ) {
				AHighlighter highlighter = highlighters[x];
				if ( highlighter.shouldHighlight( table, value, isSelected, hasFocus, row, column )) {
					c.setBackground( highlighter.getBackgroundColor() );
					c.setForeground( highlighter.getForegroundColor() );
					highlighterApplied = true;
					break;
				}//end if ...
			}//end for all highlighters
			
			// The renderer component is reused for every cell, so without this reset a previous
			// highlight would bleed into the next cell.
			if ( !highlighterApplied ) {
				c.setBackground( fOriginalBackground );
				c.setForeground( fOriginalForeground );
			}

			
		}//end if we have custom model

		return c;
	}//end getTableCellRendererComponent

	
}//end DefaultHighlightingTooltipSavvyTableCellRenderer
