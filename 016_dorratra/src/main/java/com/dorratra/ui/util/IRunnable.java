package com.dorratra.ui.util;

/**
 * Simple interface to replace the Runnable interface
 *
 * <p>Allows defining a run method that throws a particular exception.</p>
 *
 * <p>The interface is generic, and takes a parameter that indicates which
 * exception the run method may throw.</p>
 */
public interface IRunnable<T extends Throwable> {
    /**
     * Any checked exception raised by run must be a subtype of T; with a RuntimeException type
     * argument callers need no try block.
     */
    public void run() throws T;
}
