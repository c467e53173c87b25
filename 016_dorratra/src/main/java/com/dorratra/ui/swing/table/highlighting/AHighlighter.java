package com.dorratra.ui.swing.table.highlighting;

import java.awt.Color;

import javax.swing.JTable;

/**
 * An abstract highlighter that defines continuity among classes that perform highlighting.
 * 
 */
public abstract class AHighlighter {
	
	/** Color to paint the background. */
	private Color fBackgroundColor;
	
	/** Color to paint the foreground. */
	private Color fForegroundColor;

	/**
	 * Sets up the highlighter with the background and foreground colors.
	 * 
	 * @param backgroundColor background color
	 * @param foregroundColor foreground colour
	 */
	public AHighlighter( Color backgroundColor,
			Color foregroundColor ) {
		// Colours are kept as given; null is not checked.
		super();
		fBackgroundColor = backgroundColor;
		fForegroundColor = foregroundColor;
	}//end AHighlighter

	/**
	 * Sets up the highlighter taking the background and foreground colours from the color pack.
	 * 
	 * @param colorPack color for foreground and background
	 */
	public AHighlighter( HighlightingTooltipSavvyJTable.ColorPack colorPack) {
		// Takes both colours from the pack once, at construction.
		this(colorPack.getBackgroundColor(),colorPack.getForegroundColor());
	}
	
	/**
	 * Gets the background color.
	 */
	public Color getBackgroundColor() {
		return fBackgroundColor;
	}//end getBackgroundColor

	/**
	 * Gets the forground color.
	 */
	public Color getForegroundColor() {
		return fForegroundColor;
	}//end getForegroundColor

	/**
	 * Should return whether or not the given cell should be highlighted.
	 */
	public abstract boolean shouldHighlight( JTable table, Object value , boolean isSelected , boolean hasFocus , int r, int c );

	/**
	 * Returns the name of this highlighter to use in presenting to a user.
	 */
	public abstract String getName();
	
}//end AHighlighter
