package com.dorratra.ui.swing.table.highlighting;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Striped table highlighter. This class performs highlighting based on the row index.
 * Even rows are highlighted (or un-highlighted if so desired) and
 * odd rows will be the opposite of even rows.
 *  
 */
public class TableStripingHighlighter extends AHighlighter {
	
	/** Whether even rows get the stripe color. */
	private boolean fStartWithStripeColor = true;
	
	/**
	 * Create a new table striping highlighter with the provided colors. The table will by default
	 * start with the stripe color.
	 * 
	 * @param backgroundColor
	 * @param foregroundColor
	 */
	public TableStripingHighlighter( Color backgroundColor, Color foregroundColor ) {
		this(backgroundColor,foregroundColor, true);
	}//end TableStripingHighlighter

	/**
	 * Create a new table striping highlighter with the provided colors. The table will
	 * start with the stripe or non-stripe color as specified by startWithStripeColor.
	 * 
	 * @param backgroundColor
	 * @param foregroundColor
	 * @param startWithStripeColor
	 */
	public TableStripingHighlighter( Color backgroundColor, Color foregroundColor, boolean startWithStripeColor ) {
		super( backgroundColor,foregroundColor );
		fStartWithStripeColor = startWithStripeColor;
	}//end TableStripingHighlighter
	
	/**
	 * Create a new table striping highlighter with the provided ColorPack. The table will by default
	 * start with the striped color.
	 * 
	 * @param colorPack
	 */	
	public TableStripingHighlighter( HighlightingTooltipSavvyJTable.ColorPack colorPack ) {
		this( colorPack, true );
	}//end TableStripingHighlighter
	
	/**
	 * Create a new table striping highlighter with the provided ColorPack. The table will
	 * start with the stripe or non-stripe color as specified by startWithStripeColor.
	 * 
	 * @param colorPack
	 * @param startWithStripeColor
	 */	
	public TableStripingHighlighter( HighlightingTooltipSavvyJTable.ColorPack colorPack, boolean startWithStripeColor ) {
		super(colorPack);
		fStartWithStripeColor = startWithStripeColor;
	}//end TableStripingHighlighter
	
	/**
	 * Returns whether the given row gets the stripe color.
	 */
	public boolean shouldHighlight( JTable table, Object value , boolean isSelected , boolean hasFocus , int r, int c ) {
		// r is the view row passed to the renderer, so stripes follow the displayed order, not the
		// model order.
		if ( r % 2 == 0 ) {
			// With the default true, rows 0, 2, 4 get the colours; with false, rows 1, 3, 5 do.
			return fStartWithStripeColor;
		}
		else {
			return !fStartWithStripeColor;
		}
	}//end shouldHighlight
	
	/**
	 * Returns the name of this highlighter.
	 */
	public String getName() {
		return "Table Striper";
	}//end getName
	
}//end TableStripingHighlighter
