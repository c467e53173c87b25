/*
 * Extends RecordingData so that acceptTrace returns false for every trace and getTrace returns
 * null.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.introscope.agent.intelligent.detection.RecordingData;

public class EntryPointRecordingData extends RecordingData {
    @Override
    public boolean acceptTrace(StackTraceElement[] trace) {
        return false;
    }

    @Override
    public StackTraceElement[] getTrace() {
        return null;
    }
}
