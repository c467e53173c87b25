/*
 * Provides exclusive locks on one lock file through a FileChannel opened once in the constructor.
 * Callers take a FileLock from one of the acquire methods and hand it back to releaseLock. The
 * retrying form polls the non-blocking tryAcquire with sleeps in between.
 */
package com.dorratra.introscope.agent.launch.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker implements IFileLocker
{
    private final FileChannel channel;

    /**
     * Creates missing parent directories and the lock file, then keeps a read-write channel open,
     * since an exclusive FileChannel lock needs a writable channel.
     */
    public FileLocker(String lockFilePath) throws IOException
    {
        File file = new File(lockFilePath);
        if (!file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }
        if (!file.exists())
        {
            file.createNewFile();
        }
        channel = new RandomAccessFile(file, "rw").getChannel();
    }

    /**
     * Blocks until the lock is granted; an IOException yields null.
     */
    @Override
    public FileLock acquireLock()
    {
        if (channel != null)
        {
            try
            {
                return channel.lock();
            } catch (IOException e)
            {
                System.err.println("IOException occured while invoking FileLocker.acquireLock() ");
                return null;
            }
        }
        else return null;
    }

    @Override
    public FileLock tryAcquire()
    {
        if (channel != null)
        {
            try
            {
                // tryLock returns null at once when another process holds the lock.
                return channel.tryLock();
            } catch (IOException e)
            {
                System.err.println("IOException occured while invoking FileLocker.tryAcquire() ");
                return null;
            }
        }
        else return null;
    }

    @Override
    public FileLock tryAcquire(long timeOut)
    {
        // With one retry this makes two attempts, so the wait can reach twice timeOut.
        return tryUntilAcquiredOrMaxRetries(timeOut, 1);
    }

    private void sleepBeforeRetry(long timeOut)
    {
        try
        {
            Thread.sleep(timeOut);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public FileLock tryUntilAcquiredOrMaxRetries(long sleep, int retries)
    {
        FileLock lock = tryAcquire();
        if (lock != null)
        {
            return lock;
        }
        sleepBeforeRetry(sleep);
        for (int i = 0; i < retries; i++)
        {
            lock = tryAcquire();
            if (lock != null)
            {
                return lock;
            }
            sleepBeforeRetry(sleep);
        }
        return null;
    }

    @Override
    public void releaseLock(FileLock lock)
    {
        if (lock != null)
        {
            try
            {
                lock.release();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

}
