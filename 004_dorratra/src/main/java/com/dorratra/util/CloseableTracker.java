package com.dorratra.util;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds a set of ICloseable objects and calls their close() methods when
 * the teardown method is called.
 */
public class CloseableTracker {
    
    /**
     * A HashSet, so adding the same closeable twice stores it once, and close order is
     * unspecified.
     */
    private final Collection fCloseables;
    
    /** Has teardown() been called. */
    private boolean fTorndown;

    /** 
     * Constructor. 
     * @param feedbackChannel feedback channel (not used).
     */
    public CloseableTracker(IModuleFeedbackChannel feedbackChannel) {
       fCloseables = new HashSet();
    }

    /** Add a ICloseable object to the set. */
    public synchronized void addCloseable(ICloseable closeable) {
        // After teardown nothing is kept; late additions are closed at once under the same lock.
        if (this.fTorndown) {
            //If this is torndown, close the closeable straight away.
            closeable.close();
        } else {
            fCloseables.add(closeable);
        }
    }

    /** Call close on each contained ICloseable object and clear the set. */
    public synchronized void closeAll() {
        for (Iterator iter = fCloseables.iterator(); iter.hasNext();) {
            ICloseable closeable = (ICloseable)iter.next();
            // An exception from close stops the loop, so the set is not cleared and later items
            // stay open.
            closeable.close();
        }
        fCloseables.clear();
    }

    /** Calls closeAll and sets the object into torndown state. */
    public synchronized void teardown() {
        // If closeAll throws, the torndown flag stays false.
        this.closeAll();
        this.fTorndown = true;
    }

    public synchronized boolean isTorndown() {
       return this.fTorndown;
    }
    /**
     * Returns this, so locking on it excludes the synchronized methods above.
     */
    public Object getSynchronizationLock() {
        return this;
    }

}
