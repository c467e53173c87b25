package com.dorratra.ui.swing;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Simple ExtendedJPanel that is Scrollable with fixed scroll increments
 */
public class ExtendedJPanel
	extends JPanel
	implements Scrollable {

	private static final long serialVersionUID = 7635978178670280104L;

	/**
	 * The small unit increment amount
	 */
	public static final int kScrollUnitSmallIncrement = 25;

	/**
	 * The large unit increment amount
	 */
	public static final int kScrollUnitLargeIncrement = 250;

	/**
	 * Create a new ExtendedJPanel, using the panel default
	 * for double-buffering
	 */
	public ExtendedJPanel() {
		super();
	}


	/**
	 * Create a new ExtendedJPanel where the double-buffering
	 * flag is explicitly specified
	 *
	 * @param isDoubleBuffered true for a double-buffered panel, false for not
	 */
	public ExtendedJPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Create an ExtendedJPanel using the desired layout manager, and letting
	 * the constructor decide on double-buffering
	 *
	 * @param layout desired layout manager
	 */
	public ExtendedJPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Create an ExtendedJPanel using the desired layout manager and double-buffering
	 * status
	 *
	 * @param layout desired layout manager
	 * @param isDoubleBuffered true for double-buffering, false for not
	 */
	public ExtendedJPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * In the default implementation, returns the preferred size
	 *
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	public Dimension getPreferredScrollableViewportSize() {
		// The full preferred size is used as the viewport size, so a scroll pane asks for the
		// whole panel when there is room.
		return (super.getPreferredSize());
	}

	/**
	 * In the default implementation, returns our fixed unit scroll increment
	 *
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(Rectangle, int, int)
	 */
	public int getScrollableUnitIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction) {
		// The same step is used in every orientation and direction, whatever is visible.
		return (kScrollUnitSmallIncrement);
	}

	/**
	 * In the default implementation, returns our fixed block scroll increment
	 * 
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(Rectangle, int, int)
	 */
	public int getScrollableBlockIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction) {
		// The block step is fixed at ten unit steps, 250 against 25, whatever the viewport height.
		return (kScrollUnitLargeIncrement);
	}

	/**
	 * @return false
	 *
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	public boolean getScrollableTracksViewportWidth() {
		// Returning false lets the panel keep its own width, so a narrow viewport gets a
		// horizontal scroll bar instead of squeezing it.
		return false;
	}
	/**
	 * @return false
	 *
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
