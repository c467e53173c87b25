package com.dorratra.util.task;

public interface IInterruptableTask extends ITask {
    public boolean IInterruptableTask_hasProgressInfo();

    /**
     * Gets the current percentage of completion for the task
     * @return double - the percentage completed (0.0 if no progress info)
     */
    public double IInterruptableTask_getProgressPercentage();

    /**
     * Determines if the task is active in a sense of not having
     *   finished (whether cancelled or naturally), but it
     *   distinguishes the state as if a task was paused it
     *   would be 'active'
     * @return boolean
     */
    public boolean IInterruptableTask_isActive();

    /**
     * Determines if the task was cancelled
     * @return boolean
     */
    public boolean IInterruptableTask_wasCancelled();

    /**
     * Asynchronously pauses the task if it is currently running
     *   (if not, the request is ignored)
     */
    public void IInterruptableTask_pauseAsynch();

    /**
     * Pauses the task if it is currently running
     *   (if not, the request is ignored)
     */
    public void IInterruptableTask_pauseSynch();

    /**
     * Resumes the task if it is currently paused
     *   (if not, the request is ignored)
     */
    public void IInterruptableTask_resume();

    /**
     * Asynchronously stops the task if it is new/running/paused
     *   (otherwise, the request is ignored)
     */
    public void IInterruptableTask_cancelAsynch();

    /**
     * Stops the task if it is new/running/paused and waits until it
     *   has completed
     *   (otherwise, the request is ignored)
     */
    public void IInterruptableTask_cancelSynch();

    /**
     * Blocks until the task completes, including by cancellation.
     */
    public void IInterruptableTask_waitForTask();
}
