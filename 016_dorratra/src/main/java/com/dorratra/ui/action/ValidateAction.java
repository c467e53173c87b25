/*
 * Runs validation of an IValidatable with a fixed set of constraint flags whenever the action is
 * triggered. All constructors delegate to the five-argument one, filling in
 * kValidationNoConstraints and a null action name or message prefix where those are left out. A
 * successful validation leaves the action not cancelled. A ValidationException is turned into an
 * ExtendedActionException through the string localizer, after optionally being rebuilt around the
 * user message prefix.
 */
package com.dorratra.ui.action;

import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.RegexValidationException;
import com.dorratra.util.validate.ValidationException;

import java.awt.event.ActionEvent;

public class ValidateAction extends AOneWayExtendedAction implements KValidationConstants {

	private static final long serialVersionUID = -3107991172172784887L;
	private final IStringLocalizer fStringLocalizer;
    private final IValidatable fValidatable;
    /**
     * Passed unchanged to IValidatable_validate on every trigger; the flag values come from
     * KValidationConstants.
     */
    private final int fValidationConstraints;
    /**
     * When null, validation exceptions are forwarded as thrown, with their own message.
     */
    private final ILocalizableMessage fUserMessagePrefix;

    public ValidateAction(IStringLocalizer stringLocalizer,
            IValidatable validatable) {
        // The shorter constructors pass no constraints and a null action name and message prefix.
        this(stringLocalizer, null, validatable, kValidationNoConstraints, null);
    }
    
    public ValidateAction(IStringLocalizer stringLocalizer,
            IValidatable validatable, ILocalizableMessage userMessagePrefix) {
        this(stringLocalizer, null, validatable, kValidationNoConstraints, userMessagePrefix);
    }
    
    public ValidateAction(IStringLocalizer stringLocalizer, String actionName,
            IValidatable validatable) {
        this(stringLocalizer, actionName, validatable, kValidationNoConstraints, null);
    }
    
    public ValidateAction(IStringLocalizer stringLocalizer, String actionName,
            IValidatable validatable, ILocalizableMessage userMessagePrefix) {
        this(stringLocalizer, actionName, validatable, kValidationNoConstraints, userMessagePrefix);
    }
    
    public ValidateAction(IStringLocalizer stringLocalizer, String actionName,
            IValidatable validatable, int validationConstraints) {
        this(stringLocalizer, actionName, validatable, validationConstraints, null);
    }
    
    public ValidateAction(IStringLocalizer stringLocalizer, String actionName,
            IValidatable validatable, int validationConstraints,
            ILocalizableMessage userMessagePrefix) {
        super(actionName);
        fStringLocalizer = stringLocalizer;
        fValidatable = validatable;
        fValidationConstraints = validationConstraints;
        fUserMessagePrefix = userMessagePrefix;
    }

    private IStringLocalizer getStringLocalizer(){
        return fStringLocalizer;
    }
    
    public void doTriggerAction(ActionEvent actionEvent)
            throws ExtendedActionException {
        // Reset on every trigger, so a cancelled state from an earlier run does not carry over
        // into this one.
        setCancelled(false);
        try {
            fValidatable.IValidatable_validate(fValidationConstraints);
        }
        catch (ValidationException ve){
            transformException(ve);
        }
    }
    
    private void transformException(ValidationException ve)
            throws ExtendedActionException {
        if ((fUserMessagePrefix != null) && !((Object) ve instanceof RegexValidationException)) {
            // Only the required condition of the original exception is kept, and its message is
            // replaced by the prefix. With a prefix set, a plain ValidationException is rebuilt
            // this way, while a RegexValidationException passes through unchanged.
            ve = new ValidationException(fUserMessagePrefix, ve.getRequiredCondition());
        }
        // Both the rebuilt and the untouched exception are converted here, localized through the
        // action's string localizer.
        throwExtendedActionExceptionFromGenericException(getStringLocalizer(), ve);
    }
}
