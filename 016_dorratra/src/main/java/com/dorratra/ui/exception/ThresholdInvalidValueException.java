/*
 * Thrown for invalid threshold values. Its only constructor pairs a fixed internal message with a
 * localizable message built from the string Threshold_Invalid_Value.
 */
package com.dorratra.ui.exception;

import com.dorratra.properties.KCoreErrorMessagesKeys;
import com.dorratra.util.text.SimpleLocalizableMessage;

public class ThresholdInvalidValueException extends ThresholdException implements KCoreErrorMessagesKeys
{
	private static final long serialVersionUID = -6646626471683836628L;

	private static final String kInvalidThresholdMessage = "invalid threshold values";
	
	public ThresholdInvalidValueException() 
	{
		super( kInvalidThresholdMessage, 
			   new SimpleLocalizableMessage( "Threshold_Invalid_Value" ));
	}

}
