package com.dorratra.util.task;

/**
 * Callback surface a running task uses to report progress and to cooperate with pause and cancel.
 */
public interface IInterruptSource {
    /**
     * Sets the current percentage of completion for the task
     * @param percentage double - the percentage completed
     */
    public void IInterruptSource_setProgress(double percentage);

    /**
     * Sets the current percentage of completion for the task
     * @param currentCount int - number of items completed so far
     * @param totalCount int - the total number of items to complete
     */
    public void IInterruptSource_setProgress( int currentCount,
                                              int totalCount );

    /**
     * Blocks the calling task while it is paused; call it periodically.
     */
    public void IInterruptSource_pauseIfNecessary();

    /**
     * True once cancellation was requested; the task should then stop.
     */
    public boolean IInterruptSource_shouldStop();

    public void IInterruptSource_hasFinished();

    public void IInterruptSource_hasCancelled();
}
