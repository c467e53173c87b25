package com.dorratra.util.adt;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * This is a Queue with a limit set on its size.
 */
public class LimitingQueue extends Queue {

    /**
     * If an integer is set as a debugging feature with this name on
     * this queue then every time the number of items dropped because
     * of the size limit reaches a multiple of that integer, the drop
     * count will be logged out as a feedback info message.
     */
    public static final String kLimitingQueueLogDrops = "com.dorratra.util.adt.LimitingQueue.log.drops";

    /**
     * If this value is true then there is a limit on how big this queue can grow
     * to.  The field that holds the current limit is fLimit.
     */
    private boolean fHasLimit = false;
    /**
     * The size of the queue cannot exceed this value.  This field is
     * meaningless when fHasLimit is false.
     */
    private int fLimit = 0;

    /**
     * The number of enqueued items that have been dropped on the floor
     * because of this queue's size limit.
     */
    private int fDropCount = 0;

    /**
     * If this value is true then instance of this class will log items
     * that have been dropped on the floor.
     */
    private boolean fLogDropsEnabled = false;

    /**
     * Only when fLogDropsEnabled is true is this field meaningful.  If
     * fLogDropsEnabled is true then this value is how frequently a
     * drop will be logged.  E.g. if this is 10 then each 10th drop
     * will be logged (10, 20, 30, etc. dropped items).
     */
    private int fLogDropsInterval;

    /**
     * When a limiting queue drops an object the drop count will be
     * increased 1.  If fLogDropsEnabled is true and if
     * the current drop count is a multiple of fLogDropsInterval, then
     * the current drop count will be logged.  This value is a message
     * that will be logged next to that drop count.
     */
    private String fLogDropsMessage;

    /**
     * This is the default value that will be used for logging queue
     * drops if someone activates the logg drops debugging feature for
     * an instance of this class but doesn't provide an alternative
     * interval.
     */
    private static final int kDefaultLogDropInterval = 250;


    /**
     * Create a new limiting queue.  There will be no default limit on the
     * size of this queue.
     * @param name the name given to this queue, useful for logging
     * @param feedback the feedback channel for logging events from this queue
     */
    public LimitingQueue(String name, IModuleFeedbackChannel feedback) {
        super(name, feedback);
    }

    /**
     * Sets the maximum allowed size for this <code>LimitingQueue</code>. Sizes of 0 are infinite.
     * @param newLimit the new limit on the size for this queue
     */
    public synchronized void setLimit(int newLimit) {
        // A limit of 0 turns the limit off; a negative limit makes every enqueue drop, since
        // size() is never below it.
        if (newLimit == 0) {
            fHasLimit = false;
            fLimit = 0;
        } else {
            fHasLimit = true;
            fLimit = newLimit;
        }
    }

    public synchronized boolean enqueue(Object data) {

        boolean result = false;
        
        if (fHasLimit) {
            // At or over the limit the item is not stored and false is returned; the drop is only
            // counted.
            if (size() >= fLimit) {
                // The counter is an int with no reset; it wraps after Integer.MAX_VALUE drops.
                fDropCount++;
                if (fLogDropsEnabled) logDrop();
                result = false;
            } else {
                result = super.enqueue(data);
            }
        } else {
            result = super.enqueue(data);
        }

        return result;
    }

    public synchronized void setDebuggingFeature(String whichFeature, 
                                                 String logMessage, Object parameter) {
        // Every Throwable is swallowed, so a null feature name, a parameter that is not an Integer
        // or a null feedback channel leaves settings unchanged without an error.
        try {
            if (whichFeature.equals(kLimitingQueueLogDrops)) {
                setLogDrops(logMessage, parameter);
            } else {
                super.setDebuggingFeature(whichFeature, logMessage, parameter);
            }
        } catch (Throwable t) {
        }
    }
    
    private synchronized void setLogDrops(String message, Object parameter) {
        // The cast runs before any field is set, so a bad parameter changes nothing.
        int dropInterval = ((Integer) parameter).intValue();

        fLogDropsEnabled = true;
        if (message == null) {
            fLogDropsMessage = "drop total: ";
        } else {
            fLogDropsMessage = message;
        }
        // An interval of 0 selects the default of 250 drops.
        if (dropInterval == 0) {
            fLogDropsInterval = kDefaultLogDropInterval;
        } else {
            fLogDropsInterval = dropInterval;
        }
        getModuleFeedback().info(getName() + " configured " + fLogDropsMessage + " to " + fLogDropsInterval);
    }

    private void logDrop() {
        int currentDropCount = fDropCount;
        // With an interval of 250, the 250th, 500th and 750th drops are logged.
        if (currentDropCount % fLogDropsInterval == 0) {
            getModuleFeedback().info(getName() + " " + fLogDropsMessage + " " + currentDropCount);
        }
    }
}
