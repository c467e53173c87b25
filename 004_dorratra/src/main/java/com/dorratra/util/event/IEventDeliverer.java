/*
 * Declares a single callback that hands one event to one listener.
 */
package com.dorratra.util.event;

public interface IEventDeliverer
{
	public void	deliverEvent(ITrackableListener listener, AListenerEvent event);
}
