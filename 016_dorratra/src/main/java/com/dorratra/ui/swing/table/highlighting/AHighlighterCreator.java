package com.dorratra.ui.swing.table.highlighting;

import java.awt.Color;

/**
 * An abstract class that can be used to create a Highlighter from an existing cell's value.
 * 
 */
public abstract class AHighlighterCreator {
	
	/** The table that this HighlighterCreator is creating Highlighter for.*/
	protected HighlightingTooltipSavvyJTable fTable;
	
	/** The row that according to the table's selection model has been selected. */
	protected int fSelectionRow;

	/** The modelColumn that defines the column of the Highlighter. */
	protected int fModelColumn;

	/** Value of cell for which highlighter is being created. */
	protected Object fCellValue;

	/**
	 * Set ups a new AHighligherCreator for the given table's selectedRow and modelColumn with the given
	 * cellValue.
	 * 
	 * @param table table for highlighter creation
	 * @param selection row that determines record for highlighter
	 * @param modelColumn default column for highlighting
	 * @param cellValue value of cell selected
	 */
	public AHighlighterCreator( HighlightingTooltipSavvyJTable table, int selection, int modelColumn, Object cellValue ) {
		// The values are stored for subclasses, which read these protected fields when building
		// the highlighter.
		super();
		fTable = table;
		fSelectionRow = selection;
		fModelColumn = modelColumn;
		fCellValue = cellValue;
	}//end AHighligherCreator

	/**
	 * Creates a Highligher using colors passed in to this method.
	 * 
	 * @param backgroundColor background color for the highligher
	 * @param foregroundColor foreground color for the highligher
	 */
	public abstract AHighlighter createHighlighter( Color backgroundColor, Color foregroundColor );
	
}//end AHighlighterCreator
