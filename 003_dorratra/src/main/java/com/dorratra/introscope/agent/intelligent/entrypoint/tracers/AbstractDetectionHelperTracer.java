package com.dorratra.introscope.agent.intelligent.entrypoint.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.ConditionalTraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.StackTraceProvider;
import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.hc2.ASingleInstanceTracerFactoryHC;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationExtensionConstants;
import com.dorratra.util.properties.AttributeListing;

/*
 * A helper tracer used to call configured stack trace recorder.
 */
public abstract class AbstractDetectionHelperTracer extends ASingleInstanceTracerFactoryHC {

    public AbstractDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probeIdentification, Object tracedObject) {
        super(agent, parameters, probeIdentification, tracedObject);
    }

    /**
     * This method is responsible for calling the stack trace recorder
     * just after frame is created.
     */
    public void ITracer_startTrace(int correlationID, InvocationData invocationData) {
        //if there was problem with persistence service, avoid this whole chain as stack trace recording is useless in this case.
        if (!hasPersistenceServiceFailed()) {
            // Runs only while the persistence service has not failed; the check is made on every
            // trace start, so once the mask is set no further recording requests are made.
            suggestStackTraceRecording();
        }
    }

    /**
     * Called from ITracer_startTrace just after the frame is created; implementations decide which
     * recorder is asked to record.
     */
    protected abstract void suggestStackTraceRecording();

    /**
     * @return true, if persistence service failed for some reason and all functionality of smartTraceRecording it is not needed anymore.
     */
    protected boolean hasPersistenceServiceFailed() {
        // The masks are read from IntelligentInstrumentationService on each call; nothing here caches
        // the result.
        return IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.ALL_BITMASKS);
    }

    public void ITracer_finishTrace(int correlationID, InvocationData invocationData) {

    }

    public void doOnStartTrace(int startTime, IStackElement frame, ITransactionElement tx) {

    }

    public void doOnEndTrace(int startTime, IStackElement frame, ITransactionElement tx) {
    }

    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        // No reentrancy level is applied, so nested calls of a traced method each reach
        // ITracer_startTrace.
        return ReentrancyLevel.kNone;
    }

    /**
     * Never reports itself as shut off; the persistence-failure check in ITracer_startTrace is
     * what disables the work.
     */
    public boolean ITracerFactory_isShutoff() {
        return false;
    }

    protected void doOnAbortedTransactionEndTrace(int startTime, IStackElement frame) {
    }

    public static final ConditionalTraceRecorder NO_OP_CONDITONAL_RECORDER = new ConditionalTraceRecorder() {
        @Override
        public boolean record(RecordingData threadLocalRecData, StackTraceProvider traceProvider) {
            return false;
        }
    };
	
	/**
	 * Provider that yields a null trace; recorders given it must not expect a real stack from it.
	 */
	public static final StackTraceProvider NO_OP_TRACE_PROVIDER = new StackTraceProvider() {
		public StackTraceElement[] getTrace() {
			return null;
		}
	};
}
