package com.dorratra.util.event;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Latch;
import com.dorratra.util.HashCodeUtils;
import com.dorratra.util.IComparer;
import com.dorratra.util.adt.BlockingQueue;
import com.dorratra.util.adt.PriorityQueue;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.wilyassert.Assertion;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * An event bus.  The Event Bus is a point of synchronization over all events delivered
 * through it, which are delivered one at a time on a single daemon thread.  Listeners who are interested in
 * knowing how many events have been delivered can get the last stable event marker and register latches.
 * <p>
 * Besides delivering events, the event pump can add and remove broadcast listeners and invoke runnables.
 * <p>
 * The post methods other than the slave event variants can be called from any thread. Slave events can only
 * be posted from the EventPump thread itself.
 */
public final class EventPump
{
	private final EventMarkerGenerator fEventMarkerGenerator;
	private final IStableEventMarkerTracker fStableEventMarkerTracker;
	private final DeathWatchTable fDeathWatchTable;
	private final EventPumpThread fPumpThread;
	private final IModuleFeedbackChannel fFeedback;
	private final BlockingQueue fMasterQueue;
	private final PriorityQueue fSlaveQueue;
	private PrintWriter fLog;

	public EventPump(String name, IModuleFeedbackChannel feedbackChannel)
	{
		this(name, feedbackChannel, new EventMarkerGenerator(), new DefaultStableEventMarkerTracker());
	}

	public EventPump(String name, IModuleFeedbackChannel feedbackChannel, IStableEventMarkerTracker stableEventMarkerTracker)
	{
		this(name, feedbackChannel, new EventMarkerGenerator(), stableEventMarkerTracker);
	}

	public EventPump(	
						String name, 
						IModuleFeedbackChannel feedbackChannel, 
						EventMarkerGenerator eventMarkerFactory, 
						IStableEventMarkerTracker stableEventMarkerTracker)
	{
		fEventMarkerGenerator = eventMarkerFactory;

		fStableEventMarkerTracker = stableEventMarkerTracker;
		
		fFeedback = feedbackChannel;

		fDeathWatchTable = new DeathWatchTable();
		
		fSlaveQueue = new PriorityQueue(new PostingComparer());
		
		fMasterQueue = new BlockingQueue("master event queue", feedbackChannel);
		
		fPumpThread = new EventPumpThread(name);

		// The tracker starts from the generator's first marker, which sorts before every marker
		// posted later.
		getStableEventMarkerTracker().IStableEventMarkerTracker_setInitialEventMarker(getEventMarkerGenerator().getFirstEventMarker());
		fPumpThread.start();
	}

	public void close()
	{
		try
		{
			fPumpThread.interrupt();
			// Waits up to ten seconds for the thread to stop; close returns either way.
			fPumpThread.join(10000);		
		}
		catch(InterruptedException exception)
		{
			// its not clear what we can do with this
		}
	}
	
	private IModuleFeedbackChannel getModuleFeedback()
	{
		return fFeedback;
	}

	private EventMarkerGenerator getEventMarkerGenerator()
	{
		return fEventMarkerGenerator;
	}
	
	private IStableEventMarkerTracker getStableEventMarkerTracker()
	{
			return fStableEventMarkerTracker;
	}

	public String getName()
	{
		return fPumpThread.getName();
	}
	
	public boolean isEventPumpThread()
	{
		return Thread.currentThread() == fPumpThread;
	}

	// It is illegal to call this on any thread except for the event pump thread.
	private void immediateDeliverBroadcastEventAsync(ListenerTracker dispatcher, AListenerEvent evt)
	{
		ITrackableListener[] listeners = dispatcher.getBroadcastListenerSnapshot();
		// Listeners get the event from the end of the snapshot to the start.
		for (int i = listeners.length - 1; i >= 0; i--)
			immediateDeliverEventIfListenerNotDead(dispatcher, listeners[i], evt);

		// The event counts as completed only after every live listener has received it.
		getStableEventMarkerTracker().IStableEventMarkerTracker_noticeCompletedEvent(evt);
	}

	// It is illegal to call this on any thread except for the event pump thread.
	private void immediateDeliverTargetEventAsync(ListenerTracker dispatcher, ITrackableListener specificListener, AListenerEvent evt)
	{
		immediateDeliverEventIfListenerNotDead(dispatcher, specificListener, evt);
		getStableEventMarkerTracker().IStableEventMarkerTracker_noticeCompletedEvent(evt);
	}

	// It is illegal to call this on any thread except for the event pump thread.
	private void immediateDeliverEventIfListenerNotDead(ListenerTracker dispatcher, ITrackableListener specificListener, AListenerEvent evt)
	{
		Assertion.wilyAssert(specificListener != null);
		Assertion.wilyAssert(!(specificListener instanceof ITrackableListenerAllListeners));	// we don't deliver ITrackableListenerAllListeners messages

		// Checked at delivery so a remove posted after this event but still queued keeps the
		// listener from receiving it.
		if (!fDeathWatchTable.isDead(dispatcher, specificListener))
			dispatcher.sendEventToOneListener(specificListener, evt);		
	}

	// It is illegal to call this on any thread except for the event pump thread.
	private void immediateAddBroadcastListener(ListenerTracker dispatcher, ITrackableListener specificListener)
	{
		Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");
		Assertion.wilyAssert(!dispatcher.isListener(specificListener), "Illegal add for Listener");

		dispatcher.addBroadcastListener(specificListener);
	}
	
	// It is illegal to call this on any thread except for the event pump thread.
	private void immediateRemoveBroadcastListener(ListenerTracker dispatcher, ITrackableListener specificListener)
	{
		// we don't assert that the specificListener was previously added
		Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");
		dispatcher.removeBroadcastListener(specificListener);
	}

    // It is illegal to call this on any thread except for the event pump thread.
	private void immediateRun(EventMarker eventMarker, IEventMarkedRunnable runnable)
	{
		Assertion.wilyAssert(runnable != null);
		runnable.IEventMarkedRunnable_run(eventMarker);
	}
		
	public synchronized void postBroadcastEvent(ListenerTracker listenerTracker, AListenerEvent evt)
	{
		postTargetedEvent(listenerTracker, ListenerTracker.kBroadcastToAllListeners, evt);
	}

	public synchronized void postTargetedEvent(ListenerTracker listenerTracker, ITrackableListener specificListener, AListenerEvent evt)
	{
		Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");
		// Markers are generated while holding the pump's lock and then enqueued, so master queue
		// order matches marker order.
		evt.setEventMarker(getEventMarkerGenerator().generateMasterEventMarker());
		post(new Posting(listenerTracker, specificListener, evt));
	}

	public synchronized EventMarker postBroadcastSlaveEvent(ListenerTracker listenerTracker, AListenerEvent evt)
	{
		return postTargetedSlaveEvent(listenerTracker, ListenerTracker.kBroadcastToAllListeners, evt);
	}

	public synchronized EventMarker postTargetedSlaveEvent(ListenerTracker listenerTracker, ITrackableListener specificListener, AListenerEvent evt)
	{
		// Only the pump thread has a current posting to act as parent, and getCurrentEventMarker
		// asserts it runs on that thread.
		Assertion.wilyAssert(isEventPumpThread(), "Slave events can only be posted from the event pump thread itself");
		Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");
		
		// The slave hangs under the posting being delivered, so it sorts after that posting but
		// before the next master marker.
		EventMarker slaveEventMarker = getEventMarkerGenerator().generateSlaveEventMarker(fPumpThread.getCurrentEventMarker());
		evt.setEventMarker(slaveEventMarker);
		postSlave(new Posting(listenerTracker, specificListener, evt));
		return slaveEventMarker;
	}

	/**
	 * Posts the addition of a broadcast listener without a notification event.
	 */
	public void postAddBroadcastListener(ListenerTracker listenerTracker, ITrackableListener specificListener)
	{
		postAddBroadcastListener(listenerTracker, specificListener, null);
	}
	
	/**
	 * Posts the addition of a broadcast listener.  If notificationEvent is not null, it is given a slave
	 * event marker of the add operation and is delivered to the new listener right after it has been added.
	 * The listener is not added if it has been removed in the meantime.
	 */
	synchronized public void postAddBroadcastListener(ListenerTracker listenerTracker, ITrackableListener specificListener, AListenerEvent notificationEvent)
	{
		Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");		
		// The notification gets a slave of the add marker, so it sorts right after the add and
		// before any later master posting.
		EventMarker addListenerMarker = getEventMarkerGenerator().generateMasterEventMarker();
		if (notificationEvent != null)
			notificationEvent.setEventMarker(getEventMarkerGenerator().generateSlaveEventMarker(addListenerMarker));
		post(new Posting(Posting.kPostingAdd, listenerTracker, specificListener, notificationEvent, addListenerMarker));
	}


	synchronized public void postRemoveBroadcastListener(ListenerTracker listenerTracker, ITrackableListener specificListener)
	{
		Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");
		// The counter rises at post time, not at delivery, so add and event postings already
		// queued for this listener are skipped until the remove is delivered.
		fDeathWatchTable.incrementDeathWatchCounter(listenerTracker, specificListener);
		post(new Posting(Posting.kPostingRemove, listenerTracker, specificListener, null, getEventMarkerGenerator().generateMasterEventMarker()));
	}
	
	synchronized public void invokeLater(IEventMarkedRunnable eventMarkedRunnable)
	{
		Assertion.wilyAssert(eventMarkedRunnable != null);
		post(new Posting(eventMarkedRunnable, getEventMarkerGenerator().generateMasterEventMarker()));
	}

	public EventMarker getLastStableEventMarker()
	{
		return getStableEventMarkerTracker().IStableEventMarkerTracker_getLastStableEventMarker();
	}

	public void addStableEventMarkerChangeLatch(EventMarker eventMarker, Latch latch)
	{
		getStableEventMarkerTracker().IStableEventMarkerTracker_addStableEventMarkerChangeLatch(eventMarker, latch);
	}

	public void setLog(PrintWriter logWriter)
	{
		fLog = logWriter;
		// Passing null to switch logging off throws here, because the greeting is printed through
		// the new writer.
		getLog().println("initializing log for EventPump: " + getName());
	}
	
	private boolean loggingEnabled()
	{
		return fLog != null;
	}

	private PrintWriter getLog()
	{
		return fLog;
	}

	// pending slave postings are always delivered before the next master posting
	private Posting getNextPosting() throws InterruptedException
	{
        if (!fSlaveQueue.isEmpty())
            return (Posting) fSlaveQueue.dequeue();
        else
            return (Posting) fMasterQueue.dequeue();
	}

	/**
	 * Queues a posting on the master queue.
	 * @param newPosting the posting to be delivered.
	 */
	private void post(Posting newPosting)
	{
		fMasterQueue.enqueue(newPosting);
	}

	/**
	 * Queues a posting on the slave queue, which is ordered by event marker.
	 * @param newPosting the posting to be delivered.
	 */
	private void postSlave(Posting newPosting)
	{
		fSlaveQueue.insert(newPosting);
	}
	
	private final class EventPumpThread extends Thread
	{
		private Posting fCurrentPosting;
	
		public EventPumpThread(String name)
		{
			super(name);
			setDaemon(true);
			fCurrentPosting = null;
		}
		
		public EventMarker getCurrentEventMarker()
		{
			// this should only be called from this specific thread
			Assertion.wilyAssert(Thread.currentThread() == this);
			if (fCurrentPosting != null)
				return fCurrentPosting.getEventMarker();
			else
				return null;
		}

		public void run()
		{
			// Any Throwable other than an interrupt is reported and the loop goes on, so one
			// failing posting never stops the pump.
			while (true)
				try
				{
					fCurrentPosting = getNextPosting();
					fCurrentPosting.deliver();
				}
				catch (InterruptedException e) 
				{ 
					// run() will be exited
					return;
				}
				catch(Throwable exception)
				{
					getModuleFeedback().error(exception);
				}
				finally
				{
					// Cleared after each posting so slave posting is tied only to the posting
					// under delivery.
					fCurrentPosting = null;
				}
		}
	}
	
	private final class PostingComparer implements IComparer
	{
		public boolean lessThan(Object left, Object right)
		{
			Posting l = (Posting)left;
			Posting r = (Posting)right;
			// Slave postings are ordered by marker, so deeper slaves of one parent come out in
			// index order.
			return l.getEventMarker().compareTo(r.getEventMarker()) < 0;
		}
		
		public boolean equalTo(Object left, Object right)
		{
			Posting l = (Posting)left;
			Posting r = (Posting)right;
			return l.getEventMarker().compareTo(r.getEventMarker()) == 0;
		}
	}
	
	private final class Posting
	{
		public static final int kPostingAdd = 5;
		public static final int kPostingRemove = 6;
		private static final int kPostingEvent = 4;
		
		private static final int kPostingInvokeLater = 7;

		private final ListenerTracker fTargetListeners;
		private final ITrackableListener fSpecificListener;
		private final AListenerEvent fEvent;
        private final IEventMarkedRunnable fRunnable;
		private final EventMarker fEventMarker;
		private final int fCode;
		
		public Posting(ListenerTracker targetListeners, AListenerEvent event)
		{
			fCode = kPostingEvent;
			fTargetListeners = targetListeners;
			fSpecificListener = null;
			fEvent = event;
			fRunnable = null;
			fEventMarker = null;
		}
		
		public Posting(ListenerTracker targetListeners, ITrackableListener specificListener, AListenerEvent event)
		{
			Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");

			fCode = kPostingEvent;
			fTargetListeners = targetListeners;
			fSpecificListener = specificListener;
			fEvent = event;
			fRunnable = null;
			fEventMarker = null;
		}
		
		public Posting(int addOrRemoveConstant, ListenerTracker targetListeners, ITrackableListener specificListener, AListenerEvent notificationEvent, EventMarker addEventMarker)
		{
			Assertion.wilyAssert(specificListener != null, "Listener is null, contact asmith");
			fCode = addOrRemoveConstant;
			fTargetListeners = targetListeners;
			fSpecificListener = specificListener;
			fEvent = notificationEvent;
			fRunnable = null;
			fEventMarker = addEventMarker;
		}

		public Posting(IEventMarkedRunnable runnable, EventMarker eventMarker)
		{
			fCode = kPostingInvokeLater;
			fTargetListeners = null;
			fSpecificListener = null;
			fEvent = null;
			fRunnable = runnable;
			fEventMarker = eventMarker;
		}
		
		private AListenerEvent getEvent()
		{
			return fEvent;
		}
		
		public EventMarker getEventMarker()
		{
			// postings without an event (add, remove and invoke-later postings) carry
			// their own EventMarker independent of the event
			Assertion.wilyAssert(getEvent() != null || fEventMarker != null);
			if (getEvent() != null)
				return getEvent().getEventMarker();
			else
				return fEventMarker;
		}
		

		
		public void deliver()
		{
			if(loggingEnabled())
			{
				PrintWriter log = getLog();
				
				switch (fCode)
				{
					case Posting.kPostingEvent:
						log.println("[" + getEventMarker() + "] " + fEvent.toString());
						break;
					
					case Posting.kPostingAdd:
						log.println("[" + getEventMarker() + "] adding new broadcast listener");
						break;

					case Posting.kPostingRemove:
						log.println("[" + getEventMarker() + "] removing existing broadcast listener");
						break;

					case Posting.kPostingInvokeLater:
						log.println("[" + getEventMarker() + "] running " + fRunnable.toString());
						break;
				}
				// invoke-later postings have no listener tracker
				if (fTargetListeners != null)
					fTargetListeners.debugLog(log);
			}


			switch (fCode)
			{
				case Posting.kPostingEvent:
					// send the specified message to all listeners
				if (fSpecificListener instanceof ITrackableListenerAllListeners)
						immediateDeliverBroadcastEventAsync(fTargetListeners, fEvent);
					else 
					{
						// send the specified message to the specified listener
						if (!fDeathWatchTable.isDead(fTargetListeners, fSpecificListener))
							immediateDeliverTargetEventAsync(fTargetListeners, fSpecificListener, fEvent);
						else
							getStableEventMarkerTracker().IStableEventMarkerTracker_noticeCompletedEvent(fEvent);
					}
					break;

				case Posting.kPostingAdd:
					// if it has been selectively removed, we won't add them
					if (!fDeathWatchTable.isDead(fTargetListeners, fSpecificListener))
					{
						immediateAddBroadcastListener(fTargetListeners, fSpecificListener);
						if (getEvent() != null)
							immediateDeliverTargetEventAsync(fTargetListeners, fSpecificListener, getEvent());
					}
					else if (getEvent() != null)
						getStableEventMarkerTracker().IStableEventMarkerTracker_noticeCompletedEvent(getEvent());
					break;

				case Posting.kPostingRemove:
					// Delivering the remove cancels its own increment; other pending removes for
					// the same pair keep the listener marked dead.
					fDeathWatchTable.decrementDeathWatchCounter(fTargetListeners, fSpecificListener);
					
					// selectively remove a listener
					immediateRemoveBroadcastListener(fTargetListeners, fSpecificListener);
					break;
					
				case Posting.kPostingInvokeLater:
					// run specified runnable
					immediateRun(getEventMarker(), fRunnable);
					break;
			}
		}
		
		public String toString()
		{
			final StringBuffer result = new StringBuffer();
			result.append("[");
			result.append(getEventMarker().toString());
			result.append("] ");
			switch(fCode)
			{
			case kPostingEvent:
				result.append("kPostingEvent: ");
				if(fEvent == null)
					result.append("<null>");
				else
					result.append(fEvent.toString());
				break;
			case kPostingAdd:
				result.append("kPostingAdd: ");
				if(fSpecificListener == null)
					result.append("<null>");
				else		
					result.append(fSpecificListener.toString());
				break;
			case kPostingRemove:
				result.append("kPostingRemove");
				if(fSpecificListener == null)
					result.append("<null>");
				else		
					result.append(fSpecificListener.toString());
				break;

			case kPostingInvokeLater:
				result.append(fRunnable.toString());
				break;

			default:
				result.append("!!unknown posting code!!");
				break;
			}
			return result.toString();
		}
	}

	/**
	 * Key for a pair of ListenerTracker and listener, to allow multiple death-watches for a
	 * dispatcher and listener pair and also encapsulate the fact that there are two elements of the key.
	 */
	private class TrackerListenerPairKey
	{
		private ListenerTracker fListenerTracker;
		private ITrackableListener fTrackableListener;

		public TrackerListenerPairKey(ListenerTracker listenerTracker, ITrackableListener trackableListener)
		{
			Assertion.wilyAssert(listenerTracker != null && trackableListener != null);
			fListenerTracker = listenerTracker;
			fTrackableListener = trackableListener;
		}

		/**
		 * Identity comparison keeps each tracker and listener instance distinct even when their
		 * equals would match.
		 */
		public boolean equals(Object obj)
		{
			TrackerListenerPairKey rhsTrackerListenerPairKey = (TrackerListenerPairKey) obj;
			// intentionally not using equals
			return 	rhsTrackerListenerPairKey.fListenerTracker == fListenerTracker &&
					rhsTrackerListenerPairKey.fTrackableListener == fTrackableListener; 
		}
		
		/**
		 * Combines the hash codes of both elements of the key.
		 */
		public int hashCode()
		{
			int hashValue = 17;
			hashValue =  HashCodeUtils.accumulateHashCode(hashValue,fListenerTracker.hashCode());
			hashValue =  HashCodeUtils.accumulateHashCode(hashValue,fTrackableListener.hashCode());
			return hashValue;
		}
	}		
	
	private final class DeathWatchTable 
	{
		private final Map fDeathCountMap = new HashMap();

		public DeathWatchTable()
		{
		}

		synchronized public void incrementDeathWatchCounter(ListenerTracker listenerTracker, ITrackableListener trackableListener)
		{	
			TrackerListenerPairKey key = new TrackerListenerPairKey(listenerTracker, trackableListener);
			Integer element = (Integer) fDeathCountMap.get(key);
			// Counts let several pending removes for one pair overlap; the pair stays dead until
			// every one has been delivered.
			if (element == null)
				element = new Integer(1);
			else
				element = new Integer(element.intValue() + 1);      
			fDeathCountMap.put(key, element);        
		}

		synchronized public void decrementDeathWatchCounter(ListenerTracker listenerTracker, ITrackableListener trackableListener)
		{
			TrackerListenerPairKey key = new TrackerListenerPairKey(listenerTracker, trackableListener);
			Integer element = (Integer) fDeathCountMap.get(key);

			// A decrement without an earlier increment is an assertion failure rather than a
			// negative count.
			Assertion.wilyAssert(element != null, "death count cannot be negative");
			int cnt = element.intValue();
			// The entry is removed at zero, so absence alone means not dead.
			if (cnt == 1)
				fDeathCountMap.remove(key);
			else
				fDeathCountMap.put(key, new Integer(cnt - 1));
		}

		synchronized public boolean isDead(ListenerTracker listenerTracker, ITrackableListener trackableListener)
		{
			TrackerListenerPairKey key = new TrackerListenerPairKey(listenerTracker, trackableListener);
			Object v = fDeathCountMap.get(key);
			return v != null;
		}
	}
}
