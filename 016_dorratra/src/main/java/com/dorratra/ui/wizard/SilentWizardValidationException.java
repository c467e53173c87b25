package com.dorratra.ui.wizard;

/**
 * Indicates that validation has failed, but that notification of
 * the user should not be made.
 */
public class SilentWizardValidationException extends WizardValidationException
{
    public SilentWizardValidationException()
    {
        // No internal message, title or message is supplied; the localized title and message
        // getters would fail on this instance, so it must only be used where the user is not
        // notified.
        super(null, null);
    }
    
    private static final long serialVersionUID = -5790008976246474664L;
}
