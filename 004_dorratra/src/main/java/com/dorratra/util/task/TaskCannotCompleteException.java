/*
 * Public TaskException subclass that any doTask can throw, supplying its own internal text and
 * user-facing localizable message.
 */
package com.dorratra.util.task;

import com.dorratra.util.text.ILocalizableMessage;

public class TaskCannotCompleteException extends TaskException {
    private static final long serialVersionUID = -3564110024064628108L;

    public TaskCannotCompleteException(String internal, ILocalizableMessage userMessage) {
        super( internal, userMessage );
    }
}
