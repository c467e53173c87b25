package com.dorratra.ui;

import java.awt.Dimension;

/**
 * This MultiLineLabel extension allows you to specify the maximum width in pixels
 * of a line.  This label also allows you to set the text at will.  The lines are
 * only laid out again on a change of the width or a set of new text.  Sometimes
 * we do not know the graphics context until the getPreferredSize() 
 * call is made so we do not have access to getFontMetrics.  We therefore
 * mark a flag as needing the size re-calculated so that the gets are valid
 *  
 *  @see WilyMultiLineLabel
 */

public class WilyFixedWidthMultiLineLabel extends WilyMultiLineLabel
	{
	private static final long serialVersionUID = -2356211897733320275L;

	// the max width for this multiline label
	private int fMaxMessageWidthInPixels;

	// track modifications to the label
	private boolean fNeedsSizeCalculated = true;
	
	
	/**
	  * Constructor
	  *
	  * @param messageText sets the initial text of the label
	  * @param maxMessageWidthInPixels the max width for any line of this multiline label
	  */
	public WilyFixedWidthMultiLineLabel(String messageText, int maxMessageWidthInPixels)
		{
		super(messageText);
		fMaxMessageWidthInPixels = maxMessageWidthInPixels;
		}
		
		
	/**
	  * Method to set the max message width after the fact
	  * 
	  * @param maxMessageWidthInPixels the max width
	  * 
	  * postcondition: model.fMaxMessageWidthInPixels == maxMessageWidthInPixels 
	  */
	public void setMaxMessageWidthInPixels(int maxMessageWidthInPixels)
		{
		fMaxMessageWidthInPixels = maxMessageWidthInPixels;
		fNeedsSizeCalculated = true;
		// The width changed, so layout is redone through revalidate and the size is recomputed on
		// the next getPreferredSize call.
		revalidate();
		}		
		
	
	/**
	  * Return the maximum width in pixels allowed for a line
	  * 
	  * @return the value passed into the constructor or set by setMaxMessageWidthInPixels
	  * 
	  * postcondition: value==model.fMaxMessageWidthInPixels
	  */
	public int getMaxMessageWidthInPixels()
		{
		return fMaxMessageWidthInPixels;
		}
		
	
	/**
	 * Here we make sure to mark the label as not sized when our text changes so when
	 * getPreferredSize is called it resizes itself
	 * 
	 * @param t the label text
	 * 
	 * postcondition: WilyMultiLineLabel.setText(t)
	 */
	public void setText(String t)
		{
		// The flag is set before super.setText, since that call may itself ask for the preferred
		// size.
		fNeedsSizeCalculated = true;
		
		super.setText(t);
		}
	
	/**
	 * Here we check our "need to be sized" flag and if it is set we size ourselves
	 * again.  Then we call super.getPreferredSize
	 */
	public Dimension getPreferredSize()
		{
		// are we ready to get a size?
		if(fNeedsSizeCalculated &&  getGraphics() != null)
			{
			// do the calculation of our size
			WilyUIUtilities.calculateMultiLineTextSize(this, fMaxMessageWidthInPixels);
			
			// we are all set
			fNeedsSizeCalculated = false;
			}
		
		// This relies on calculateMultiLineTextSize to leave the computed size where the
		// superclass will report it.
		return super.getPreferredSize();
		}
	}
