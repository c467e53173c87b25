/*
 * Buffers listener and event pairs, labelled by listener, until deliverEventsAndEmpty hands each
 * to the IEventDeliverer given at construction and then clears the queue. Pending events for one
 * listener can be dropped beforehand with removeAllEventsForListener.
 */
package com.dorratra.util.event;

import com.dorratra.util.adt.LabeledList;
import com.dorratra.wilyassert.Assertion;

import java.util.Iterator;

/**
 * Queues up events to be delivered to listeners.
 */
public class PendingEventQueue
{
	private final IEventDeliverer fEventDeliverer;
	private final LabeledList fLabeledQueue;

	public PendingEventQueue(IEventDeliverer eventDeliverer)
	{
		// Requires a non-null deliverer, checked by assertion.
		Assertion.wilyAssert(eventDeliverer != null);
		fEventDeliverer = eventDeliverer;
		fLabeledQueue = new LabeledList();
	}

	public void addEvent(ITrackableListener listener , AListenerEvent event)
	{
		final QueueEntry eventEntry = new QueueEntry(listener, event);
		fLabeledQueue.addLabeledElement(listener, eventEntry );
	}

	public void removeAllEventsForListener(final ITrackableListener listener)
	{
		fLabeledQueue.removeAllElementsWithLabel(listener);
	}

	public void deliverEventsAndEmpty()
	{
		final Iterator eventIterator = fLabeledQueue.getIterator();
		while (eventIterator.hasNext())
		{
			final QueueEntry nextEntry = (QueueEntry) eventIterator.next();
			nextEntry.deliver();
		}
		// Clearing happens only after the loop; if a delivery throws, the queue keeps every entry,
		// including ones already delivered.
		fLabeledQueue.clear();
	}

	private IEventDeliverer getEventDeliverer()
	{
		return fEventDeliverer;
	}

	private class QueueEntry
	{
		private ITrackableListener fListener;
		private AListenerEvent fEvent;

		private QueueEntry(ITrackableListener listener, AListenerEvent event)
		{
			fListener = listener;
			fEvent = event;
		}

		public void deliver()
		{
			PendingEventQueue.this.getEventDeliverer().deliverEvent(
				fListener, fEvent );
		}
	}


}
