/*
 * Adds waiting to LimitingQueue using this object's monitor. A successful enqueue wakes every
 * waiting thread, and each dequeue variant waits while the queue is empty, then takes from the
 * parent. The timed variants throw DequeueTimedOutException when their time runs out.
 * dequeue(long) is the only variant that swallows interrupts.
 */
package com.dorratra.util.adt;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

public class BlockingQueue extends LimitingQueue
{

public BlockingQueue( String name, IModuleFeedbackChannel feedback )
    {
        super(name, feedback);
    }


    public synchronized boolean enqueue(Object data) {

        boolean result = super.enqueue(data);
        if (result == true) {
            // Every waiter wakes and rechecks isEmpty in its own loop, so a thread that loses the
            // race waits again.
            notifyAll();
        }
        return result;
    }

    public synchronized Object dequeue() throws InterruptedException {
        while (isEmpty()) {
            wait();
        }
        return super.dequeue();
    }

    /**
     * A timeout of zero skips the time tracking, and wait(0) then waits without limit; a negative
     * timeout makes wait throw IllegalArgumentException.
     */
    public synchronized Object dequeue(long timeoutInMillis) throws InterruptedException, DequeueTimedOutException {
        while (isEmpty()) {
            try {
                long startTime = 0;
                long endTime = 0;
                if (timeoutInMillis > 0) startTime = System.currentTimeMillis();
                wait(timeoutInMillis);
                if (timeoutInMillis > 0) {
                    endTime = System.currentTimeMillis();
                    // Example: with 500 ms left and a wake-up after 200 ms, the budget drops to
                    // 300 ms for the next wait; a wake-up at or after 500 ms throws instead.
                    if ((startTime + timeoutInMillis) > endTime) {
                        timeoutInMillis -= (endTime - startTime);
                    }
                    else {
                        // time has run out so just throw a timeout exception
                        throw new DequeueTimedOutException();
                    }
                }
            }
            catch (InterruptedException e) {
                // the interrupt is ignored; if the queue is still empty we wait again
            }
        }
        return super.dequeue();
    }

    public synchronized Object interruptableDequeue() throws InterruptedException {
        while (isEmpty()) {
            wait();
        }
        return super.dequeue();
    }

    /**
     * Same timed loop as dequeue(long), but an interrupt during wait leaves the method.
     */
    public synchronized Object interruptableDequeue(long timeoutInMillis) throws InterruptedException, DequeueTimedOutException {

        while (isEmpty()) {

            long startTime = 0;
            long endTime = 0;
            if (timeoutInMillis > 0) startTime = System.currentTimeMillis();
            wait(timeoutInMillis);
            if (timeoutInMillis > 0) {
                endTime = System.currentTimeMillis();
                if ((startTime + timeoutInMillis) > endTime) {
                    timeoutInMillis -= (endTime - startTime);
                }
                else {
                    // time has run out so just throw a timeout exception
                    throw new DequeueTimedOutException();
                }
            }
        }
        return super.dequeue();
    }
}
