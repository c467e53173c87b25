package com.dorratra.ui.swing;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

/**
 * ExtendedJList provides extensions to JList.
 */
public class ExtendedJList
	extends JList {

	private static final long serialVersionUID = -6478526905773506185L;

	/**
	 * The maximum preferred width
	 */
	private int fMaxPreferredWidth = -1;
	
	/**
	 * A request that we limit our preferred width to a
	 * corresponding screen width (used to limit the maximum
	 * preferred width so that tiny windows aren't forced
	 * to become really wide). If fMaxPreferredWidth is set,
	 * it takes precedence over this
	 */
	private double fMaxPreferredWidthAsScreenPercentage
		= -1.0;
	
	public ExtendedJList(ListModel dataModel) {
		super(dataModel);
	}

	public ExtendedJList(Object[] listData) {
		super(listData);
	}

	public ExtendedJList(Vector listData) {
		super(listData);
	}

	public ExtendedJList() {
		super();
	}
	
	
	/*
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
	 */
	public int getScrollableBlockIncrement(Rectangle aVisibleRect,
		int aOrientation, int aDirection) {
		if(aOrientation==SwingConstants.HORIZONTAL){
			return super.getScrollableBlockIncrement( aVisibleRect, aOrientation, aDirection);
		} else{
			// Spans from the first visible cell to the one before the last visible cell, so a
			// block scroll leaves the partly visible last row on screen.
			Rectangle visibleCellsSpanRect = getCellBounds(getFirstVisibleIndex(), getLastVisibleIndex()-1  );
			if (visibleCellsSpanRect != null){
				if(aDirection>0){
					// Scrolling down moves by the span height less the part of the first cell
					// already scrolled past.
					return visibleCellsSpanRect.height -(aVisibleRect.y-visibleCellsSpanRect.y);
				}
				// Scrolling up adds the hidden part of the first cell to the span height.
				return visibleCellsSpanRect.height+aVisibleRect.y-visibleCellsSpanRect.y;
			
			}
		}
		// Reached when the cell span is null, such as an empty list, so a vertical block scroll
		// then does not move.
		return 0;
	}
	
	/**
	 * Set the maximum preferred width of the component. This
	 * is useful, for example, in a preferred VIEWPORT size, 
	 * where you don't necessarily want the component to
	 * demand a particular inclusively large area just because
	 * some of its items are large. Set to zero or less to
	 * remove the width limit
	 *
	 * @param width width of the maximum preferred width
	 */
	public void setMaxPreferredWidth(int width) {
		fMaxPreferredWidth = width;
	}
	
	/**
	 * Return the maximum preferred width (see setMaxPreferredWidth())
	 *
	 * @return current maximum preferred width
	 */
	public int getMaxPreferredWidth() {
		return (fMaxPreferredWidth);
	}
	
	public void clearMaxPreferredWidth() {
		setMaxPreferredWidth(-1);
	}
	
	/**
	 * Instead of explicitly setting a maximum width, this method
	 * sets the size as a percentage of the total screen width.
	 * This is used, for example, in an OptionPane, where you
	 * don't want something just because it needs a little
	 * more width to force the parent OptionPane to grow
	 * too wide. Values should represent a screen percentage,
	 * which is to say <= 1.0.
	 *
	 * @param percentage percentage (<= 1.0) of the screen which should be our maximum width
	 */
	public void setMaxPreferredWidthAsScreenPercentage(double percentage) {
		if (percentage > 1.0) {
			// Only values above 1.0 are rejected; zero or negative values are accepted and mean no
			// limit.
			throw (new IllegalArgumentException());
		}
		fMaxPreferredWidthAsScreenPercentage = percentage;
	}
	
	/**
	 * Returns the current maximum width setting as a screen percentage
	 * (see setMaxPreferredWidthAsScreenPercentage())
	 *
	 * @return maximum width setting (screen percentage)
	 */
	public double getMaxPreferredWidthAsScreenPercentage() {
		return (fMaxPreferredWidthAsScreenPercentage);
	}
	
	public void clearMaxPreferredWidthAsScreenPercentage() {
		setMaxPreferredWidthAsScreenPercentage(-1.0);
	}
	
	private boolean hasMaxPreferredWidthSetting() {
		// A limit exists if either setting is positive; the fixed width wins when both are set.
		if ((getMaxPreferredWidth() > 0) ||
		   (getMaxPreferredWidthAsScreenPercentage() > 0.0)) {
			return (true);
		} else {
			return (false);
		}
	}
	
	private int getMaxPreferredWidthToUse() {
		if (getMaxPreferredWidth() > 0) {
			return (getMaxPreferredWidth());
		} else if (getMaxPreferredWidthAsScreenPercentage() > 0.0) {
			/* it's a percentage - calculate the screen max */
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screenDimension = 
				toolkit.getScreenSize();
			// For example a 1600-pixel screen at 0.25 gives a limit of 400 pixels.
			return ((int)(screenDimension.width * getMaxPreferredWidthAsScreenPercentage()));
		} else {
			// Callers must check hasMaxPreferredWidthSetting() first; with no positive setting
			// this throws.
			throw (new IllegalStateException());
		}
	}
	
	public Dimension getPreferredScrollableViewportSize() {
	    Dimension size = super.getPreferredScrollableViewportSize();
		if (hasMaxPreferredWidthSetting()) {
			int maxWidth = getMaxPreferredWidthToUse();
			// The limit only narrows the preferred size; a list narrower than the limit keeps its
			// own width.
			if (maxWidth < size.width) {
				size = new Dimension(maxWidth, size.height);
			}
		}
	    return (size);
	}

}
