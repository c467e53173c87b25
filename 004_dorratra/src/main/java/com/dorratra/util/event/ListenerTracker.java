/*
 * Keeps a list of listeners restricted to one class and delivers events to them. Listeners are
 * added or removed only if they are instances of the class given at construction; otherwise
 * IllegalArgumentException is thrown. Broadcasting iterates over a clone of the list, last added
 * listener first, so listeners may add or remove themselves during delivery without disturbing the
 * loop. Each delivery catches any Throwable and reports it to the feedback channel, so one failing
 * listener does not stop the rest. The static debug hooks are empty, and only the instance
 * debugLog methods print the current list.
 */
package com.dorratra.util.event;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Base class for basket and Gizmo listener maintenance.
 * Tracks the listeners of a single listener class and
 * delivers events to them.
 */
public class ListenerTracker
{
	/**
	 * A common reserved name identifier for the client marker
	 * interface that indicates special broadcasting needs.
	 */
	public static final ITrackableListener kBroadcastToAllListeners = new DummyListener();

	/**
	 * Typed empty array passed to toArray so the snapshot comes back as ITrackableListener[]
	 * rather than Object[].
	 */
	private static final ITrackableListener[] kZeroLengthTrackableListenerArray =
		new ITrackableListener[0];

	private final IModuleFeedbackChannel fFeedback;

	private final Class fListenerClass;
	// Normal asynchronous listeners.
	private final Vector fAsyncListeners;

	private static final boolean sDebug = false;
	private static Vector sTrackers;

	static
	{
		debug_init();
	}

	/**
	 * The name argument is not stored.
	 */
	public ListenerTracker(
		IModuleFeedbackChannel feedback,
		String name, // Used only for debugging.
		Class listenerClass)
	{
		fFeedback = feedback;
		fListenerClass = listenerClass;
		fAsyncListeners = new Vector(2);

		debug_track(this);
	}

	private IModuleFeedbackChannel getModuleFeedback()
	{
		return fFeedback;
	}

	public boolean isListener(ITrackableListener listener)
	{
		return fAsyncListeners.contains(listener);
	}

	String getName()
	{
		return "ListenerTracker";
	}

	/**
	 * Duplicates are not checked, so adding the same listener twice makes it receive each
	 * broadcast event twice.
	 */
	void addBroadcastListener(ITrackableListener newListener)
	{
		if (!fListenerClass.isInstance(newListener))
		{
			throw new IllegalArgumentException(
				"Listener " + newListener
				+ " is not of type " + fListenerClass);
		}
		fAsyncListeners.addElement(newListener);
	}

	void removeBroadcastListener(ITrackableListener listenerToRemove)
	{
		if (!fListenerClass.isInstance(listenerToRemove))
		{
			throw new IllegalArgumentException(
				"Listener " + listenerToRemove
				+ " is not of type " + fListenerClass);
		}
		// removeElement drops only the first equal entry, so a listener added twice stays
		// registered once.
		fAsyncListeners.removeElement(listenerToRemove);
	}

	/**
	 * Sends the supplied event to all listeners.
	 */
	void sendEventToAllAsyncListeners(
		AListenerEvent event)
	{
		final Vector listeners = (Vector) fAsyncListeners.clone();
		for (int i = listeners.size() - 1; i >= 0; --i)
		{
			sendEventToOneListener((ITrackableListener) listeners.elementAt(i), event);
		}
	}

	/**
	 * Returns a new array on each call; later adds or removes do not change it.
	 */
	ITrackableListener[] getBroadcastListenerSnapshot()
	{
		return (ITrackableListener[]) fAsyncListeners.toArray(
			kZeroLengthTrackableListenerArray);
	}

	/**
	 * Sends the supplied event to 1 single listener.
	 */
	void sendEventToOneListener(
		ITrackableListener listener,
		AListenerEvent event)
	{
		try
		{
			listener.handleEvent(event);
		}
		catch (Throwable e)
		{
			IModuleFeedbackChannel feedbackChannel = getModuleFeedback();
			// Print the error with a stack trace
			feedbackChannel.error(
				"ListenerTracker.sendEventToOneListener threw delivering: "
					+ event
					+ " to: "
					+ listener,
				e);
		}
	}
	private static void debug_init()
	{
	}

	private static void debug_track(ListenerTracker tracker)
	{
	}

	public static void debugLogAll(IModuleFeedbackChannel feedback)
	{
		feedback.debug("ListenerTracker debugLog facility not available. Turn debug on to use.");
	}

	public void debugLog(IModuleFeedbackChannel feedback)
	{
		feedback.debug("ListenerTracker debugLog: " + getName());
		feedback.debug("\tlistener class: " + fListenerClass.getName());

		feedback.debug("\tlistener count: " + fAsyncListeners.size());
		for (int i = 0; i < fAsyncListeners.size(); i++)
		{
			feedback.debug(
				"\t" + i + "\t" + fAsyncListeners.elementAt(i).toString());
		}
	}

	public void debugLog(PrintWriter log)
	{
		log.println("ListenerTracker debugLog: " + getName());
		log.println("\tlistener class: " + fListenerClass.getName());

		log.println("\tlistener count: " + fAsyncListeners.size());
		for (int i = 0; i < fAsyncListeners.size(); i++)
		{
			log.println(
				"\t" + i + "\t" + fAsyncListeners.elementAt(i).toString());
		}
	}

	/**
	 * Handles events as a no-op; it serves as the kBroadcastToAllListeners marker value by also
	 * implementing ITrackableListenerAllListeners.
	 */
	private static class DummyListener
		implements ITrackableListener, ITrackableListenerAllListeners
	{
		public void handleEvent(AListenerEvent event) throws BadEventException
		{
		}

		public String getTrackableListenerName()
		{
			return "DummyListener";
		}
	}
}
