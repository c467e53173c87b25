/*
 * Signals a class-path name that fails SystemResource's syntax checks or, when verification is
 * requested, cannot be found.
 */
package com.dorratra.util.resource.systemresource;

import com.dorratra.util.resource.InvalidResourceException;
import com.dorratra.util.text.ILocalizableMessage;

public class InvalidSystemResourceException extends InvalidResourceException
{
	private static final long serialVersionUID = 4512630127787888006L;


  	protected InvalidSystemResourceException(ILocalizableMessage userMessage)
  	{
      	super(userMessage);
    }
}
