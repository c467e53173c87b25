package com.dorratra.util.concurrent;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import com.dorratra.util.thread.IThreadFactory;

/**
 * This class implements the ThreadFactory interface in such a way
 * that all created thread have the same name, plus a unique ID.
 */
public class IncrementingNameThreadFactory implements ThreadFactory
{
    private int fCount = 0;
    private String fName;
    private IThreadFactory fThreadFactory;

    public IncrementingNameThreadFactory(String name)
    {
        fName = name;
    }

    public IncrementingNameThreadFactory(String name, IThreadFactory threadFactory)
    {
        this(name);
        fThreadFactory = threadFactory;
    }

    /**
     * Synchronized so concurrent calls never reuse a number; names go "name 1", "name 2", and so
     * on.
     */
    public synchronized Thread newThread(Runnable command)
    {
        fCount++;
        String threadName = fName + " " + fCount;
        if (fThreadFactory != null)
        {
            return fThreadFactory.IThreadFactory_createNewThread(threadName, command);
        }
        return new Thread(command, threadName);
    }
}
