/*
 * Immutable result of one check: the text plus success and fatal flags.
 */
package com.dorratra.util.preflight;

public class PreflightMessage
{

	private final boolean fFatal;
	private final boolean fSuccessful;
	private final String fMessage;

	/**
	 * Makes a successful, non-fatal message.
	 */
	public PreflightMessage(String message)
	{
		this(message, true, false);
	}


	/**
	 * Arguments run message, success, fatal, unlike the field assignment order.
	 */
	public PreflightMessage(String message, boolean success, boolean fatal)
	{
		fMessage = message;
		fFatal = fatal;
		fSuccessful = success;
	}

	public boolean isFatal()
	{
		return fFatal;
	}


	public String getMessage()
	{
		return fMessage;
	}


	public boolean isSuccessful()
	{
		return fSuccessful;
	}


	public String toString()
	{
		return fMessage + " fatal=" + fFatal + " success=" + fSuccessful;
	}

}
