package com.dorratra.util.event;

import com.dorratra.util.text.SimpleLocalizableMessage;
import com.dorratra.wilyassert.Assertion;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A queue where objects are inserted into the queue with an associated EventMarker.
 * Elements in the queue are retrieved by providing a valid EventMarker. The curious thing
 * is that this class will happily return an object already in the queue even when the queue 
 * does not have an object with the EventMarker provided. The rule for how these objects are chosen
 * is as follows:
 * <ol>
 * <li>First, attempt to find an exact match of the requested EventMarker
 * <li>Failing that, return the Object with the nearest lower EventMarked in the queue
 * <li>Otherwise throw an InvalidEventMarkerException indicating that there is no matching object
 * </ol>
 * 
 */
public class EventMarkedQueue
{
	private final SortedMap fMarkerMap;
	private final long fAgingLimit;
	
	/**
	 * Create a queue with the specified aging limit
	 * @param ageLimitInMillis the maximum limit of time to keep the objects around in milliseconds
	 */
	public EventMarkedQueue(long ageLimitInMillis)
	{
		fAgingLimit = ageLimitInMillis;
		fMarkerMap = new TreeMap();
	}
	
	/**
	 * Inserts an object into the queue tagged with the specified EventMarker.  The
	 * EventMarker has to be greater than the oldest EventMarker in the queue or this 
	 * will fail with an assertion.
	 * @param eventMarker the tag for the new object
	 * @param markedObject the object that you want to put into the queue
	 * @return the old object that was referenced by the specified EventMarker or null
	 */
	synchronized public Object add(EventMarker eventMarker, Object markedObject)
	{
		doAging();
		if (fMarkerMap.size() > 0)
			Assertion.wilyAssert(eventMarker.compareTo(fMarkerMap.firstKey()) > 0);
		return fMarkerMap.put(eventMarker, markedObject);
	}
	
	/**
	 * Satisfies requests for objects out of the queue.
	 * @param requestedEventMarker the event marker for which you're interested in getting the event marked object
	 * @return the object that you requested or the object whose EventMarker has the nearest lower 
	 *			precedence to the one you requested
	 * @throws InvalidEventMarkerException if there is no object in the queue that has a EventMarker that has an equal or smaller precedence.
	 */
	synchronized public Object get(EventMarker requestedEventMarker) throws InvalidEventMarkerException 
	{
		doAging();
		
		// A null stored object cannot be told apart from a miss here, so it falls through to the
		// nearest-lower search.
		Object exactMatch = fMarkerMap.get(requestedEventMarker);
		if (exactMatch != null)
			return exactMatch;
		
		// headMap excludes the requested marker itself, so lastKey is the closest strictly lower
		// marker.
		SortedMap mappingsWithLowerPrecedence = fMarkerMap.headMap(requestedEventMarker);
		if (mappingsWithLowerPrecedence.size() > 0)	
		{
			EventMarker lastEventMarker = (EventMarker)mappingsWithLowerPrecedence.lastKey();
			return fMarkerMap.get(lastEventMarker);
		}
		// Reached when every remaining marker sorts after the requested one, including when the
		// queue is empty.
		throw new InvalidEventMarkerException("event marker is unavailable", 
											  new SimpleLocalizableMessage("EventMarkerTimedOutExceptionKey"));
	}

	private void doAging() 
	{
		// Stopping at one entry keeps a fallback for get, so any marker newer than the survivor
		// still resolves to it.
		while(fMarkerMap.size() > 1)
		{
			// we always leave at least one entry in there
			// otherwise we will continually evaluate new entries relative to the last one aged out.
			EventMarker oldestEventMarker = (EventMarker)fMarkerMap.firstKey();
			// An entry is dropped only when strictly older than the limit; with a limit of 1000
			// and an entry stamped at 5000, it survives at time 6000 and goes at 6001.
			if ((System.currentTimeMillis() - oldestEventMarker.getEventTimestamp()) > fAgingLimit)
				fMarkerMap.remove(oldestEventMarker);
			else
				break; // nothing else in the list is old enough
		}
	}

	/**
	 * Not synchronized, so a concurrent add or get can change the map while it is iterated.
	 */
	public void debug_dumpQueue(PrintStream out)
	{
		out.println(getClass().getName() + ": queueSize = " + fMarkerMap.size() + ", aging window = " + fAgingLimit + ", current time = " + System.currentTimeMillis());
		Iterator it = fMarkerMap.keySet().iterator();
		while(it.hasNext())
		{
			Object eventMarker = it.next();
			out.println("EventMarker=" + eventMarker + " Object=" + (fMarkerMap.get(eventMarker)));
		}
	}
}
