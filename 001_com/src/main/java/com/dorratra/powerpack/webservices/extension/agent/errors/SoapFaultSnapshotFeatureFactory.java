/*
 * Creates one SoapFaultSnapshotFeature per blame stack and keeps it in a static ThreadLocal, so
 * static callers such as SoapFaultReportingTracer reach the feature of their own thread. On a
 * thread that never called newFeature, or after forgetFeatureForCurrentThread,
 * NullErrorSnapshotFeature.INSTANCE takes its place. Every feature made here shares the component
 * tracer taken from the agent at construction.
 */
package com.dorratra.powerpack.webservices.extension.agent.errors;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blame.ComponentTracer;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;
import com.dorratra.introscope.agent.blamestackfeature.IBlameStackFeature;
import com.dorratra.introscope.agent.blamestackfeature.IBlameStackFeatureFactory;
import com.dorratra.introscope.agent.errors.IErrorSnapshotFeature;
import com.dorratra.introscope.agent.errors.Log;
import com.dorratra.introscope.agent.errors.NullErrorSnapshotFeature;

public class SoapFaultSnapshotFeatureFactory implements IBlameStackFeatureFactory {

    /* Holds the feature created for the current thread by newFeature.
     */
    static private ThreadLocal fThread2feature = new ThreadLocal();
    private ComponentTracer fComponentTracer;

    public SoapFaultSnapshotFeatureFactory(final IAgent agent) {
        fComponentTracer = agent.IAgent_getComponentTracer();
    }

    @Override
    public IBlameStackFeature newFeature(final BlameStackFeatureBlameStack stack) {
        SoapFaultSnapshotFeature result = new SoapFaultSnapshotFeature(stack, fComponentTracer);
        // A later newFeature call on the same thread replaces the stored feature.
        fThread2feature.set(result);

        return result;

    }

    static public boolean flagErrorInManagedApplication(String errorMessage) {

        if (Log.out.isDebugEnabled()) {
            Log.out.debug("flagSoapErrorInManagedApplication: " + errorMessage);
        }
        return getFeatureForCurrentThread().flagErrorInManagedApplication(errorMessage);
    }

    static public IErrorSnapshotFeature getFeatureForCurrentThread() {
        IErrorSnapshotFeature result = (IErrorSnapshotFeature) fThread2feature.get();

        if (result == null) {
            result = NullErrorSnapshotFeature.INSTANCE;
        }
        return result;
    }

    /**
     * Sets the slot to null rather than removing it, so getFeatureForCurrentThread falls back to
     * the null feature.
     */
    static public void forgetFeatureForCurrentThread() {
        fThread2feature.set(null);
    }

}
