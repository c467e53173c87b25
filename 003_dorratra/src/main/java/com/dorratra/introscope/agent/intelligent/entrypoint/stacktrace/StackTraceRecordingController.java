/*
 * Decides, for the current thread, whether an entry point stack trace may be recorded, and serves
 * as the circuit breaker for that detection. A static bit set holds three switches: entry point
 * detection, deep tracing and circuit closed. Recording is allowed only while all three are set.
 * It also refuses threads whose deep stack is already marked as a front-end candidate or has a
 * front end, and threads whose transaction cache holds an entry point. A shared counter caps
 * grants per interval, and ThreadSelector spaces recordings per thread; the counter changes back
 * to zero only through resetRecordingsCounter.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace;

import com.dorratra.introscope.agent.blame.VirtualStack;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.cb.BaseCircuitBreaker;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointDetectionConfiguration;
import com.dorratra.introscope.agent.trace.intelligent.HighPerformanceIntelligenceStackElement;

import java.util.concurrent.atomic.AtomicInteger;

public class StackTraceRecordingController extends BaseCircuitBreaker {

    /**
     * Cap on grants between counter resets; volatile so a limit set through
     * setStackTracesLimitPerInterval is seen by recording threads.
     */
    private static volatile int maxRecordingsPerInterval = 5;

    private static final int ENTRYPOINT_BIT_MASK = 0x0001;
    private static final int DEEPTRACING_BIT_MASK = 0x0002;
    private static final int CIRCUIT_BIT_MASK = 0x0004;
    /**
     * CONFIG_OK is the three masks combined (1 | 2 | 4 = 7), so flags starts with every switch on.
     */
    private static final int CONFIG_OK = 0x0007;
    private static int flags = CONFIG_OK;

    private static final AtomicInteger numberRecordings = new AtomicInteger(0);
    private static final ThreadSelector threadSelector = ThreadSelector.getInstance();

    /**
     * Private: the single instance is built lazily by SingletonHolder on the first getInstance
     * call, which reads the maximum wait intervals from configuration at that moment.
     */
    private StackTraceRecordingController() {
        super("Entry Point Detection Circuit Breaker", EntryPointDetectionConfiguration.getCircuitBreakerMaxWaitIntervals());
    }

    public static boolean shouldRecordStackTrace(RecordingData threadLocalRecData) {
        if (CONFIG_OK != flags) {
            return false;
        }

        HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack threadLocalDeepStack = HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack.getThreadLocal();
        if (threadLocalDeepStack.isFrontendCandidateMarked()
                || hasFrontEndMarker(threadLocalDeepStack)
                || hasEntryPointInStack()) {

            return false;
        }

        //Number of recordings allowed in an interval for performance trade-off
        if (numberRecordings.get() >= maxRecordingsPerInterval) {
            return false;
        }

        if (!threadSelector.shouldRecordTrace(threadLocalRecData)) {
            return false;
        }

        // Increment & verify
        if (numberRecordings.incrementAndGet() <= maxRecordingsPerInterval) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean hasFrontEndMarker(HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack threadLocalDeepStack) {
        return threadLocalDeepStack.hasFrontend();
    }

    private static boolean hasEntryPointInStack() {
        VirtualStack.TransactionCache cache = VirtualStack.getTransactionCache();
        if (cache.getEntryPoint() != null) {
            return true;
        }
        return false;
    }

    private static boolean isThreadTraced(HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack threadLocalDeepStack) {
        return threadLocalDeepStack.isMyTracingOn();
    }

    public static void notifyRecordingListeners(RecordingData threadLocalRecData) {
        threadSelector.notifyOnRecording(threadLocalRecData);
    }

    public static int getRecordingsCount() {
        return numberRecordings.get();
    }

    public static void resetRecordingsCounter() {
        numberRecordings.set(0);
    }

    public static void setStackTracesLimitPerInterval(int limit) {
        StackTraceRecordingController.maxRecordingsPerInterval = limit;
    }

    public static void setEntryPointDetectionStatus(boolean status) {
        if (status) {
            setConfigFlag(ENTRYPOINT_BIT_MASK);
        } else {
            clearConfigFlag(ENTRYPOINT_BIT_MASK);
        }
    }

    public static void setDeepTracingStatus(boolean status) {
        if (status) {
            setConfigFlag(DEEPTRACING_BIT_MASK);
        } else {
            clearConfigFlag(DEEPTRACING_BIT_MASK);
        }
    }

    private static void setConfigFlag(int mask) {
        flags |= mask;
    }

    private static void clearConfigFlag(int mask) {
        flags &= ~mask;
    }

    @Override
    public void openCircuit() {
        super.openCircuit();
        // Opening the circuit clears its bit, so shouldRecordStackTrace returns false until
        // closeCircuit sets the bit again.
        clearConfigFlag(CIRCUIT_BIT_MASK);
    }

    @Override
    public void closeCircuit() {
        super.closeCircuit();
        setConfigFlag(CIRCUIT_BIT_MASK);
    }

    @Override
    protected boolean shouldRunCircuitBreaker() {
        return EntryPointDetectionConfiguration.isEntryPointDetectionEnabled();
    }

    void resetCircuitBreaker() {
        reset();
    }

    public static StackTraceRecordingController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final StackTraceRecordingController INSTANCE = new StackTraceRecordingController();
    }
}
