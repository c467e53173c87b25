package com.dorratra.util.event;

/**
 * This is a repository for EventMarkers that has two functions:
 * 1.  Has a centralized way to allow the ListenerTracker to make requests for EventMarkers that preserve monotonic ordering
 * 2.  Enables usage of unit testing for the EventMarker without involving other aspects of the ListenerTracker implementation
 *
 */
public class EventMarkerGenerator
{
	private long fNextMasterEventIndex;
	private final EventMarker fFirstEventMarker;
	private static final Clock kSystemClock = new SystemClock();
	
    private Clock fClock;
	
	/**
	 * Interface used for testing EventMarkers;
	 */
	public interface Clock
	{
		long currentTimeMillis();
	}
	
	/**
	 * Creates EventMarkerGenerator using system clock
	 */
	public EventMarkerGenerator()
	{
		this(kSystemClock);
	}
	
	/**
	 * Creates EventMarkerGenerator using a custom clock. This is used for testing the EventMarkerGenerator
	 */
	public EventMarkerGenerator(Clock fakeClock)
	{
		fClock = fakeClock;
		fNextMasterEventIndex = 0;
		// The first marker takes index 0, so every later master marker, and each of its slaves,
		// sorts after it.
		fFirstEventMarker = generateMasterEventMarker();	
	}
	
	
	/**
	 * hold the next index to use when generating the next master event . This will 
	 * ensure that all the master event array sublists are dense
	 */
	private long getNextMasterEventIndex()
	{
		return fNextMasterEventIndex ++;
	}
	
	/**
	 * Creates a new event marker whose parent is null.
	 */
	public synchronized EventMarker generateMasterEventMarker()
	{
		return EventMarker.createMasterEventMarker(this, fClock.currentTimeMillis(), getNextMasterEventIndex());
	}

	/**
	 * Creates a new event marker whose parent is specified by the argument.
	 * @param parentEventMarker used to set the parent of this marker
	 * @return EventMarker
	 */
	public EventMarker generateSlaveEventMarker(EventMarker parentEventMarker)
	{
		return EventMarker.createSlaveEventMarker(parentEventMarker);
	}
	
	/** 
	 * provides an EventMarker that is less than any other event marker in the context of this session.
	 */
	public EventMarker getFirstEventMarker()
	{
		return fFirstEventMarker;
	}
	
	private static final class SystemClock implements Clock
	{
		public long currentTimeMillis()
		{
			return System.currentTimeMillis();
		}
	}
}
