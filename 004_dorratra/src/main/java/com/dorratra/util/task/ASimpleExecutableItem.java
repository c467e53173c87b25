/*
 * Base for queue items that always run when dequeued and ignore aborts; subclasses supply only the
 * work.
 */
package com.dorratra.util.task;

public abstract class ASimpleExecutableItem implements IExecutableItem {
    public boolean IExecutableItem_shouldStillExecute() {
        return true;
    }

    public void IExecutableItem_executionAborted() {
        // do nothing
    }

    abstract public void IExecutableItem_execute();
}
