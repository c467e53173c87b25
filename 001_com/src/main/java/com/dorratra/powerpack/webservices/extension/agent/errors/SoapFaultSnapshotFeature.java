/*
 * Turns a flagged SOAP fault into one error snapshot for its blame stack.
 * flagErrorInManagedApplication records a fault only when the stack has a frame and no fault is
 * already pending: it sets the pending flag, raises the shared AnyErrorFlag and attaches the
 * size-limited message to the component tracer as an extra parameter. The next onAfterPop sends a
 * snapshot rooted at the popped entry and clears the flag. So at most one fault is pending at a
 * time, and the remaining interface methods do nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.errors;

import com.dorratra.introscope.agent.blame.ComponentTracer;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureStackEntry;
import com.dorratra.introscope.agent.blamestackfeature.IBlameStackFeature;
import com.dorratra.introscope.agent.errors.IErrorSnapshotFeature;
import com.dorratra.introscope.agent.errors.Log;
import com.dorratra.introscope.agent.errors.Throttle;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.spec.server.transactiontrace.AgentSideErrorTransactionTraceFilter;

import java.util.HashMap;

public class SoapFaultSnapshotFeature implements IBlameStackFeature, IErrorSnapshotFeature {

    private BlameStackFeatureBlameStack fStack;
    private boolean fErrorDetected; // set when an error is flagged, cleared once the snapshot is sent
    private final ComponentTracer fComponentTracer;

    public SoapFaultSnapshotFeature(BlameStackFeatureBlameStack blameStack, ComponentTracer componentTracer) {
        fStack = blameStack;
        fComponentTracer = componentTracer;
        fErrorDetected = false;
    }

    @Override
    public void onAfterPop(final BlameStackFeatureStackEntry poppedEntry, final BlameStackFeatureStackEntry newTopEntry) {
        if (fErrorDetected) {
            sendErrorSnapshot(poppedEntry);
            fErrorDetected = false;
        }
    }

    @Override
    public boolean flagErrorInManagedApplication(String errorMessage) {
        boolean result = false;

        // With an empty stack there is no frame to snapshot; with a fault already pending, a
        // second fault before the next pop returns false and leaves the first message as the one
        // attached.
        if (!fStack.IBlameStack_isEmpty() && !fErrorDetected) {
            if (Log.out.isDebugEnabled()) {
                Log.out.debug("Will send soap snapshot:" + errorMessage);
            }
            fErrorDetected = true;
            AgentSideErrorTransactionTraceFilter.AnyErrorFlag.set(Boolean.TRUE);
            annotateFrameWithError(errorMessage);
            result = true;
        }
        return result;
    }

    private void sendErrorSnapshot(BlameStackFeatureStackEntry poppedEntry) {
        // Root parameters mark the snapshot as an error snapshot with the SOAP fault subtype.
        HashMap rootParams = new HashMap();
        rootParams.put("Trace Type", "ErrorSnapshot");
        rootParams.put("Trace SubType", "SoapFaultSnapshot");

        fStack.makeAndSendSnapshot(poppedEntry, rootParams);
    }

    public void annotateFrameWithError(String message) {
        String limitedString = InvocationData.limitSize(message);
        fComponentTracer.addExtraParameter("Extra Error Message", limitedString);
    }

    @Override
    public void onBeforePush(final BlameStackFeatureStackEntry entry) {
    }

    public void tearDown() {
    }

    // The following methods are required by IErrorSnapshotFeature
    // and do nothing here.
    public void setFrontBoundary(String component) {
    }

    public void setEndBoundary(String component) {
    }

    public void reset() {
    }

    public void setThrottle(Throttle throttle) {
    }

}
