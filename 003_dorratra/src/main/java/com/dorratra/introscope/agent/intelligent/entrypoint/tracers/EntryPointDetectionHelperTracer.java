package com.dorratra.introscope.agent.intelligent.entrypoint.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.TraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.ConditionalTraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.StackTraceRecorder;
import com.dorratra.introscope.agent.intelligent.entrypoint.Logger;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/*
 * A helper tracer used to call configured stack trace recorder.
 */
public class EntryPointDetectionHelperTracer extends AbstractDetectionHelperTracer {

    public EntryPointDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probeIdentification, Object tracedObject) {
        super(agent, parameters, probeIdentification, tracedObject);
    }

    /*
     * Suggests the stack trace recorder to record
     */
    @Override
    protected void suggestStackTraceRecording() {
        final RecordingData entryPointData = StackTraceRecorder.getEntryPointRecordingData();
        //delegate to stack trace recorder
        boolean status = entryPointRecorder.record(entryPointData, NO_OP_TRACE_PROVIDER);
        if (Logger.isTraceEnabled()) {
            // The string is built only when trace logging is on, so the normal path pays no
            // concatenation cost.
            Logger.logTraceMessage(new StringBuilder().append(this.getClass().getSimpleName()).append(" - stack trace recording request approval status: ").append(status).toString());
        }
    }

    /**
     * Volatile so a recorder swapped in by updateRecorder on one thread is seen by tracers running
     * on others.
     */
    private volatile static ConditionalTraceRecorder entryPointRecorder;
    //uses the main recorder's entry point recorder, or a no-op one if it has none
	public static void updateRecorder(final TraceRecorder mainRecorder) {
		// Any recorder that is not a StackTraceRecorder, including null, falls back to the no-op
		// recorder.
		if (mainRecorder instanceof StackTraceRecorder)
			entryPointRecorder = ((StackTraceRecorder) mainRecorder).getEntryPointStackTraceRecorder();
		else
			entryPointRecorder = NO_OP_CONDITONAL_RECORDER;
	}
}
