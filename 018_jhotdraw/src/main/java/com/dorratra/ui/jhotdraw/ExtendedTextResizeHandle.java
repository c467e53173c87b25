package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.Locator;
import CH.ifa.draw.standard.LocatorHandle;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Corner handle of a wrapping text figure: dragging it moves the box's corner, which sets the
 * width the text wraps at.
 */
public class ExtendedTextResizeHandle extends LocatorHandle {

	private Rectangle fStartBox;

	public ExtendedTextResizeHandle(Figure owner, Locator locator) {
		super(owner, locator);
	}

	public void invokeStart(int x, int y, DrawingView view) {
		// The box is kept from the start, so every step places the corner relative to it and steps
		// never pile up.
		fStartBox = owner().displayBox();
	}

	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
		// A box at (20,200) that is 200 wide, dragged from x 220 to 270, gets its corner at x 270:
		// the width becomes 250.
		Point corner = new Point(fStartBox.x + fStartBox.width + x - anchorX, fStartBox.y + fStartBox.height + y - anchorY);
		owner().displayBox(new Point(fStartBox.x, fStartBox.y), corner);
	}
}
