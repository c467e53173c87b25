/*
 * Keeps a process-wide queue of raw stack traces captured for entry point detection, and turns
 * polled traces into index-aware elements. Before wrapping, AgentElementsFilter cuts away the
 * frames from Thread.getStackTrace down through agent code, so a wrapped trace starts at the first
 * frame past them. Producers call add; consumers call poll or pollWrappedTrace. isFull compares
 * the queue size with the configured per-interval limit, which add itself does not check.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace;

import com.dorratra.introscope.agent.intelligent.detection.rules.CommonUtils;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointDetectionConfiguration;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.common.Constants;
import com.dorratra.introscope.agent.probe.net.ManagedDatagramSocket;
import com.dorratra.introscope.agent.probe.net.ManagedSocketInputStream;
import com.dorratra.introscope.agent.probe.net.ManagedSocketOutputStream;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

public class StackTraceRepository {
    /**
     * ConcurrentLinkedQueue is unbounded: add returns true for any non-null trace and throws on
     * null.
     */
    private static Queue<StackTraceElement[]> tracesQueue = new ConcurrentLinkedQueue<StackTraceElement[]>();
    private static final AgentElementsFilter AGENT_ELEMENTS_FILTER = new AgentElementsFilter();

    public static boolean add(StackTraceElement[] trace) {
        return tracesQueue.add(trace);
    }

    public static StackTraceElement[] poll() {
        return tracesQueue.poll();
    }

    public static IndexAwareTraceElement[] pollWrappedTrace() {
        // Returns null when the queue is empty, since the filter passes null through and wrapping
        // then yields null.
        return wrapTraceElements(tracesQueue.poll());
    }

    /**
     * Each wrapper gets its position in the filtered trace and the filtered length. For example, a
     * 10-frame trace cut to 6 frames yields indices 0 to 5, each with size 6. Null or empty input
     * gives null, not an empty array.
     */
    public static IndexAwareTraceElement[] wrapTraceElements(StackTraceElement[] origTrace) {
        StackTraceElement[] filteredTrace = AGENT_ELEMENTS_FILTER.filter(origTrace);
        IndexAwareTraceElement[] wrappedTrace = null;
        int length;
        StackTraceElement element = null;
        if (filteredTrace != null && filteredTrace.length > 0) {
            length = filteredTrace.length;
            wrappedTrace = new IndexAwareTraceElement[length];
            for (int index = 0; index < length; index++) {
                element = filteredTrace[index];
                wrappedTrace[index] = new WrappedStackTraceElement(element, index, length);
            }
        } else {
            return wrappedTrace;
        }
        return wrappedTrace;
    }

    public static int size() {
        return tracesQueue.size();
    }

    public static boolean isEmpty() {
        return tracesQueue.isEmpty();
    }

    public static boolean isFull() {
        // Reads the limit from EntryPointDetectionConfiguration on each call.
        if (size() >= EntryPointDetectionConfiguration.getStackTracesLimitPerInterval()) {
            return true;
        }
        return false;
    }

    public static void clear() {
        tracesQueue.clear();
    }

    public static AgentElementsFilter getAgentElementsFilter() {
        return AGENT_ELEMENTS_FILTER;
    }

    /**
     * Finds where agent frames end in a captured trace. Per-instance package patterns mark agent
     * code, while shared class and method names pick out the capture call, which is always
     * skipped, and instrumented socket code, which always ends the cut.
     */
    public static class AgentElementsFilter {
        private final Set<Pattern> packagePrefixesForAgentElements = new HashSet<Pattern>();
        private static final String GET_STACK_TRACE_ELEMENT_CLASS_NAME = "java.lang.Thread";
        private static final String GET_STACK_TRACE_ELEMENT_METHOD_NAME = "getStackTrace";

        private static final String GET_STACK_TRACE_ELEMENT_NAME = CommonUtils.getFqMethodName(GET_STACK_TRACE_ELEMENT_CLASS_NAME, GET_STACK_TRACE_ELEMENT_METHOD_NAME);
        private static final String SUGGEST_STACK_TRACE_RECORDING_METHOD_NAME = "suggestStackTraceRecording";

        /**
         * These static sets are filled once in the static block below and shared by every
         * instance; only the package patterns differ between instances.
         */
        private static final Set<String> classesToFilterOut = new HashSet<String>(2);
        //@formatter:off
        private static final Set<String> substitutedClassMethods = new HashSet<String>(5);
        /**
         * A frame in any of these classes ends the cut even when its package matches an agent
         * pattern.
         */
        private static final Set<String> socketReplacementClasses = new HashSet<String>(8);
        //@formatter:on

        static {
            classesToFilterOut.add(GET_STACK_TRACE_ELEMENT_CLASS_NAME);


            //@formatter:off
            substitutedClassMethods.add(CommonUtils.getFqMethodName(ManagedDatagramSocket.class.getName(), "send"));
            substitutedClassMethods.add(CommonUtils.getFqMethodName(ManagedDatagramSocket.class.getName(), "receive"));
            substitutedClassMethods.add(CommonUtils.getFqMethodName(ManagedSocketOutputStream.class.getName(), "write"));
            substitutedClassMethods.add(CommonUtils.getFqMethodName(ManagedSocketInputStream.class.getName(), "read"));
            //@formatter:on

            socketReplacementClasses.add("com.dorratra.net.ManagedSocketOutputStreamAPSIHighPerformance");
            socketReplacementClasses.add("com.dorratra.net.ManagedSocketOutputStreamAPSIHighPerformanceNew");

            socketReplacementClasses.add("com.dorratra.net.ManagedSocketInputStreamAPSIHighPerformance");
            socketReplacementClasses.add("com.dorratra.net.ManagedSocketInputStreamAPSIHighPerformanceNew");

            socketReplacementClasses.add("com.dorratra.net.ManagedSocketInputStreamHighPerformance");
            socketReplacementClasses.add("com.dorratra.net.ManagedSocketInputStreamHighPerformanceNew");

            socketReplacementClasses.add("com.dorratra.net.ManagedSocketOutputStreamHighPerformance");
            socketReplacementClasses.add("com.dorratra.net.ManagedSocketOutputStreamHighPerformanceNew");
        }

        public AgentElementsFilter(Set<String> packageExprns) {
            this(packageExprns, true);
        }

        /**
         * With isRegexBased false, each entry is first converted by
         * CommonUtils.convertToPackageRegex; otherwise it is compiled as given, and an invalid
         * expression throws PatternSyntaxException.
         */
        public AgentElementsFilter(Set<String> packageExprns, boolean isRegexBased) {
            String packageExpr = null;
            for (String pkg : packageExprns) {
                if (!isRegexBased) {
                    packageExpr = CommonUtils.convertToPackageRegex(pkg);
                } else {
                    packageExpr = pkg;
                }
                packagePrefixesForAgentElements.add(Pattern.compile(packageExpr, Pattern.CASE_INSENSITIVE));
            }
        }

        public AgentElementsFilter(String commadSepratedPackagesList) {
            String packageExpr = null;
            // Entries are split on commas without trimming, so in "a.b, c.d" the second entry
            // keeps its leading space.
            for (String pkg : commadSepratedPackagesList.split(",")) {
                packageExpr = CommonUtils.convertToPackageRegex(pkg);
                packagePrefixesForAgentElements.add(Pattern.compile(packageExpr, Pattern.CASE_INSENSITIVE));
            }
        }

        public AgentElementsFilter() {
            this(Constants.APM_AGENT_PACKAGES_LIST);
        }

        public StackTraceElement[] filter(StackTraceElement[] traceElements) {
            if (traceElements == null || traceElements.length <= 0) {
                return traceElements;
            }
            StackTraceElement element = null;
            int size = traceElements.length;
            int index = 0;
            String fqMethod = "";
            boolean foundThreadElement = false;
            for (; index < size; index++) {
                element = traceElements[index];
                // Matching uses the sanitized element, but the returned copy holds the original,
                // unsanitized elements.
                element = CommonUtils.sanitizetraceElement(element);
                fqMethod = CommonUtils.getFqMethodName(element.getClassName(), element.getMethodName());
                if (GET_STACK_TRACE_ELEMENT_NAME.equals(fqMethod)) {
                    foundThreadElement = true;
                }
                // Stops at the first frame, from the capture point on, that is an instrumented
                // socket call, is in a socket replacement class, or lies outside the agent
                // packages while being neither a java.lang.Thread frame nor a
                // suggestStackTraceRecording call. Example: for [Thread.getStackTrace, a frame in
                // an agent package, app.Service.handle], the loop stops at index 2.
                if (foundThreadElement
                        && (substitutedClassMethods.contains(fqMethod)
                        || socketReplacementClasses.contains(element.getClassName())
                        || (!CommonUtils.doesElementPackageMatch(element, packagePrefixesForAgentElements)
                        && !classesToFilterOut.contains(element.getClassName()) && !element
                        .getMethodName().equals(
                                SUGGEST_STACK_TRACE_RECORDING_METHOD_NAME)))) {
                    break;
                }
            }
            // Without a Thread.getStackTrace frame the trace comes back untouched. If every frame
            // after it is agent code, index equals size and the result is empty.
            if (foundThreadElement) {
                return Arrays.copyOfRange(traceElements, index, size);
            } else {
                return traceElements;
            }
        }
    }
}
