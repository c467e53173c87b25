package com.dorratra.util.task;

/**
 * Queue that runs items later, in order, on its own thread.
 */
public interface IExecutionQueue {
    /**
     * Appends the item to the execution queue for processing
     *   at a later time.  The provided item will be notified of its
     *   execution or abort.
     * @param item IExecutableItem - the item to execute later
     */
    public void IExecutionQueue_addExecutableItem(IExecutableItem item);

    /**
     * Appends the item to the execution queue for processing
     *   at a later time.  The provided item will be notified of its
     *   execution or abort.  The calling thread will be paused until
     *   the item is notified (either that it has executed or
     *   execution was aborted).
     * @param item IExecutableItem - the item to execute later
     */
    public void IExecutionQueue_addExecutableItemAndWait(IExecutableItem item);

    /**
     * Causes the calling thread to wait until the queue has
     *   reached the current items before continuing execution.
     */
    public void IExecutionQueue_syncWithQueue();

    /**
     * Signals to the queue that it should stop, call the
     *   executionAborted() methods of the pending items and
     *   terminate its asynchronous thread.
     */
    public void IExecutionQueue_stop();
}
