/*
 * Declares a runnable whose single method receives an EventMarker argument.
 */
package com.dorratra.util.event;

public interface		IEventMarkedRunnable
{
	void IEventMarkedRunnable_run(final EventMarker marker);
}
