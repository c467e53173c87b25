/*
 * The StateMachine constructor throws this when the state list is null, empty or holds null or
 * equal entries, or when the start state is missing from it.
 */
package com.dorratra.util.statemachine;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class InvalidStateMachineException extends ALocalizableException
{
  	private static final long serialVersionUID = -6683680596520426209L;


  	protected InvalidStateMachineException(ILocalizableMessage userMessage)
  	{
    	super(userMessage);
    }
}
