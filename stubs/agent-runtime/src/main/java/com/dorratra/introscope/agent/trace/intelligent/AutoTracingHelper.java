// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.spec.agent.beans.autotracing.IAutoTracingTrigger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The runtime's automatic tracing: the triggers set from the server, per metric prefix. */
public class AutoTracingHelper {

    public static volatile boolean sAutoTracingEnabled = false;

    private static final Set<String> sTriggers = new HashSet<String>();

    public static synchronized boolean setAutoTracingTriggers(IAutoTracingTrigger[] triggers, String metricPrefix) {
        for (IAutoTracingTrigger trigger : triggers) {
            sTriggers.add(metricPrefix + trigger);
        }
        return triggers.length > 0;
    }

    public static synchronized boolean clearAutoTracingTriggers(IAutoTracingTrigger[] triggers, String metricPrefix) {
        boolean removed = false;
        for (IAutoTracingTrigger trigger : triggers) {
            removed |= sTriggers.remove(metricPrefix + trigger);
        }
        return removed;
    }

    public static synchronized boolean clearAllAutoTracingTriggers() {
        sTriggers.clear();
        return true;
    }
}
