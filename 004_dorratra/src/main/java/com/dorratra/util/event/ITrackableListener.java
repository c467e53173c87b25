/*
 * Declares a named listener whose event handler may throw BadEventException.
 */
package com.dorratra.util.event;

public interface ITrackableListener
{
	public String getTrackableListenerName();
	public void handleEvent(AListenerEvent event) throws BadEventException;
}
