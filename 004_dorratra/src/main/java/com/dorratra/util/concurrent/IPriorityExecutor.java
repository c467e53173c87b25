package com.dorratra.util.concurrent;

/**
 * Smaller numbers run first, in line with PooledPriorityExecutor's ascending ordering.
 */
public interface IPriorityExecutor
{
    // The task will process as soon as possible (skipping to the
    // head of the queue).
    static final int kQueueHighPriority = 1;

    // The task is processed after all high priority tasks.
    static final int kQueueMediumPriority = 10;

    // The task is processed after all medium/high priority tasks.
    static final int kQueueLowPriority = 20;

    /**
     * May block until the task can be queued.
     */
    void IPriorityExecutor_execute(Runnable command, int priority) throws InterruptedException;

    void IPriorityExecutor_stop();

    void IPriorityExecutor_stopAfterProcessingQueue();

    int IPriorityExecutor_getMaxParallelExecutors();
}
