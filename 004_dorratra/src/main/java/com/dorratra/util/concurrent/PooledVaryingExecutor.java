/*
 * Thread pool that grows up to a maximum while busy and shrinks back to a minimum once threads sit
 * idle. It queues tasks on an unbounded linked queue unless another channel is given. Its execute
 * starts a new worker for each task while the pool is below the maximum, and only then queues. Its
 * getTask lets a worker above the minimum exit after one keep-alive wait with no work.
 */
package com.dorratra.util.concurrent;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Channel;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

/**
 * A PooledExecutor whose threads above the minimum pool size expire
 * if they are no longer used.
 */
public class PooledVaryingExecutor extends PooledExecutor
{
    public PooledVaryingExecutor(String name, int minPoolSize, int maxPoolSize)
    {
        this(name, new LinkedQueue(), minPoolSize, maxPoolSize);
    }
    
    public PooledVaryingExecutor(String name, Channel channel, int minPoolSize, int maxPoolSize)
    {
        super(channel, maxPoolSize);

        // Don't drop tasks when the queue is full --> queue them
        waitWhenBlocked();

        setThreadFactory(new PooledVaryingThreadFactory(name));

        setMinimumPoolSize(minPoolSize);
        setKeepAliveTime(1000L); // one second
    }

    private static class PooledVaryingThreadFactory implements ThreadFactory
    {
        private final String fName;

        PooledVaryingThreadFactory(String name)
        {
            fName = name;
        }

        public Thread newThread(Runnable command)
        {
            Thread t = new Thread(command);
            t.setName(fName + " Pooled Worker");
            return t;
        }
    }
        
    public void execute(Runnable command) throws InterruptedException
    {
        for (;;)
        {
            synchronized (this)
            {
                if (!shutdown_)
                {
                    int size = poolSize_;
                    // Below the maximum a thread is started with the task as its first job, even
                    // when idle workers exist; with min 2 and max 8, eight quick tasks create
                    // eight threads.
                    if (size < maximumPoolSize_)
                    {
                        addThread(command);
                        return;
                    }
                    if (handOff_.offer(command, 0))
                        return;
                }
            }
            // Reached after shutdown or when the channel refuses the task; a false result from the
            // handler retries from the top.
            if (getBlockedExecutionHandler().blockedAction(command))
                return;
        
        }
    }

    // Idle threads above the minimum pool size expire after the keep-alive time.
    protected Runnable getTask() throws InterruptedException
    {
        long waitTime;
        synchronized (this)
        {
            if (poolSize_ > maximumPoolSize_)
                return null;
            // During shutdown the poll does not wait, so workers leave as soon as the channel is
            // empty.
            waitTime = (shutdown_)? 0 : keepAliveTime_;
        }
        for (;;)
        {
            Runnable work = null;
            if (waitTime >= 0)
                work = (Runnable) handOff_.poll(waitTime);
            else
                work = (Runnable) handOff_.take();
            if (shutdown_ || work != null)
                return work;
            synchronized (this)
            {
                // Workers at or below the minimum keep polling, one keep-alive period at a time,
                // instead of exiting.
                if (poolSize_ > minimumPoolSize_)
                {
                    return null;
                }
            }
        }
    }
}
