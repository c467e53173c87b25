package com.dorratra.util.adt;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.lang.reflect.Array;

/**
 * A <code>Queue</code> is a FIFO queue which is synchronized for dequeue
 * operations.
 *
 */
public class Queue {

    /**
     * If an integer is set as a debugging feature with this name on
     * this queue then when instances of this queue have their size
     * increased to a multiple of that integer this growth will be
     * logged out as a feedback info message.
     */
    public static final String kQueueLogGrowth = "com.dorratra.util.adt.Queue.log.growth";

    /**
     * If an integer is set as a debugging feature with this name on
     * this queue then when instances of this queue have their size
     * shrink to a multiple of that integer this shrink will be
     * logged out as a feedback info message.
     */
    public static final String kQueueLogShrink = "com.dorratra.util.adt.Queue.log.shrink";


    private QueueNode fHead;
    private QueueNode fTail;
    /**
     * Volatile lets size() and isEmpty() be read without the lock.
     */
    private volatile int fSize;
    private final String fName;
    private final IModuleFeedbackChannel fFeedback;
    /**
     * Dequeued nodes are kept on this free list and reused by enqueue, so the list has no upper
     * bound.
     */
    private QueueNode fFree;

    /**
     * This is the default frequency at which growth is logged when
     * the growth debugging feature is enabled but no interval is set
     * for logging.
     */
    private static final int kDefaultLogGrowthInterval = 250;

    /**
     * This is the default frequency at which shrink is logged when
     * the shrink debugging feature is enabled but no interval is set
     * for logging.
     */
    private static final int kDefaultLogShrinkInterval = 250;

    /**
     * If this value is true then instances of this class will log
     * their growth.
     */
    private boolean fLogGrowthEnabled;

    /**
     * Only when it's meaningful does this keep track of how often
     * this queue should log its growth.  For example, if this field
     * is 100 then this queue will only log its size when it increases
     * to 100, 200, 300, etc. elements.
     */
    private int fLogGrowthInterval;

    /**
     * When the growth of this queue is logged then this is the
     * prefix message that is included in the message and logged out
     * in front of the queue's new size.
     */
    private String fLogGrowthMessage;

    /**
     * The last size at which growth was logged, so the same size is
     * not logged again on the next growth check.  It is reset when
     * the queue becomes empty.
     */
    private int fLogGrowthLastReportedSize;

    /**
     * If this value is true then instances of this class will log
     * their shrinks.  A shrink happens when the queue's size shrinks
     * (e.g. dequeues an element) and that newly smaller size is a
     * multiple of a specified logging interval.
     */
    private boolean fLogShrinkEnabled;

    /**
     * Only when it's meaningful does this keep track of how often
     * this queue should log its shrinks.  For example, if this field
     * is 100 then this queue will only log its size when it decreases
     * to 100, 200, 300, etc. elements.
     */
    private int fLogShrinkInterval;

    /**
     * When the shrink of this queue is logged then this is the
     * prefix message that is included in the message and logged out
     * in front of the queue's new size.
     */
    private String fLogShrinkMessage;

    /**
     * The last size at which a shrink was logged, so the same size
     * is not logged again on the next shrink check.
     */
    private int fLogShrinkLastReportedSize;


    /**
     *
     * Creates a new <code>Queue</code>.
     *
     */
    public Queue(String name, IModuleFeedbackChannel feedback) {

        super();
        fName = name;
        fFeedback = feedback;

        fLogGrowthEnabled = false;
        fLogShrinkEnabled = false;
    }

    /**
     *
     * Allows accessing the module feedback channel for this
     * <code>Queue</code>.
     *
     * @return the modules feedback channel that this <code>Queue</code>
     * will log to.
     */
    public IModuleFeedbackChannel getModuleFeedback() {
        return fFeedback;
    }

    /**
     *
     * Allows accessing this <code>Queue</code>'s name.
     *
     * @return the name of this <code>Queue</code>
     */
    public String getName() {
        return fName;
    }

    /**
     *
     * Adds a <code>Object</code> onto the end of the <code>Queue</code>.
     *
     * @param data - the <code>Object</code> to be added
     *
     * @return true if the <code>Object</code> was added, false if not
     *
     */
    public synchronized boolean enqueue(Object data) {

        QueueNode node = null;

        if (fFree != null){
            node = fFree;
            // A reused node is unlinked from the free list before fData is set.
            fFree = fFree.fNext;
            node.fNext = null;
        } else {
            // The constructor already sets fData, and it is set again below; that is harmless.
            node = new QueueNode(data);
        }

        node.fData = data;
        if (fTail != null) {
            fTail.fNext = node;
        }
        fTail = node;
        fSize++;
        if (fHead == null) {
            fHead = node;
        }

        if (fLogGrowthEnabled) logGrowth();
        return true;
    }

    /**
     *
     * Removes the first <code>Object</code> in the <code>Queue</code>.
     *
     * @return the first <code>Object</code> in the <code>Queue</code>,
     *         or <code>null</code> if the queue is empty
     *
     */
    public synchronized Object dequeue() throws InterruptedException {

        if (fHead == null) {
            return null;
        }
        Object data = fHead.fData;
        // The slot is cleared before the node goes onto the free list, so the free list holds no
        // references to user data.
        fHead.fData = null;
        QueueNode temp = fHead;
        fHead = fHead.fNext;
        temp.fNext = fFree;
        fFree = temp;
        fSize--;

        // When the last node is removed, fTail must be cleared too, or the next enqueue would link
        // onto a detached node.
        if (fHead == null) {
            fTail = null;
        }

        if (fLogShrinkEnabled) logShrink();
        return data;
    }

    /**
     *
     * Dequeues all elements into a new Object array. The
     * array specified is only used for its component type.
     *
     * @param candidateArray array of the appropriate type.
     *
     * @return array of the required type and size that contains the
     *         dequeued elements.
     */
    public synchronized Object[] dequeueToArray(Object[] candidateArray) {

        // create an array of the candidate's component type
        Object[] result = (Object[]) Array.newInstance(candidateArray.getClass().getComponentType(), fSize);
        int index = 0;
        QueueNode tmp = fHead;
        QueueNode oldHead = fHead;

        // dequeue and assign concurrently...
        while (tmp != null) {
            oldHead = tmp;
            tmp = tmp.fNext;
            result[index++] = oldHead.fData;
            // These nodes are dropped rather than returned to the free list, and growth and shrink
            // logging are not run.
            oldHead.fNext = null;
            oldHead.fData = null;
        }
        fHead = null;
        fTail = null;
        fSize = 0;
        return result;
    }

    /**
     *
     * Returns the first <code>Object</code> in the <code>Queue</code>.
     *
     * @return The first <code>Object</code>
     *
     */
    public synchronized Object peek() {

        if (fHead != null) {
            return fHead.fData;
        }
        return null;
    }

    /**
     *
     * Lets a user know if this queue is empty.
     *
     * @return true if empty, false if not
     */
    public boolean isEmpty() {

        return (fSize == 0);
    }

    /**
     *
     * Lets a user know the size of this queue.
     *
     * @return the size of the queue
     */
    public int size() {

        return fSize;
    }

    /**
     *
     * Removes all elements from the <code>Queue</code>.
     *
     */
    public synchronized void removeAllElements() {

        QueueNode tmp = fHead;
        while (tmp != null) {
            fHead = tmp;
            tmp = tmp.fNext;
            // These nodes are unlinked and dropped, not added to the free list.
            fHead.fNext = null;
            fHead.fData = null;
        }
        fHead = null;
        fTail = null;
        fSize = 0;
    }

    /**
     *
     * Copies the queue's elements into an array.
     *
     * @param targetArray the array to copy the objects in
     *
     */
    public synchronized void copyInto(Object[] targetArray) {

        int counter = 0;
        for (QueueNode walker = fHead; walker != null; walker = walker.fNext) {
            // The target must hold at least size() elements or ArrayIndexOutOfBoundsException is
            // thrown partway through the copy.
            targetArray[counter++] = walker.fData;
        }
    }

    public synchronized void setDebuggingFeature(String whichFeature, 
                                                 String logMessage, Object parameter) {
        // Every Throwable is swallowed, so a bad feature name, parameter or feedback channel
        // leaves settings unchanged without an error.
        try {
            if (whichFeature.equals(kQueueLogGrowth)) {
                setLogGrowth(logMessage, parameter);
            }
            else if (whichFeature.equals(kQueueLogShrink)) {
                setLogShrink(logMessage, parameter);
            }
        } catch (Throwable t) {
        }
    }
    
    private synchronized void setLogGrowth(String message, Object parameter) {
        int growthInterval = ((Integer) parameter).intValue();

        fLogGrowthEnabled = true;
        if (message == null) {
            fLogGrowthMessage = "growth interval: ";
        } else {
            fLogGrowthMessage = message;
        }
        // An interval of 0 selects the default of 250.
        if (growthInterval == 0) {
            fLogGrowthInterval = kDefaultLogGrowthInterval;
        } else {
            fLogGrowthInterval = growthInterval;
        }
        getModuleFeedback().info(getName() + " configured " + fLogGrowthMessage + " to " + fLogGrowthInterval);
    }

    private synchronized void setLogShrink(String message, Object parameter) {
        int shrinkInterval = ((Integer) parameter).intValue();

        fLogShrinkEnabled = true;
        if (message == null) {
            fLogShrinkMessage = "shrink interval: ";
        } else {
            fLogShrinkMessage = message;
        }
        if (shrinkInterval == 0) {
            fLogShrinkInterval = kDefaultLogShrinkInterval;
        } else {
            fLogShrinkInterval = shrinkInterval;
        }
        getModuleFeedback().info(getName() + " configured " + fLogShrinkMessage + " to " + fLogShrinkInterval);
    }

    private void logGrowth() {
        int currentSize = size();

        // With an interval of 100, sizes 100, 200 and 300 are logged; the same size is not logged
        // twice in a row.
        if (currentSize % fLogGrowthInterval == 0 && currentSize != fLogGrowthLastReportedSize) {
            fLogGrowthLastReportedSize = currentSize;
            getModuleFeedback().info(getName() + " " + fLogGrowthMessage + " " + currentSize);
        }
    }

    private void logShrink() {
        int currentSize = size();

        // A size of 0 passes the modulo test for every interval, so emptying the queue is logged
        // once.
        if (currentSize % fLogShrinkInterval == 0 && currentSize != fLogShrinkLastReportedSize) {
            fLogShrinkLastReportedSize = currentSize;
            getModuleFeedback().info(getName() + " " + fLogShrinkMessage + " " + currentSize);
        }
        // Resetting the growth marker on empty lets the next climb to the same size be logged
        // again.
        if (currentSize == 0) fLogGrowthLastReportedSize = 0;
    }

    /**
     * Class to encapsute the queue data.  The data is stored in this class as a linked list.
     */
    private final static class QueueNode {

        public Object fData;
        public QueueNode fNext;

        public QueueNode(Object data) {
            fData = data;
        }
    }
}
