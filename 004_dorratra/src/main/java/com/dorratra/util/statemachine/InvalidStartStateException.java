/*
 * Extends InvalidStateException, so handlers catching that type also catch this one. Creation is
 * limited to package code and subclasses.
 */
package com.dorratra.util.statemachine;

import com.dorratra.util.text.ILocalizableMessage;

public class InvalidStartStateException extends InvalidStateException
{
  	private static final long serialVersionUID = -7203289037098122653L;


  	protected InvalidStartStateException(ILocalizableMessage userMessage)
  	{
    	super(userMessage);
    }
}
