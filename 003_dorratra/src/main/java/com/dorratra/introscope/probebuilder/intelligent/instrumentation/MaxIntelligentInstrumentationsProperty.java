/*
 * An integer property whose validation accepts only values at or below
 * kMaxIntelligentInstrumentationsHardLimit.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

public class MaxIntelligentInstrumentationsProperty extends IntegerProperty{

	public MaxIntelligentInstrumentationsProperty(String name,
			                                      Integer defaultValue,
			                                      IModuleFeedbackChannel feedback,
			                                      Module module, 
			                                      IStringLocalizer localizer) {
		super(name, defaultValue, feedback, module, localizer);
	}
	
	/**
	 * Passes zero and negative values. A value that is not an Integer fails the cast, and a null
	 * value throws.
	 */
	public boolean validate(Object value) {
		int val = ((Integer) value).intValue();
		return val <=	IntelligentInstrumentationProperties.kMaxIntelligentInstrumentationsHardLimit;
	}
	
	
}
