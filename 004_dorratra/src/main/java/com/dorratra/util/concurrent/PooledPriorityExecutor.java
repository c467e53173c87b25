/*
 * Fixed-size thread pool whose waiting tasks are ordered by a numeric priority. Each task is
 * wrapped together with its priority and handed to the pool's priority queue, which compares the
 * wrappers. Callers block when that queue is full instead of losing the task. Worker threads are
 * named after the pool with a running index, and all get the same thread priority.
 */
package com.dorratra.util.concurrent;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.BoundedPriorityQueue;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

/**
 * A PooledExecutor that runs queued tasks in order of their priority.
 */
public class PooledPriorityExecutor extends PooledExecutor implements IPriorityExecutor
{
    private final int fMaxPoolSize;

    public PooledPriorityExecutor(String name, int maxPoolSize, int threadPriority)
    {
        super(new BoundedPriorityQueue(null), maxPoolSize);

        // Don't drop tasks when the queue is full --> queue them
        waitWhenBlocked();

        setThreadFactory(new PooledPriorityThreadFactory(name, threadPriority));

        // Keep the full pool of worker threads once created.
        setMinimumPoolSize(maxPoolSize);

        fMaxPoolSize = maxPoolSize;
    }

    public void IPriorityExecutor_execute(Runnable command, int priority) throws InterruptedException
    {
        Runnable runAtPriority = new PriorityRunnable(command, priority);
        execute(runAtPriority);
    }

    public void IPriorityExecutor_stop()
    {
        shutdownNow();
    }

    public void IPriorityExecutor_stopAfterProcessingQueue()
    {
        shutdownAfterProcessingCurrentlyQueuedTasks();
    }

    public int IPriorityExecutor_getMaxParallelExecutors()
    {
        return fMaxPoolSize;
    }

    private static class PriorityRunnable implements Runnable, Comparable
    {
        Runnable fCommand;
        int fPriority;

        public PriorityRunnable(Runnable command, int priority)
        {
            fCommand = command;
            fPriority = priority;
        }

        public void run()
        {
            fCommand.run();
        }

        public int compareTo(Object o)
        {
            // Lower numbers sort first: comparing priority 1 with 10 gives -9, so a
            // kQueueHighPriority task sorts ahead of a kQueueMediumPriority one.
            return fPriority - ((PriorityRunnable)o).fPriority;
        }
        
        public String toString()
        {
            return fCommand.toString();
        }
    }

    private static class PooledPriorityThreadFactory implements ThreadFactory
    {
        private final String fName;
        private final int fThreadPriority;
        private int fThreadIndex;

        PooledPriorityThreadFactory(String name, int threadPriority)
        {
            fName = name;
            fThreadPriority = threadPriority;
            fThreadIndex = 1;
        }

        public Thread newThread(Runnable command)
        {
            Thread t = new Thread(command);

            // Names run "name worker 1", "name worker 2" and so on, in creation order.
            t.setName(fName + " worker " + fThreadIndex);
            fThreadIndex++;

            // Thread.setPriority rejects values outside MIN_PRIORITY to MAX_PRIORITY with
            // IllegalArgumentException, so an out-of-range constructor argument fails when a
            // worker is created.
            t.setPriority(fThreadPriority);

            return t;
        }
    }
}
