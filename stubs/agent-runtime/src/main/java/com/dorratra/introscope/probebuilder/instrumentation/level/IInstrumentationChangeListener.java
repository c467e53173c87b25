// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.probebuilder.instrumentation.level;

/** The instrumentation levels and decision threshold the compiler applies. */
public interface IInstrumentationChangeListener {

    int getHighInstrumentationLevel();

    int getMediumInstrumentationLevel();

    int getLowInstrumentationLevel();

    String[] getInstrumentationLevelValidValues();

    boolean isValidDecisionThresholdSet();

    int getDecisionThreshold();
}
