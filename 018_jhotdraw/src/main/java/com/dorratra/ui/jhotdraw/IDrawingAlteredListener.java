package com.dorratra.ui.jhotdraw;

/**
 * A listener notified when something takes place in a drawing
 * that could cause a figure to need to change its display.
 *
 */
public interface IDrawingAlteredListener {
	
	/**
	 * Called after a drawing change that might alter how a figure is displayed.
	 */
	public void IDrawingAlteredListener_drawingAltered();
	
}
