/*
 * Holds one message key and looks it up each time it is asked, through whichever IStringLocalizer
 * the caller passes in.
 */
package com.dorratra.util.text;

import java.io.Serializable;

public class SimpleLocalizableMessage implements ILocalizableMessage, Serializable 
{
	private static final long serialVersionUID = 1010591768381890918L;

	private final String fMessageKey;
	
	public SimpleLocalizableMessage(String messageKey)
	{
		super();
		fMessageKey = messageKey;
	}

	public String ILocalizableMessage_getLocalizedMessage(IStringLocalizer stringLocalizer)
	{
		// Nothing is cached, so each call repeats the lookup; a null localizer fails here.
		return stringLocalizer.IStringLocalizer_getLocalizedString(fMessageKey);
	}
}
