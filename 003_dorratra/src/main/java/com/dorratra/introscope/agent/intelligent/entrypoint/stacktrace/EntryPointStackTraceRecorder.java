/*
 * Records a stack trace for entry point detection when StackTraceRecordingController allows it. A
 * trace from the provider is reused if it has one; otherwise the current thread's stack is
 * captured. Either way the trace is queued in StackTraceRepository for later polling.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace;

import com.dorratra.introscope.agent.intelligent.detection.ConditionalTraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.StackTraceProvider;
import com.dorratra.introscope.agent.intelligent.entrypoint.Logger;

public class EntryPointStackTraceRecorder implements ConditionalTraceRecorder {
    @Override
    public boolean record(RecordingData threadLocalRecData, StackTraceProvider provider) {
        if (StackTraceRecordingController.shouldRecordStackTrace(threadLocalRecData)) {
            boolean status = recordTraceInternal(provider);
            if (status) {
                StackTraceRecordingController.notifyRecordingListeners(threadLocalRecData);
            }
            // Returns true whenever the controller granted a slot, even if queuing failed.
            // Listeners are told only when the add succeeded, so the thread's selection id
            // advances only then.
            return true;
        }
        return false;
    }

    private boolean recordTraceInternal(StackTraceProvider provider) {
        boolean status;
        StackTraceElement[] traceElements = provider.getTrace();
        if (traceElements == null) {
            Logger.logDebugMessage("EntryPoint StackTraceRecorder: Recording trace in repository");
            // A trace captured here starts at the Thread.getStackTrace frame, and
            // AgentElementsFilter later cuts it from that point.
            traceElements = Thread.currentThread().getStackTrace();
        } else {
            Logger.logDebugMessage("EntryPoint StackTraceRecorder: Skipping own recording. Reusing provided stack trace");
        }
        status = StackTraceRepository.add(traceElements);

        return status;
    }
}
