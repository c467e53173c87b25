package com.dorratra.introscope.agent.intelligent.detection;

/**
 * THis interface defines the contract for classes that are responsible
 * for recording traces.
 */
public interface ConditionalTraceRecorder {
    /**
     * Add a given trace to the normality model
     *
     * @param data the RecordingData that consumes a trace.
     * @param traceProvider the StackTraceProvider if the data doesn't have now a trace
     * @return true if the {@code data} picks up the trace
     */
    boolean record(RecordingData data, StackTraceProvider traceProvider);
}
