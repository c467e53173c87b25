// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.AgentShim;

/** Reports the sustainability metrics of deep tracing and boundary detection to the agent log. */
public class SustainabilityMetricsHelper {

    public static volatile boolean sIsSustainabilityEnabled = true;
    private static volatile boolean sIsExitPointSustainabilityEnabled = true;
    private static final String kBase = "Agent Stats|Sustainability|Deep Tracing";

    public static void setSustainabilityEnabled(boolean enabled) { sIsSustainabilityEnabled = enabled; }

    public static void setExitPointSustainabilityEnabled(boolean enabled) { sIsExitPointSustainabilityEnabled = enabled; }

    private static void report(String metric, long value) {
        if (sIsSustainabilityEnabled) {
            try {
                AgentShim.getAgent().IAgent_getModuleFeedback().info("Metric " + kBase + metric + " = " + value);
            } catch (Exception e) {
                // no agent running: nothing to report to
            }
        }
    }

    public static void reportAnalyzedStacks(long count) { report("|Entry Points:Stacks Analyzed", count); }
    public static void reportStackQueueLength(long length) { report("|Entry Points:Stack Queue Length", length); }
    public static void reportBlacklistedEntryPoint() { report("|Entry Points:Blacklisted", 1); }
    public static void reportEntryPointsPersisted(long count) { report("|Entry Points:Persisted", count); }
    public static void reportSkippedMethodsPersisted(long count) { report("|Entry Points:Skipped Methods Persisted", count); }

    public static void reportExitPointAnalyzedStacks(long count) {
        if (sIsExitPointSustainabilityEnabled) report("|Exit Points:Stacks Analyzed", count);
    }

    public static void reportExitPointDiscovered(long count) {
        if (sIsExitPointSustainabilityEnabled) report("|Exit Points:Discovered", count);
    }

    public static void reportExitPointPersisted(long count) {
        if (sIsExitPointSustainabilityEnabled) report("|Exit Points:Persisted", count);
    }

    public static void reportDeepInstrumentationMetrics(long instrumentedMethods, long analyzedMethods, long probes,
            long analysedMapSize, long level, long classesProcessed) {
        report(":Instrumented Methods", instrumentedMethods);
        report(":Analyzed Methods", analyzedMethods);
        report(":Probes", probes);
        report(":Analysed Map Size", analysedMapSize);
        report(":Instrumentation Level", level);
        report(":Classes Processed", classesProcessed);
    }

    public static void reportVisibilityGapSustainability(long instrumented, long instrumentedPerInterval, long removed, long gaps) {
        report("|Visibility Gap:Instrumented Methods", instrumented);
        report("|Visibility Gap:Instrumented Methods Per Interval", instrumentedPerInterval);
        report("|Visibility Gap:Removed Methods", removed);
        report("|Visibility Gap:Gaps", gaps);
    }
}
