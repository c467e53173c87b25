/*
 * Thrown by ATask's start methods when a task thread already exists. Its package-private
 * constructor means only this package creates it, with fixed text.
 */
package com.dorratra.util.task;

import com.dorratra.util.text.SimpleLocalizableMessage;

public class TaskAlreadyStartedException extends TaskException {
    private static final long serialVersionUID = -1623123019202694935L;
    private static final String kTaskAlreadyStartedMessage =
     "The task has already started";

    TaskAlreadyStartedException() {
        super( kTaskAlreadyStartedMessage,
               new SimpleLocalizableMessage("Task_Already_Started") );
    }
}
