/*
 * Carries a localizable message for a state-machine error. The protected constructor limits
 * creation to this package and subclasses.
 */
package com.dorratra.util.statemachine;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class DuplicateStateException extends ALocalizableException
{
  	private static final long serialVersionUID = -4078580327797163880L;


  	protected DuplicateStateException(ILocalizableMessage userMessage)
  	{
    	super(userMessage);
    }
}
