package com.dorratra.util.statemachine;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * <P>Indicates that the StateMachine was not in the expected state at the time an attempted
 * transition from a given state was made to a new state.</P>
 *
 * @see StateMachine
 */
public final class NotInExpectedStateException extends ALocalizableException
{
  	/**
  	 * The message carries the actual state name and the expected one, which may be null.
  	 */
  	private static final long serialVersionUID = 462932272158821371L;


  	protected NotInExpectedStateException(ILocalizableMessage userMessage)
  	{
    	super(userMessage);
    }
}
