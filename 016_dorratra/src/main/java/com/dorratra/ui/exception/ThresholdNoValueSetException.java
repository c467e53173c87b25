/*
 * Thrown when no threshold values are set. Its only constructor pairs a fixed internal message
 * with a localizable message built from Threshold_No_Value_Set.
 */
package com.dorratra.ui.exception;

import com.dorratra.properties.KCoreErrorMessagesKeys;
import com.dorratra.util.text.SimpleLocalizableMessage;

public class ThresholdNoValueSetException extends ThresholdException implements KCoreErrorMessagesKeys
{
	private static final long serialVersionUID = -4784064921375807197L;

	private static final String kNoValueSetMessage = "no threshold values set";
	
	public ThresholdNoValueSetException()
 	{
		super( kNoValueSetMessage, 
 			   new SimpleLocalizableMessage( "Threshold_No_Value_Set" ));
 	}
}
