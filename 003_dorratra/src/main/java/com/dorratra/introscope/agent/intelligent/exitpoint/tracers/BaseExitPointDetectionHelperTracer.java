package com.dorratra.introscope.agent.intelligent.exitpoint.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.TraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.ConditionalTraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.StackTraceRecorder;
import com.dorratra.introscope.agent.intelligent.entrypoint.Logger;
import com.dorratra.introscope.agent.intelligent.entrypoint.tracers.AbstractDetectionHelperTracer;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/**
 * Shares one static exit point recorder across all instances, so updateRecorder affects every
 * tracer at once.
 */
public class BaseExitPointDetectionHelperTracer extends AbstractDetectionHelperTracer {

    //----- static variables -----//
    private volatile static ConditionalTraceRecorder exitPointRecorder;
    
    /**
     * Basic constructor that accepts all arguments normally required for
     * creation of trace refiners.
     */
    public BaseExitPointDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {

        super(agent, parameters, probe, sampleTracedObject);
    }

    /*
     * (non-Javadoc)
     * @see com.dorratra.introscope.agent.intelligent.entrypoint.tracers.AbstractDetectionHelperTracer#suggestStackTraceRecording()
     */
    @Override
    protected void suggestStackTraceRecording() {

        RecordingData exitPointData = StackTraceRecorder.getExitPointRecordingData();
        // If updateRecorder has not run yet the static field is still null and this call throws
        // NullPointerException.
        boolean status = exitPointRecorder.record(exitPointData, NO_OP_TRACE_PROVIDER);
        if (Logger.isTraceEnabled())
        {
        	Logger.logTraceMessage(getClass().getSimpleName() + " - stack trace recording request approval status: " + status);
        }
    }
    
    //----- static methods -----//
    
    /**
     * Updates our knowledge of the currently installed TraceRecorder. The
     * exit point recorder taken from it is stored in a static field shared
     * by all instances of this class.
     */
    public static void updateRecorder(TraceRecorder mainRecorder) {
        
        // Any recorder that is not a StackTraceRecorder, including null, falls back to the no-op
        // recorder, so later record calls still have a target.
        if (mainRecorder instanceof StackTraceRecorder) {
            exitPointRecorder = ((StackTraceRecorder)mainRecorder).getExitPointStackTraceRecorder();
        }
        else {
            exitPointRecorder = NO_OP_CONDITONAL_RECORDER;
        }
    }
}
