package com.dorratra.util.text;

import java.text.NumberFormat;

public class TextUtilities  
{
	/**
	 * These are shared, immutable singletons; callers get the same instance on every call.
	 */
	private static final ILocalizableMessage kSpaceLocalizableMessage = new SimpleLocalizableMessage("Space");
	private static final ILocalizableMessage kSentenceTerminatorLocalizableMessage = new SimpleLocalizableMessage("Sentence_Terminator");
	private static final ILocalizableMessage kNewlineLocalizableMessage = new SimpleLocalizableMessage("NewLine");
	/**
	 * The formatter is bound to the default locale when the class loads, so a later locale change
	 * does not affect it.
	 */
	private static final NumberFormat kNumberFormatter = NumberFormat.getInstance();
	
	private TextUtilities()
	{
		
	}
	

	public static ILocalizableMessage getSpaceLocalizableMessage()
	{
		return kSpaceLocalizableMessage;
	}
	
	public static ILocalizableMessage getSentenceTerminatorLocalizableMessage()
	{
		return kSentenceTerminatorLocalizableMessage;
	}

	public static ILocalizableMessage getNewLineLocalizableMessage()
	{
		return kNewlineLocalizableMessage;
	}

	/**
	 * Formats a number with the digit grouping of the default locale,
	 * e.g. in an English locale:
	 * 
	 * getFormattedNumber(  123) returns "123"
	 * getFormattedNumber( 1234) returns "1,234"
	 * getFormattedNumber(12345) returns "12,345"
	 * 
	 * @param number
	 * @return formattedValue
	 */
	public static String getFormattedNumber(long number)
	{
		// NumberFormat is not thread-safe, so concurrent callers synchronize on the shared formatter.
		synchronized (kNumberFormatter)
		{
			return kNumberFormatter.format(number);
		}
	}
}
