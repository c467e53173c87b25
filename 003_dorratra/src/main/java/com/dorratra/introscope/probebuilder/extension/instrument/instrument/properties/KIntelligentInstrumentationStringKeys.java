package com.dorratra.introscope.probebuilder.extension.instrument.instrument.properties;

/**
 * Holds string constants used as property keys.
 */
public class KIntelligentInstrumentationStringKeys {

	/**
	 * Key for the Intelligent Instrumentation property name.
	 */
	public static final String kIntelligentInstrumentationPropertyName = "Intelligent_Instrumentation_Property_Name";

	
}
