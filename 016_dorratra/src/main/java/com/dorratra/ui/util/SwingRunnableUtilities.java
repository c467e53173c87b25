package com.dorratra.ui.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs IRunnables on the Swing event thread.
 */
public class SwingRunnableUtilities {

    private SwingRunnableUtilities() {
    }

    /**
     * Runs the runnable on the event thread and waits for it; what it throws is thrown again in
     * the caller's thread.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Throwable> void invokeAndWait(final IRunnable<E> runnable) throws E {
        // On the event thread the runnable runs directly, because SwingUtilities.invokeAndWait
        // throws an Error when called from it.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        final Throwable[] thrown = new Throwable[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable t) {
                        // The throwable is caught here rather than left to invokeAndWait, which
                        // would wrap it in InvocationTargetException and lose its type.
                        thrown[0] = t;
                    }
                }
            });
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the exception is wrapped.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
        if (thrown[0] != null) {
            // Whatever the runnable threw, unchecked exceptions and errors included, is rethrown
            // as it is.
            throw (E) thrown[0];
        }
    }
}
