package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.Locator;
import CH.ifa.draw.standard.LocatorHandle;

/**
 * Corner handle of a non-wrapping text figure: dragging it down or up makes the font larger or
 * smaller by one point per pixel, down to one point.
 */
public class ExtendedFontSizeHandle extends LocatorHandle implements KFigureAttributeConstants {

	private int fStartSize;

	public ExtendedFontSizeHandle(Figure owner, Locator locator) {
		super(owner, locator);
	}

	public void invokeStart(int x, int y, DrawingView view) {
		// The size is read once at the start. Each step then counts from it and does not add to
		// the previous step. kFontSize must hold an Integer.
		fStartSize = ((Integer) owner().getAttribute(kFontSize)).intValue();
	}

	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
		// From 12 points, a drag 6 pixels down gives 18. A drag 100 pixels up gives 1, never less.
		owner().setAttribute(kFontSize, Integer.valueOf(Math.max(1, fStartSize + y - anchorY)));
	}
}
