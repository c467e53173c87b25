package com.dorratra.util.event;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Latch;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tracks the marker of the latest event the pump has finished delivering. The pump delivers on
 * one thread in marker order, so that marker is stable: every earlier event is done. Latches wait
 * for a marker and are released once it is stable.
 */
public class DefaultStableEventMarkerTracker implements IStableEventMarkerTracker
{
    private EventMarker fLastStableEventMarker;
    private final ArrayList fWaiting = new ArrayList();

    public DefaultStableEventMarkerTracker()
    {
    }

    public synchronized void IStableEventMarkerTracker_setInitialEventMarker(EventMarker eventMarker)
    {
        fLastStableEventMarker = eventMarker;
    }

    public synchronized void IStableEventMarkerTracker_noticeCompletedEvent(final AListenerEvent event)
    {
        EventMarker marker = event.getEventMarker();
        // An event the pump never stamped cannot move the stable marker.
        if (marker == null)
            return;
        // The stable marker only moves forward. An older or equal marker that completes late
        // changes nothing.
        if (fLastStableEventMarker == null || marker.compareTo(fLastStableEventMarker) > 0)
        {
            fLastStableEventMarker = marker;
            // Only a new stable marker can release waiters, so the list is scanned only here. The
            // iterator's remove drops each waiter it releases.
            for (Iterator it = fWaiting.iterator(); it.hasNext();)
            {
                Waiter waiter = (Waiter) it.next();
                if (isStable(waiter.fMarker))
                {
                    waiter.fLatch.release();
                    it.remove();
                }
            }
        }
    }

    public synchronized EventMarker IStableEventMarkerTracker_getLastStableEventMarker()
    {
        return fLastStableEventMarker;
    }

    public synchronized void IStableEventMarkerTracker_addStableEventMarkerChangeLatch(final EventMarker eventMarker, final Latch latch)
    {
        // A marker that is already stable releases the latch at once, so nobody waits for a marker
        // that has already passed.
        if (isStable(eventMarker))
            latch.release();
        else
            fWaiting.add(new Waiter(eventMarker, latch));
    }

    private boolean isStable(EventMarker marker)
    {
        // Nothing is stable before the first marker is known. An equal marker counts as stable.
        return fLastStableEventMarker != null && marker.compareTo(fLastStableEventMarker) <= 0;
    }

    private static final class Waiter
    {
        final EventMarker fMarker;
        final Latch fLatch;

        Waiter(EventMarker marker, Latch latch)
        {
            fMarker = marker;
            fLatch = latch;
        }
    }
}
