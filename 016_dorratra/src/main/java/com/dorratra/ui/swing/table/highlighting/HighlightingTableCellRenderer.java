package com.dorratra.ui.swing.table.highlighting;

import javax.swing.table.TableCellRenderer;

/**
 * Marker for renderers that display based on {@link AHighlighter}s.
 * 
 */
public interface HighlightingTableCellRenderer extends TableCellRenderer {
	
	
}//end HighlightingTableCellRenderer
