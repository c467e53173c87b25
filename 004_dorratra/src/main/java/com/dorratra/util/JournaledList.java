package com.dorratra.util;

import com.dorratra.util.event.EventMarkedQueue;
import com.dorratra.util.event.EventMarker;
import com.dorratra.util.event.InvalidEventMarkerException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A list whose every modification is journaled as a copy, keyed by event marker.
 */
public class JournaledList
{
	/**
	 * Holds every journaled list under its event marker; how long entries are kept is up to the
	 * queue's aging window.
	 */
	private final EventMarkedQueue fListCopiesQueue;
	/**
	 * Always the most recently journaled list, the same object stored in the queue, so it is never
	 * changed in place.
	 */
	private LinkedList fCurrentList;

	/**
	 * Construct a JournaledList object whose history aging window is defined
	 * by agingWindowInMilliseconds.
	 * <p>The creation event marker is necessary in the event
	 * that JournaledList clients try accessing the list before any operations
	 * are actually performed on the list.
	 * @param creationEventMarker used when the list is first created
	 */
	public JournaledList(EventMarker creationEventMarker,
						 long agingWindowInMilliseconds)
	{
		fListCopiesQueue = new EventMarkedQueue(agingWindowInMilliseconds);
		// Journals an empty list so lookups by the creation marker work before any change.
		journalAndSetCurrentList(creationEventMarker, new LinkedList());
	}

	public void add( EventMarker eventMarker, int index, Object element )
	{
		// Changes go to a shallow copy, so lists journaled under earlier markers keep their
		// contents, though elements are shared. A bad index throws here, before anything is
		// journaled.
		LinkedList newList = getShallowCopyOfCurrentList();
		newList.add(index, element);
		journalAndSetCurrentList(eventMarker, newList);
	}

	public void remove( EventMarker eventMarker, int index )
	{
		// As in add, an invalid index throws before the journal or the current list changes.
		LinkedList newList = getShallowCopyOfCurrentList();
		newList.remove(index);
		journalAndSetCurrentList(eventMarker, newList);
	}

	/**
	 * Remove all the elements in the list.
	 * @param eventMarker to identify this event
	 */
	public void clear( EventMarker eventMarker )
	{
		LinkedList newList = getShallowCopyOfCurrentList();
		newList.clear();
		journalAndSetCurrentList(eventMarker, newList);
	}

	/**
	 * Replace all the elements of this list with the elements of collection.
	 * @param eventMarker to identify this event
	 * @param collection contains the contents to set
	 */
	public void setContents( EventMarker eventMarker, Collection collection )
	{
		// Copies collection, so later changes to it do not reach the journal.
		LinkedList newList = new LinkedList(collection);
		journalAndSetCurrentList(eventMarker, newList);
	}

	/**
	 * get the item, from the current mono state.
	 * @return the element at index index
	 */
	public Object get( int index )
	{
		return getCurrentList().get(index);
	}

	public Object get( EventMarker eventMarker, int index )
			throws InvalidEventMarkerException
	{
		return getListForEventMarker(eventMarker).get(index);
	}

	/**
	 * get the location of object, from the current mono state.
	 * @return does an indexOf on the object, returning -1 if not found.
	 */
	public int indexOf(Object object) {
		return getCurrentList().indexOf(object);
	}

	public int indexOf( EventMarker eventMarker, Object object )
			throws InvalidEventMarkerException
	{
		return getListForEventMarker(eventMarker).indexOf(object);
	}

	public int size()
	{
		return getCurrentList().size();
	}

	public int size( EventMarker eventMarker )
			throws InvalidEventMarkerException
	{
		return getListForEventMarker(eventMarker).size();
	}

	public Iterator iterator( EventMarker eventMarker )
			throws InvalidEventMarkerException
	{
		// The iterator walks the journaled list itself, not a copy.
		return getListForEventMarker(eventMarker).iterator();
	}

	private LinkedList getCurrentList()
	{
		return fCurrentList;
	}

	private LinkedList getShallowCopyOfCurrentList()
	{
		return (LinkedList) getCurrentList().clone();
	}

	private void journalAndSetCurrentList(EventMarker eventMarker, LinkedList list) {
		fCurrentList = list;
		fListCopiesQueue.add(eventMarker, list);
	}

	private List getListForEventMarker(EventMarker eventMarker)
			throws InvalidEventMarkerException
	{
		// Markers the queue cannot resolve surface as InvalidEventMarkerException.
		return ((List) fListCopiesQueue.get(eventMarker));
	}

	public void debug_dumpList(EventMarker eventMarker, PrintStream ps)
			throws InvalidEventMarkerException
	{
		CollectionUtilities.dumpList(getListForEventMarker(eventMarker), ps);
	}

	public void debug_dumpList(PrintStream ps)
			throws InvalidEventMarkerException
	{
		CollectionUtilities.dumpList(getCurrentList(), ps);
	}

	public void debug_dumpList(PrintWriter pw)
			throws InvalidEventMarkerException
	{
		CollectionUtilities.dumpList(getCurrentList(), pw);
	}
}
