package com.dorratra.util.event;

/**
 * Marker interface for a listener that stands for all listeners
 * when broadcasting events.
 */
public interface ITrackableListenerAllListeners
{
}
