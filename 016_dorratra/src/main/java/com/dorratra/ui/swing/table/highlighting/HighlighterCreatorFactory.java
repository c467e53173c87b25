package com.dorratra.ui.swing.table.highlighting;

/**
 * 
 * Factory provided to a {@link HighlightingTooltipSavvyJTable} to add Highlighters based on what a user
 * chose to highlight.
 * 
 */
public interface HighlighterCreatorFactory {
	
	/**
	 * The model indexes that this factory provides highlightings for.
	 */
	public int[] getApplicableModelIndexes();
	
	/**
	 * The highlighter name to display to the user.
	 */
	public String getHighlighterName();
	
	/**
	 * Given the table, the selected row (view index), the model column for which the selection was
	 * made, and value for the cell that was selected, creates the creator for a Highlighter.
	 * 
	 */
	public AHighlighterCreator createHighlighterCreator( HighlightingTooltipSavvyJTable table, int selection, int modelColumn, Object cellValue );
	
}//end HighlighterCreatorFactory
