/*
 * Carries a failure from an extended action together with the action that failed and the operation
 * that failed: trigger, reverse or redo. The verb picks a localized title key, which is formatted
 * with the action's name. getEntireUserMessage joins that title with the localized explanation
 * from the user message. getMessage appends the message of the innermost cause that is not an
 * ExtendedActionException, which getRootException finds by walking nested causes.
 */
package com.dorratra.ui.action;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableException;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;

public class ExtendedActionException extends
        ALocalizableException implements ILocalizableException, KCoreCommonStringsKeys {

    private static final long serialVersionUID = 1609381839997101795L;

    /**
     * Codes for the failed operation; any value other than these three gets the trigger title.
     */
    public static final int kTrigger = 10;
    public static final int kReverse = 11;
    public static final int kRedo = 12;

    private IExtendedAction fActionThatThrew;
    private int fVerb;

    public ExtendedActionException(IExtendedAction action,
            String exceptionMessage, ILocalizableMessage userMessage) {
        this(action, null, exceptionMessage, userMessage);
    }

    public ExtendedActionException(IExtendedAction action,
            Exception nestedException, String exceptionMessage,
            ILocalizableMessage userMessage) {
        super(exceptionMessage, nestedException, userMessage);
        fActionThatThrew = action;
        // Constructors without an explicit verb record a trigger failure.
        fVerb = kTrigger;
    }

    public ExtendedActionException(IExtendedAction action,
            Exception nestedException, String exceptionMessage,
            ILocalizableMessage userMessage, int verbThatFailed) {
        super(exceptionMessage, nestedException, userMessage);
        fActionThatThrew = action;
        fVerb = verbThatFailed;
    }

    protected ExtendedActionException(ExtendedActionException
            actionExceptionToClone, IExtendedAction actionThatThrew) {
    	// Keeps the original's cause, user message and verb, so only the failing action differs in
    	// the copy.
    	super(actionExceptionToClone.getMessage(),
    			actionExceptionToClone.getCause(),
    			actionExceptionToClone.ILocalizableException_getLocalizableMessage());

        fActionThatThrew = actionThatThrew;
        fVerb = actionExceptionToClone.getVerbThatFailed();
    }

    public IExtendedAction getActionThatThrew() {
        return fActionThatThrew;
    }

    private int getVerbThatFailed() {
        return fVerb;
    }

    /**
     * Follows cause links while they are ExtendedActionExceptions and returns the first cause that
     * is not one, or null if the chain ends without a cause. For example, E1 caused by E2, which
     * is caused by an IOException, returns the IOException.
     */
    public Throwable getRootException() {
        if (getCause() instanceof ExtendedActionException) {
            return
                ((ExtendedActionException) getCause()).getRootException();
        }
        return getCause();
    }

    public String getUserMessageTitle(IStringLocalizer localizer) {
        String messageKey;
        switch (getVerbThatFailed()) {
            case kReverse:
                messageKey = "Compound_Action_Reverse_Failed";
                break;
            case kRedo:
                messageKey = "Compound_Action_Redo_Failed";
                break;
            case kTrigger:
            default:
                messageKey = "Compound_Action_Trigger_Failed";
        }
        // Throws NullPointerException if the exception was built with a null action.
        return localizer.IStringLocalizer_getFormattedLocalizedString(
                messageKey, getActionThatThrew().IExtendedAction_getName());
    }

    public String getUserMessageExplanation(IStringLocalizer localizer) {
        return ILocalizableException_getLocalizableMessage().
                ILocalizableMessage_getLocalizedMessage(localizer);
    }

    public String getEntireUserMessage(IStringLocalizer localizer) {
        return localizer.IStringLocalizer_getFormattedLocalizedString(
                "Formatted_Extended_Action_Exception_Full_User_Message",
                getUserMessageTitle(localizer),
                getUserMessageExplanation(localizer));
    }

    @Override
    public String getMessage() {
        if (getRootException() == null) {
            return super.getMessage();
        }
        String msg = getRootException().getMessage();
        // A null or empty root message is replaced by the root's class name, giving for example
        // "base[root exception message: java.lang.NullPointerException]".
        if ((msg == null) || (msg.length() == 0)) {
            msg = getRootException().getClass().getName();
        }
        return super.getMessage() +
                "[root exception message: " + msg + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public ExtendedActionException clone(IExtendedAction actionThatThrew) {
        return new ExtendedActionException(this, actionThatThrew);
    }
}
