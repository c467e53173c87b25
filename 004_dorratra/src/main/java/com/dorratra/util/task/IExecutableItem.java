package com.dorratra.util.task;

/**
 * Unit of work run by an execution queue; it receives exactly one of execute or executionAborted.
 */
public interface IExecutableItem {
    /**
     * Determines if the item should still execute, this will be called
     *   immediately before execute(), so if this method returns false,
     *   the item will not be executed, but executionAborted() will be
     *   called instead.
     * @return boolean - should the item be executed
     */
    public boolean IExecutableItem_shouldStillExecute();

    /**
     * Notification to the item that it has been abandoned and will not be
     *   executed.
     */
    public void IExecutableItem_executionAborted();

    /**
     * Performs the execution of the item.
     */
    public void IExecutableItem_execute();
}
