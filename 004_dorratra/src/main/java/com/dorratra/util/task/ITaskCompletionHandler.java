package com.dorratra.util.task;

/**
 * Only one of these callbacks is made, on the task thread, when the task completes.
 */
public interface ITaskCompletionHandler {
    /**
     * Called when the Task has successfully completed its action.
     */
    public void ITaskCompletionHandler_taskFinished();

    /**
     * Called when the Task has been cancelled.
     */
    public void ITaskCompletionHandler_taskCancelled();

    /**
     * Called when the Task has unexpectedly failed.
     * @param te TaskException the exception that was thrown to cause
     *   this call to be received.
     */
    public void ITaskCompletionHandler_taskFailed(TaskException te);
}
