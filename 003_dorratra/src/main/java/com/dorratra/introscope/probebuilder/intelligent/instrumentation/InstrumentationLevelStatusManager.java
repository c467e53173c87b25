/*
 * Reports the instrumentation-level status as text, by precedence: a valid numeric decision
 * threshold wins, then the hot-enabled level checker's status, and otherwise the name of the
 * configured level.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.introscope.agent.trace.intelligent.IInstrumentationLevelChangeStatusManager;

public class InstrumentationLevelStatusManager implements IInstrumentationLevelChangeStatusManager {

    private static final String kNumericThresholdParamValue = "Threshold set to numeric value";

    public String getCurrentStatus() {
        if (IntelligentInstrumentationConfig.INSTANCE.isValidDecisionThresholdSet()) {
            return kNumericThresholdParamValue;
        } else if (IntelligentInstrumentationConfig.INSTANCE.isInstrumentationLevelHotEnabled()) {
            return LevelChangeChecker.getCurrentStatus();
        } else {
            // The current level is used directly as an index into the valid-values array, so it
            // must lie within that array's bounds.
            return (IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[(IntelligentInstrumentationConfig.getCurrentInstrumentationLevel())]);
        }
    }
}
