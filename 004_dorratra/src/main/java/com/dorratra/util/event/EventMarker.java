package com.dorratra.util.event;

import com.dorratra.util.HashCodeUtils;
import com.dorratra.wilyassert.Assertion;

import java.util.Arrays;

/**
 * Marks the precedence of an event in the overall stream of events delivered by an <code>EventPump</code>.
 * <p>
 * Event markers are either master markers or slave markers. Master markers are created for events
 * posted to the event pump. Slave markers are created for events posted in response to another event;
 * a slave marker sorts after its parent but before the next master marker. Slave markers may in turn
 * have slave markers of their own, and the whole hierarchy is kept in the array fFullIndex.
 */
public final class EventMarker implements Comparable
{														
	private final EventMarkerGenerator fGenerator;
	private final EventMarker fParent;
	private final long fEventTimestamp;
	private final long fEventIndex;
	private final long[] fFullIndex;
	private long fNextSlaveEventIndex;
	
	/*
	 * Master event markers arise from events loaded on the EventPump 
	 */
	static EventMarker createMasterEventMarker(EventMarkerGenerator emg, long timeStamp, long masterEventIndex)
	{
		return new EventMarker(emg, null, timeStamp, masterEventIndex);
	}
	
	static EventMarker createSlaveEventMarker(EventMarker parent)
	{
		// A slave inherits its parent's timestamp, so it ages out of an EventMarkedQueue together
		// with its parent.
		return new EventMarker(parent.getGenerator(), parent, parent.getEventTimestamp(), parent.getNextSlaveEventIndex());
	}
	
	private EventMarker(EventMarkerGenerator emg, EventMarker parent, long timeStamp, long slaveEventIndex)
	{
		fGenerator = emg;
		fParent = parent;
		fEventTimestamp = timeStamp;
		fEventIndex = slaveEventIndex;
		// The full index is the parent's path plus this index, e.g. a parent of 3.1 with slave
		// index 2 gives 3.1.2.
		fFullIndex = calculateFullIndex(parent, slaveEventIndex);
		// Slave numbering starts at 1 for each marker, so the first slave of 3 is 3.1.
		fNextSlaveEventIndex = 1;
	}

	private long[] calculateFullIndex(EventMarker parent, long eventIndex)
	{
		long parentFullIndex[] = parent == null ? new long[0] : parent.fFullIndex;		
		long thisFullIndex[] = new long[parentFullIndex.length + 1];
		System.arraycopy(parentFullIndex, 0, thisFullIndex, 0, parentFullIndex.length);
		thisFullIndex[thisFullIndex.length - 1] = eventIndex;
		return thisFullIndex;
	}
	
	private EventMarkerGenerator getGenerator()
	{
		return fGenerator;
	}
	
	/**
	 * Synchronized because several threads may create slaves of the same parent; each call hands
	 * out a distinct index.
	 */
	synchronized private long getNextSlaveEventIndex()
	{
		return fNextSlaveEventIndex ++;
	}
	
	public long getEventTimestamp()
	{
		return fEventTimestamp;
	}
	
	public boolean isMasterEventMarker()
	{
		return fParent == null;
	}
	
	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	public int compareTo(Object rhsObject)
	{
		if (this == rhsObject)
			return 0;
		
		EventMarker rhsEventMarker = (EventMarker)rhsObject;
		// Markers from different generators have unrelated index spaces and cannot be ordered
		// against each other.
		Assertion.wilyAssert(getGenerator() == rhsEventMarker.getGenerator());
		
		// Markers are compared element by element over the shorter index; a shared prefix means
		// one is an ancestor of the other.
		int limitIndex = fFullIndex.length <= rhsEventMarker.fFullIndex.length ? fFullIndex.length : rhsEventMarker.fFullIndex.length;
		for(int curIndex = 0; curIndex < limitIndex; curIndex ++)
		{
			if (fFullIndex[curIndex] < rhsEventMarker.fFullIndex[curIndex])
				return -1;
			else if (fFullIndex[curIndex] > rhsEventMarker.fFullIndex[curIndex])
				return 1;
		}
		// With an equal prefix the shorter index sorts first, so a parent such as 3 precedes its
		// slave 3.1, and 3.1 precedes master 4.
		if (fFullIndex.length < rhsEventMarker.fFullIndex.length)
			return -1;
		else if (fFullIndex.length > rhsEventMarker.fFullIndex.length)
			return 1;
		return 0;
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof EventMarker)
		{
			EventMarker rhsEventMarker = (EventMarker)obj;
			Assertion.wilyAssert(getGenerator() == rhsEventMarker.getGenerator());
			return Arrays.equals(fFullIndex, rhsEventMarker.fFullIndex);	
		}
		return false;
	}
	
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode()
	{
		// Folds in the parent hash recursively, so markers with the same full index hash alike,
		// matching equals.
		int initialValue = fParent == null ? 17 : fParent.hashCode();
		int hashValue = HashCodeUtils.accumulateHashCode(initialValue, HashCodeUtils.hashLong(fEventIndex));
		return hashValue;
	}
	
	
	private String generateFullIndex()
	{
			String fullIndex = String.valueOf(fEventIndex); 
			
			if(fParent != null)
				fullIndex = fParent.generateFullIndex() + "." + fullIndex;
		
		return fullIndex;
	}
	
	/**
	 * @see Object#toString()
	 */
	public String toString()
	{
		return generateFullIndex();
	}
}
