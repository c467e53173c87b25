package com.dorratra.util.concurrent;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Executor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an Executor that implements IExecutionQueue by passing all
 * enqueued requests to an underlying Executor.
 * 
 * Note: while this class does implement basic start/stop functionality, calling these
 * methods does <i>not</i> drain the queue. Also, enqueued requests are simply passed
 * on to the underlying Executor, so they must implement any suspension/interruption logic
 * themselves.
 */
public class ExecutionQueue implements IExecutionQueue, Executor
{
    private static final int KQueueRunningState = 1;

    private static final int KQueueStoppedState = 4;

    private static final int KQueuePausedState = 8;

    /**
     * Enqueueing is allowed while running or paused, so pausing does not turn work away; only
     * stopped drops it.
     */
    private static final int KQueueCanEnqueueMask = KQueueRunningState | KQueuePausedState;

    private final Executor fExecutor;
    private int fQueueState;

    public ExecutionQueue(Executor executor)
    {
        fExecutor = executor;
        fQueueState = KQueueRunningState;
    }
    
    // EDU Executor method, not IExecutionQueue
    public void execute(Runnable r) 
    { 
        
    }

    public void IExecutionQueue_execute(Runnable item)
    {
        IExecutionQueue_enqueue(item);
    }

    public void IExecutionQueue_stop(boolean interrupt)
    {  
    }
    
    public void IExecutionQueue_start()
    {         
    }
    
    public List IExecutionQueue_drain()
    {
        return new ArrayList(0);
    }

    public void IExecutionQueue_drainAndStop()
    {
    }

    public void IExecutionQueue_enqueue(Runnable item)
    {
        // In the stopped state the item is dropped without notice.
        if ((fQueueState & KQueueCanEnqueueMask) != 0)
        {
            try
            {
                fExecutor.execute(item);
            }
            catch (InterruptedException ie)
            {
                // nothing to do
            }
        }
    }

    /**
     * This class wraps a client's Runnable before passing it to the executor.
     * When the task is complete all threads waiting on this object are notified.
     */
    private static final class NotifyWhenDone implements Runnable
    {
        Runnable fCommand;
        boolean fDone;

        public NotifyWhenDone(Runnable command)
        {
            fCommand = command;
        }

        /**
         * The run is done before notifyAll, so a waiter only wakes after the command has finished.
         */
        public final void run()
        {
            try
            {
                fCommand.run();
            }
            finally
            {
                synchronized (this)
                {
                    fDone = true;
                    notifyAll();
                }
            }
        }
    }

    /**
     * This task is simply a marker for places to pause and wait.
     */
    private static final class Marker implements Runnable
    {
        public Marker()
        {
        }

        public void run()
        {
        }
    }

    public void IExecutionQueue_enqueueAndWait(Runnable command)
    {
        NotifyWhenDone notifyCommand = new NotifyWhenDone(command);
        // The lock is taken before enqueueing, so a fast worker cannot notify before wait()
        // starts; wait() releases the lock.
        synchronized (notifyCommand)
        {
            try
            {
                IExecutionQueue_enqueue(notifyCommand);
                // When the queue is stopped nothing runs the command, and this wait blocks until
                // the thread is interrupted.
                while (!notifyCommand.fDone)
                {
                    notifyCommand.wait();
                }
            }
            catch (InterruptedException ie)
            {
                // nothing to do for this...
            }
        }
    }

    public void IExecutionQueue_stop()
    {
        fQueueState = KQueueStoppedState;
    }

    public void IExecutionQueue_restart()
    {
        fQueueState = KQueueRunningState;
    }

    public void IExecutionQueue_pause()
    {
        fQueueState = KQueuePausedState;
    }

    /**
     * Only waits for the marker itself; with a multi-threaded executor, work queued earlier may
     * still be running.
     */
    public void IExecutionQueue_syncWithQueue()
    {
        IExecutionQueue_enqueueAndWait(new Marker());
    }

    public void IExecutionQueue_setMaxQueueSize(int upperLimit)
    {
    }

    public void IExecutionQueue_setQueueDebuggingFeature(String whichFeature, String logMessage, Object parameter)
    {
    }
}
