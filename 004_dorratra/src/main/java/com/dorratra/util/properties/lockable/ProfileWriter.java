/*
 * Queues maps of changed properties from any thread and writes them one at a time, in arrival
 * order, on the thread running run, then reports success or failure for each property. The queue
 * and the shutdown flag are guarded by this object's monitor; the write itself happens outside it,
 * so producers are not blocked.
 */
package com.dorratra.util.properties.lockable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The profile writer's spooler: run takes each queued map of changed properties, writes it to the
 * profile through the manager and reports a property change event for each property, until it is
 * shut down.
 */
public class ProfileWriter implements Runnable, ILockableProfileWriter {

    private final LockableFileManager fManager;
    private final IPropertyChangeEventNotifier fNotifier;
    private final List fPending = new ArrayList();
    private boolean fShutdown;

    public ProfileWriter(LockableFileManager manager, IPropertyChangeEventNotifier notifier) {
        fManager = manager;
        fNotifier = notifier;
    }

    /**
     * notifyAll wakes run if it is waiting for work.
     */
    public synchronized void profileChanged(Map changedProperties) {
        fPending.add(changedProperties);
        notifyAll();
    }

    public synchronized void shutdown() {
        fShutdown = true;
        notifyAll();
    }

    public void run() {
        while (true) {
            Map changed;
            synchronized (this) {
                while (!fShutdown && fPending.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // After shutdown the loop still drains queued maps and returns only once the queue
                // is empty; an interrupt while waiting ends the loop.
                if (fShutdown && fPending.isEmpty()) {
                    return;
                }
                changed = (Map) fPending.remove(0);
            }
            String failure = null;
            try {
                fManager.writeProperties(changed);
            } catch (IOException e) {
                // Every property of the map then gets a failed event carrying this message.
                failure = e.getMessage();
            }
            for (Iterator i = changed.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                if (failure == null) {
                    fNotifier.sendSuccessfulPropertyChangeEvent((String) entry.getKey(), (String) entry.getValue());
                } else {
                    fNotifier.sendFailedPropertyChangeEvent((String) entry.getKey(), (String) entry.getValue(), failure);
                }
            }
        }
    }
}
