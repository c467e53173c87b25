// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.agent.main.DesperationIntelligentTracerHelper;
import com.dorratra.introscope.agent.trace.IMethodTracer;
import com.dorratra.introscope.agent.trace.IWallClockDelegate;

/** The runtime's deep trace stack element; the stand-in keeps the per-thread flags and limits only. */
public class HighPerformanceIntelligenceStackElement {

    public static volatile int sMaxCount;
    public static volatile int sMaxCountSinceLastInvocationData;
    private static volatile boolean sVisibilityGapProcessorEnabled;

    public static void setIsVisibilityGapProcessorEnabled(boolean enabled) {
        sVisibilityGapProcessorEnabled = enabled;
    }

    /** The thread's deep trace stack: whether a frontend (candidate) is on it and whether tracing is on. */
    public static class HighPerformanceIntelligenceStackElementVirtualStack {

        private static final ThreadLocal<HighPerformanceIntelligenceStackElementVirtualStack> sStack =
                ThreadLocal.withInitial(HighPerformanceIntelligenceStackElementVirtualStack::new);
        private static final IMethodTracer kNoTracer = new DesperationIntelligentTracerHelper().kDesperationTracer;

        private boolean fFrontendCandidateMarked;
        private boolean fFrontend;
        private boolean fMyTracingOn;

        public static HighPerformanceIntelligenceStackElementVirtualStack getThreadLocal() {
            return sStack.get();
        }

        /** No deep tracer is made by the stand-in: a tracer that does nothing. */
        public static IMethodTracer getThreadLocalTracerInstance(int probeHashCode) {
            return kNoTracer;
        }

        public static IMethodTracer getThreadLocalTracerInstance(int probeHashCode, IWallClockDelegate clock) {
            return kNoTracer;
        }

        public static IMethodTracer getThreadLocalTracerInstance(IMethodTracer tracer) {
            return kNoTracer;
        }

        public boolean isFrontendCandidateMarked() {
            return fFrontendCandidateMarked;
        }

        public boolean hasFrontend() {
            return fFrontend;
        }

        public boolean isMyTracingOn() {
            return fMyTracingOn;
        }
    }
}
