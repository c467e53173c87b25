/*
 * Records the current thread's stack trace into its thread-local recording data when exit-point
 * detection wants a sample, behind a circuit breaker. A recording is tried only when the circuit
 * is closed, the transaction cache has a start element but no backend yet, and the ThreadSelector
 * admits the thread. A successful acceptTrace raises the thread's recording count through the same
 * selector. When a snapshot helper exists and a transaction id is found, the same frames are also
 * sent as a thread stack snapshot.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace;

import com.dorratra.introscope.agent.blame.VirtualStack;
import com.dorratra.introscope.agent.correlation.CrossProcessCorrelationAdmin;
import com.dorratra.introscope.agent.feature.ErrorFeature;
import com.dorratra.introscope.agent.feature.IThreadStackSnapshotHelper;
import com.dorratra.introscope.agent.intelligent.detection.ConditionalTraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.StackTraceProvider;
import com.dorratra.introscope.agent.intelligent.detection.cb.BaseCircuitBreaker;
import com.dorratra.introscope.agent.intelligent.detection.rules.CommonUtils;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointDetectionConfiguration;
import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.cas.IBlameTransactionElement;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.intelligent.Logger;

public class ExitPointStackTraceRecorder extends BaseCircuitBreaker implements ConditionalTraceRecorder {

	private static final Logger.ILoggingHandler LOGGER = ExitPointDetectionConfiguration.getLogger();
	private final ThreadSelector threadSelector = new ThreadSelector();

	public ExitPointStackTraceRecorder() {
		// The breaker name and its max wait intervals come from the detection configuration.
		super("Exit Point Detection Circuit Breaker", ExitPointDetectionConfiguration.getCircuitBreakerMaxWaitIntervals());
	}

	/**
	 * Listeners are notified only when acceptTrace succeeds, so rejected traces do not count
	 * toward the per-thread limit.
	 */
	@Override
	public boolean record(final RecordingData threadLocalRecData, final StackTraceProvider provider) {
		if (shouldRecordStackTrace(threadLocalRecData)) {
			final boolean status = recordTraceInternal(threadLocalRecData);
			if (status) {
				notifyRecordingListeners(threadLocalRecData);
			}
			return status;
		}
		return false;
	}

	private boolean recordTraceInternal(final RecordingData threadLocalData) {
		LOGGER.logDebugMessage("StackTraceRecorder: Recording stack trace in repository");
		final Thread t = Thread.currentThread();
		final StackTraceElement[] traceElements = t.getStackTrace();
		// The returned status depends only on acceptTrace; the snapshot below never changes it.
		final boolean status = threadLocalData.acceptTrace(traceElements);
		IThreadStackSnapshotHelper helper = ErrorFeature.sThreadStackHelper;
		if (helper != null) {
			final VirtualStack.TransactionCache cache = VirtualStack.getTransactionCache();
			final IStackElement root = cache.getRoot();
			final String component = cache.getFrontend();
			final String txid = CrossProcessCorrelationAdmin.getTransactionIdFromCacheForSnapshot(root);
			// No snapshot is sent when no transaction id can be found for the cached root.
			if (txid != null) {
				helper.sendThreadStackSnapshot(component, "Exit Point Detection", null, null, traceElements, txid, t);				
			}
		}
		return status;
	}

	private void logTraceIfEnabled(final StackTraceElement[] traceElements) {
		if (LOGGER.isTraceEnabled() && ExitPointDetectionConfiguration.shouldLogStackTraces()) {
			final String traceAsString = CommonUtils.getStringRepresentationOfTrace(traceElements);
			LOGGER.logTraceMessage("Stack Trace: \n" + traceAsString);
		}
	}
	private boolean shouldRecordStackTrace(final RecordingData threadLocalData) {
	    // The circuit is checked first, so an open breaker skips the transaction cache and the
	    // ticket logic.
	    if (isCircuitOpen()) {
	        return false;
	    }
		final VirtualStack.TransactionCache cache = VirtualStack.getTransactionCache();
		// Sampling happens only inside a started transaction whose backend has not been set yet.
		if (cache.getStartTransactionElement() != null && cache.getBackend() == null) {
			return threadSelector.shouldRecordTrace(threadLocalData);
		}
		return false;
	}

	private boolean isEntryPointInStack(final VirtualStack.TransactionCache cache) {
		final ITransactionElement txnElement = cache.getStartTransactionElement();
		// True only for a blame transaction element flagged as an automatic entry point;
		// instanceof also rejects null.
		if (txnElement != null && txnElement instanceof IBlameTransactionElement
				&& ((IBlameTransactionElement)txnElement).isAutomaticEntryPoint()) {
			return true;
		}
		return false;
	}

	private void notifyRecordingListeners(final RecordingData threadLocalData) {
		threadSelector.notifyOnRecording(threadLocalData);
	}
	
    public ThreadSelector getThreadSelector() {
        return threadSelector;
    }
    
    @Override
		protected boolean shouldRunCircuitBreaker() {
			return ExitPointDetectionConfiguration.isExitPointDetectionEnabled();
		}
    
    public void setRecordingStatus(final boolean enabled) {
		// Enabling closes the circuit, which lets shouldRecordStackTrace proceed; disabling opens
		// it and blocks all recording.
		setCircuitState(enabled ? CircuitState.CLOSED : CircuitState.OPEN);
    }
    
    void resetCircuitBreaker() {
			reset();
    }
}
