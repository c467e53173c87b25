/*
 * Contract for taking and releasing exclusive file locks by blocking, single-try or retried calls;
 * FileLocker implements it.
 */
package com.dorratra.introscope.agent.launch.core;

import java.nio.channels.FileLock;

public interface IFileLocker
{
    public FileLock acquireLock();
    public FileLock tryAcquire();
    public FileLock tryAcquire(long timeOut);
    public FileLock tryUntilAcquiredOrMaxRetries(long sleepMillis, int maxRetries);
    public void releaseLock(FileLock lock);
}
