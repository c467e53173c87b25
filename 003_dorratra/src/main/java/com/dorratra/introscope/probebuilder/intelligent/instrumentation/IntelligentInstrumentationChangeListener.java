package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.introscope.probebuilder.instrumentation.level.IInstrumentationChangeListener;

/**
 * This is the instrument level change listener for the IntelligentInstrumentationService
 * It provides the following properties:
 * 1. values of the 3 supported instrument levels: high, medium, low
 * 2. The valid instrument level values in an array
 * 3. A boolean to indicate if the decision threshold is set
 * 4. The decision threshold value 
 */
public class IntelligentInstrumentationChangeListener implements IInstrumentationChangeListener {

    /**
     * Index 2 is high, 1 is medium and 0 is low; the map's order must keep to this.
     */
    public int getHighInstrumentationLevel() { return IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[2];}

    public int getMediumInstrumentationLevel() { return IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[1];}

    public int getLowInstrumentationLevel() { return IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[0];}

    public String[] getInstrumentationLevelValidValues() { return IntelligentInstrumentationProperties.kInstrumentationLevelValidValues; }

    public boolean isValidDecisionThresholdSet(){ return IntelligentInstrumentationConfig.INSTANCE.isValidDecisionThresholdSet();}

    public int getDecisionThreshold() { return IntelligentInstrumentationConfig.INSTANCE.getInstrumentationDecisionThreshold();}
}
