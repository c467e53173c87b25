/*
 * Base exception of the task package. doTask declares it, and CoreTask records it and moves the
 * task to the exception state. Its protected constructors restrict creation to subclasses and this
 * package.
 */
package com.dorratra.util.task;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class TaskException extends ALocalizableException {
    private static final long serialVersionUID = -3069467629614139610L;

    protected TaskException(ILocalizableMessage userMessage) {
        super(userMessage);
    }

    protected TaskException(String internalMessage, ILocalizableMessage userMessage) {
        super(internalMessage, userMessage);
    }
}
