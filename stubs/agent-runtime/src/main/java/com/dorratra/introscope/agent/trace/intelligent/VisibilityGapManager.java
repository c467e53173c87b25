// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.trace.ProbeInformation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The methods in which the runtime's deep tracers saw a visibility gap: by probe id (deep traced
 * methods, and those whose deep tracing is to be removed) and by probe (normally traced methods).
 */
public class VisibilityGapManager {

    public static final Map<Integer, Boolean> methodByTracerCode = new ConcurrentHashMap<Integer, Boolean>();
    public static final Map<Integer, Boolean> methodToRemoveByTracerCode = new ConcurrentHashMap<Integer, Boolean>();
    public static final Map<ProbeInformation, Boolean> methodByProbeInfo = new ConcurrentHashMap<ProbeInformation, Boolean>();

    public static void clear() {
        methodByTracerCode.clear();
        methodToRemoveByTracerCode.clear();
        methodByProbeInfo.clear();
    }
}
