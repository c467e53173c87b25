package com.dorratra.util.task;

import com.dorratra.util.thread.IThreadFactory;

public interface ITask {
    /**
     * Instructs the Task to begin execution
     */
    public void ITask_startTask()
      throws TaskAlreadyStartedException;

    /**
     * Instructs the Task to begin execution.
     * Marks the corresponding Task thread as a daemon thread if the
     *   given value is true.
     * Daemon threads do not keep the JVM from exiting.
     * @see
     *   Thread.setDaemon(boolean)
     */
    public void ITask_startTask(boolean isDaemon)
      throws TaskAlreadyStartedException;

    /**
     * Instructs the Task to begin execution
     * Marks the corresponding Task thread as a daemon thread if the
     *   given value is true.
     * Daemon threads do not keep the JVM from exiting.
     * @see
     *   Thread.setDaemon(boolean)
     */
    public void ITask_startTask(String name, boolean isDaemon)
      throws TaskAlreadyStartedException;

    /**
     * Instructs the Task to begin execution
     * Uses the given IThreadFactory to create the Task thread.
     */
    public void ITask_startTask(String name, IThreadFactory factory)
      throws TaskAlreadyStartedException;

    /**
     * Determines if the Task was successfully started
     * @return boolean - true if the Task was started, false otherwise
     */
    public boolean ITask_isStarted();

    /**
     * Determines if the Task was successful
     * @return boolean - true if the Task was successful, otherwise false
     */
    public boolean ITask_wasSuccessful();

    /**
     * Determines if the Task failed
     * @return boolean - true if the Task failed, otherwise false
     */
    public boolean ITask_wasFailed();

    /**
     * Determines if the Task has completed, either successfully or
     *   not
     * @return boolean - true if the Task is completed, otherwise
     *   false
     */
    public boolean ITask_isCompleted();

    /**
     * Gets the TaskException if there was an unexpected error
     * @return TaskException
     */
    public TaskException ITask_getException();

    /**
     * Resets the Task to its unstarted state
     * @throws TaskStillRunningException
     */
    public void ITask_resetTask()
      throws TaskStillRunningException;

    /**
     * Registers the ITaskCompletionHandler to be called when the task
     *   completes.
     * @param taskCompletionHandler ITaskCompletionHandler - the parameter to
     * be called when the Task finishes, fails or is cancelled.
     */
    public void ITask_addTaskCompletionHandler( ITaskCompletionHandler taskCompletionHandler );

    /**
     * Sets the IExecutionQueue which will be used to execute IExecutableItems.
     * @param queue IExecutionQueue - the object used to execute executable
     * items.
     */
    public void ITask_setExecutionQueue(IExecutionQueue queue);

    /**
     * Gets the current IExecutionQueue being used, to allow for IExecutableItems.
     * @return IExecutionQueue the queue used to execute executable items.
     */
    public IExecutionQueue ITask_getExecutionQueue();
}
