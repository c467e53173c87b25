// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.ErrorFeature;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/** The runtime's "method threw" error tracer: at finish, doFinishTrace reports a thrown exception. */
public class MethodThrewErrorReportingTracer extends ASingleInstanceTracerFactory {
    public MethodThrewErrorReportingTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        doFinishTrace(tracerIndex, data);
    }

    protected void doFinishTrace(int tracerIndex, InvocationData data) {
        if (qualifyingExceptionWasThrown(data)) {
            String message = constructErrorMessage(data);
            decorateTransactionTraceWithErrorData(data, message);
            incrementErrorMetric(data);
            constructAndSendErrorSnapshot(data, message);
        }
    }

    protected boolean qualifyingExceptionWasThrown(InvocationData data) { return data.hasInvocationThrownException(); }

    protected String constructErrorMessage(InvocationData data) {
        Throwable t = data.getInvocationThrownException();
        return formatParameterizedName(data) + ": " + (t == null ? "" : t.getClass().getName() + ": " + t.getMessage());
    }

    protected void decorateTransactionTraceWithErrorData(InvocationData data, String message) {
        ErrorFeature.decorateTransactionsWithError(data, message);
    }

    protected void incrementErrorMetric(IStackElement element) {
        if (element instanceof InvocationData) {
            ((InvocationData) element).incrementErrorMetric();
        }
    }

    protected void constructAndSendErrorSnapshot(IStackElement element, Throwable t, String message) {
        if (element instanceof InvocationData) {
            constructAndSendErrorSnapshot((InvocationData) element, message);
        }
    }

    protected void constructAndSendErrorSnapshot(InvocationData data, String message) {
        ErrorFeature.constructAndSendErrorSnapshotToServer(data, message, getAgent());
    }

    protected String getErrorsMetricName(String component) { return component + ":Errors Per Interval"; }
}
