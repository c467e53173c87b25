/*
 * A localizable state error and the base of InvalidStartStateException. Its protected constructor
 * restricts creation to this package and subclasses.
 */
package com.dorratra.util.statemachine;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class InvalidStateException extends ALocalizableException
{
  	private static final long serialVersionUID = -7066709103853294561L;


  	protected InvalidStateException(ILocalizableMessage userMessage)
  	{
    	super(userMessage);
    }
}
