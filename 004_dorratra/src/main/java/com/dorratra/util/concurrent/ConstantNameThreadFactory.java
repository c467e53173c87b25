package com.dorratra.util.concurrent;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import com.dorratra.util.thread.IThreadFactory;

/**
 * This class implements the ThreadFactory interface in such a way
 * that all created thread have the same name.
 */
public class ConstantNameThreadFactory implements ThreadFactory
{
    private String fName;
    private IThreadFactory fThreadFactory;

    public ConstantNameThreadFactory(String name)
    {
        fName = name;
    }

    public ConstantNameThreadFactory(String name, IThreadFactory threadFactory)
    {
        this(name);
        fThreadFactory = threadFactory;
    }

    /**
     * When an IThreadFactory was given it makes the thread, otherwise a plain Thread is created;
     * every thread gets the same name.
     */
    public Thread newThread(Runnable command)
    {
        if (fThreadFactory != null)
        {
            return fThreadFactory.IThreadFactory_createNewThread(fName, command);
        }
        return new Thread(command, fName);
    }
}
