/*
 * Adds blocking to PriorityQueue. insert and remove run the parent method while holding this
 * object's monitor, and a semaphore that starts with no permits gains one for each insert. Both
 * dequeue methods take a permit, then remove under the same monitor, and repeat until a non-null
 * item comes out.
 */
package com.dorratra.util.adt;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Semaphore;
import com.dorratra.util.IComparer;

/**
 * A priority queue whose dequeue blocks until an item is available.
 */
public class BlockingPriorityQueue extends PriorityQueue {
private Semaphore fBlockingSemaphore = new Semaphore(0);

    public BlockingPriorityQueue(IComparer primaryComparator) {
        super(primaryComparator);
    }

    public BlockingPriorityQueue(IComparer primaryComparator, int initialSize) {
        super(primaryComparator, initialSize);
    }
    
    private Object getLock() {
        return this;
    }

    public void insert(Object obj) {
        synchronized(getLock()) {
            super.insert(obj);
        }
        // The permit is released outside the monitor. remove takes no permit, so permits can
        // outnumber items.
        fBlockingSemaphore.release();
    }

    public boolean remove(Object obj) {
        boolean remove = false;
        synchronized(getLock()) {
            remove = super.remove(obj);
        }
        return remove;
    }

    public Object dequeue() {
        Object theObject = null;
        while (theObject == null) {
            try {
                // An interrupt does not end dequeue; the loop carries on until it gets an item.
                fBlockingSemaphore.acquire();
            }
            catch (InterruptedException e) {
                fBlockingSemaphore.release();
            }
            synchronized(getLock()) {
                theObject = super.dequeue();
            }
        }
        return theObject;
    }

    public Object interruptableDequeue() throws InterruptedException {
        Object theObject = null;
        while (theObject == null) {
            // Here an interrupt while waiting for a permit propagates to the caller.
            fBlockingSemaphore.acquire();
            synchronized(getLock()) {
                theObject = super.dequeue();
            }
        }
        return theObject;
    }
}
