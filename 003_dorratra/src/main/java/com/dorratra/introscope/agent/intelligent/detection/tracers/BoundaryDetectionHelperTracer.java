/*
 * Asks the shared stack trace recorder of the automatic boundary detection admin to record
 * whenever a traced method starts, and logs whether the request was approved if trace logging is
 * on. The finish hook and the transaction and aborted-transaction hooks do nothing. Subclasses can
 * override the start hook to run their own checks first and still reach the request through
 * suggestStackTraceRecording or the inherited start hook. The factory reports instance-level
 * reentrancy and is never shut off.
 */
package com.dorratra.introscope.agent.intelligent.detection.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.AutomaticBoundaryDetectionAdmin;
import com.dorratra.introscope.agent.intelligent.detection.Logger;
import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.hc2.ASingleInstanceTracerFactoryHC;
import com.dorratra.util.properties.AttributeListing;

public class BoundaryDetectionHelperTracer extends ASingleInstanceTracerFactoryHC {
	/**
	 * Fetched once when the class loads, so every instance and subclass talks to the same admin
	 * and its recorder.
	 */
	private static final AutomaticBoundaryDetectionAdmin DETECTION_ADMIN = AutomaticBoundaryDetectionAdmin.getInstance();

	public BoundaryDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		suggestStackTraceRecording();
	}

	protected void suggestStackTraceRecording() {
		// The approval result is only logged. The tracer behaves the same whether or not recording
		// was accepted.
		boolean status = DETECTION_ADMIN.getStrackTraceRecorder().record();
		if (Logger.isTraceEnabled()) {
			Logger.logTraceMessage(this.getClass().getSimpleName() + " - stack trace recording request approval status: " + status);
		}
	}

	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
	}

	public void doOnStartTrace(int tracerIndex, IStackElement data, ITransactionElement element) {
	}

	public void doOnEndTrace(int tracerIndex, IStackElement data, ITransactionElement element) {
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return ReentrancyLevel.kInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean ITracerFactory_isShutoff() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doOnAbortedTransactionEndTrace(int tracerIndex, IStackElement data) {
	}
	
}
