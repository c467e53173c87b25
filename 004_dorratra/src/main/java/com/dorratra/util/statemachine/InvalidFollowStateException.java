/*
 * StateMachine.setState throws this when the target is null, not among the machine's states, or
 * disallowed from the current state.
 */
package com.dorratra.util.statemachine;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class InvalidFollowStateException extends ALocalizableException
{
  	private static final long serialVersionUID = -2948176775275849226L;


  	protected InvalidFollowStateException(ILocalizableMessage userMessage)
  	{
    	super(userMessage);
    }
}
