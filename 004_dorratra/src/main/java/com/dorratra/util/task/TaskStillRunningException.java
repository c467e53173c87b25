/*
 * Thrown by ATask's ITask_resetTask when a started task has not yet completed. Only this package
 * can create it, with fixed internal and localizable text.
 */
package com.dorratra.util.task;

import com.dorratra.util.text.SimpleLocalizableMessage;

public class TaskStillRunningException extends TaskException {
    private static final long serialVersionUID = -7292292801704463244L;
    private static final String kTaskStillRunningMessage =
     "The task is still running";

    TaskStillRunningException() {
        super( kTaskStillRunningMessage,
               new SimpleLocalizableMessage("Task_Still_Running") );
    }
}
