package com.dorratra.introscope.agent.intelligent.detection.rules;

/**
 * Tells whether a method is instrumented already.
 */
public interface InstrumentationCheck {

	boolean isInstrumented(String className, String methodName);
}
