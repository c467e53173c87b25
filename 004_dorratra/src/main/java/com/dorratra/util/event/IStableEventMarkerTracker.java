package com.dorratra.util.event;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Latch;

/**
 * An interface to the event marker tracking facilities of the EventManager.
 */
public interface IStableEventMarkerTracker
{
	/** To be set once before any events are delivered for this event pump. */
	public void IStableEventMarkerTracker_setInitialEventMarker(EventMarker eventMarker);

	/**
	 * Inform the tracker of a completed event.
	 * <p>
	 * May result in wake-up notifications to waiting sequenced ending threads.
	 * See <code>IStableEventMarkerTracker_addStableEventMarkerChangeLatch</code> for more details.
	 */
	public void IStableEventMarkerTracker_noticeCompletedEvent(final AListenerEvent event);

	/**
	 * The general case interface to obtain the final event marker in a sequential set.
	 */
	public EventMarker IStableEventMarkerTracker_getLastStableEventMarker();

	/**
	 * Client interface to obtain notifications if and when all current attribute control
	 * threads have completed and there are no more to be started before the next
	 * sequenced event. This would mark the end of the current sequence of events.
	 */
	public void IStableEventMarkerTracker_addStableEventMarkerChangeLatch(final EventMarker eventMarker, final Latch latch);
}
