/*
 * Validation failure that carries an optional internal diagnostic string plus localizable title
 * and message objects. getMessage exposes only the internal string, while the localized getters
 * resolve the title or message through whatever localizer the caller passes.
 */
package com.dorratra.ui.wizard;

import com.dorratra.util.text.ILocalizableException;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.ValidationException;

/**
 * A validation exception implementation intended for use in providing
 * user-presentable title and message information.
 */
public class WizardValidationException extends ValidationException
    implements ILocalizableException
{
    public WizardValidationException(
        ILocalizableMessage localizableTitle, 
        ILocalizableMessage localizableMessage)
    {
        // Passes a null internal message, so getMessage returns null for exceptions built this
        // way, including SilentWizardValidationException, which also passes null title and
        // message.
        this(null, localizableTitle, localizableMessage);
    }

    public WizardValidationException(
        String internalMessage,
        ILocalizableMessage localizableTitle,
        ILocalizableMessage localizableMessage)
    {
        super();
        fInternalMessage = internalMessage;
        fTitle = localizableTitle;
        fMessage = localizableMessage;
    }
    
    /**
     * Throwable.toString and stack traces therefore show the internal string rather than any
     * localized text.
     */
    @Override
    public String getMessage()
    {
        return fInternalMessage;
    }

    public ILocalizableMessage getLocalizableTitle()
    {
        return fTitle;
    }
    
    public String getLocalizedTitle(IStringLocalizer stringLocalizer)
    {
        // Calls through fTitle directly, so a non-null title is required.
        return fTitle.ILocalizableMessage_getLocalizedMessage(stringLocalizer);
    }
    
    public ILocalizableMessage getLocalizableMessage()
    {
        return fMessage;
    }

    public String getLocalizedMessage(IStringLocalizer stringLocalizer)
    {
        // Likewise requires a non-null message.
        return fMessage.ILocalizableMessage_getLocalizedMessage(stringLocalizer);
    }

    @Override
    public ILocalizableMessage ILocalizableException_getLocalizableMessage()
    {
        return getLocalizableMessage();
    }

    private static final long serialVersionUID = 683807018316285454L;

    private String fInternalMessage;
    private ILocalizableMessage fTitle;
    private ILocalizableMessage fMessage;
}
