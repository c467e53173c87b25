// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.probebuilder.instrumentation;

import com.dorratra.diagnos.personality.java.classfile.attributes.DGCode;

import java.util.Map;

/** Decides from a method's byte code whether the compiler instruments it. */
public interface IInstrumentationDecider {

    int getMethodScore(DGCode code);

    boolean passesInstrumentationCriterion(DGCode code);

    Map<String, Object> getDecisionParameters();
}
