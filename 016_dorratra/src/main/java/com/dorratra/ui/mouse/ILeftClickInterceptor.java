package com.dorratra.ui.mouse;

import java.awt.event.MouseEvent;

/**
 * Interface for components that wish to intercept a left click event. To activate this propagation
 * of left click events, the component must implement this interface and
 * {@link LeftClickPropagator#propagateLeftClickPropagator} must be called.
 */
public interface ILeftClickInterceptor
{
	/**
	 * Receives left-button presses forwarded by LeftClickPropagator from this component or any
	 * descendant of it.
	 */
	public void ILeftClickInterceptor_leftClick(MouseEvent me);
}
