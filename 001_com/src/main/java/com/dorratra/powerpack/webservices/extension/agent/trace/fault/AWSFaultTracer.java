package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSMetricTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Base for fault tracers: counts each fault as a single incident in a long interval counter,
 * paired with a blame stack snapshot.
 */
public abstract class AWSFaultTracer extends AWSMetricTracer implements KConstants
{
    public AWSFaultTracer(IAgent agent, final AttributeListing parameters, final ProbeIdentification probeId, final Object sampleTracedObject)
    {
        super(agent, parameters, probeId, sampleTracedObject);
    }

	protected IDataAccumulator createDataAccumulator(String metricName) {
		IDataAccumulator accumulator = getDataAccumulatorFactory().safeGetLongIntervalCounterDataAccumulator(metricName);
		return accumulator;
	}

    /**
     * Finish the trace, check for the exception that is thrown.  If there is one, then add a data point
     *  to the fault stats.
     *
     * @param index      The index of the tracer.
     * @param invocationData The invocation data of the trace. Cannot be null.
     */
    public void finishTrace(final int index, final InvocationData invocationData)
    {
        // The fault is reported before the blame stack entry is removed, and removal runs whether
        // or not there is a fault, keeping the stack balanced with startTrace.
        boolean errorExists = this.reportFaultIfExists(invocationData);
        BlameStackSnapshot bss = this.removeFromBlameStackIfEnabledAndReturnSnapshot(invocationData );
        if ( errorExists )
        {
            // The cast holds because createDataAccumulator always makes a long interval counter.
            ILongIntervalCounterDataAccumulator accum =
                    (ILongIntervalCounterDataAccumulator) this.getDataAccumulator(invocationData);
            if (! accum.IDataAccumulator_isShutOff())
            {
                accum.ILongIntervalCounterDataAccumulator_addSingleIncident( bss );
            }
        }

    }

    protected boolean ignoreTrace(final int index, final InvocationData invocationData)
    {
        // always do tracing
        return false;
    }

    public void startTrace(final int index, final InvocationData invocationData)
    {
        this.addToBlameStackIfEnabled(invocationData);
    }

    protected abstract boolean reportFaultIfExists(InvocationData data);

    /**
     * Report an error into the error snapshot feature.
     */
    protected void reportFault(String diagnostic, InvocationData data)
    {
        try
        {
            // A null diagnostic is replaced by an empty string before flagging.
            if (diagnostic == null) diagnostic = "";
            ErrorSnapshotFeatureFactory.flagErrorInManagedApplication( diagnostic );
        }
        catch (Throwable e)
        {
            // error snapshot reporting is best effort
        }

        // mark the invocation so the boundary error is noted only once
        if ( data.get("com.dorratra.powerpack.webservices.trace.ErrorSignalKey") == null )
        {
            // Both branches run on every call: the error snapshot flag is raised for every
            // reported fault, while the ErrorSignalKey marker limits the boundary error to once
            // per invocation data.
            getAgent().IAgent_getComponentTracer().noteBoundaryError();
            data.put("com.dorratra.powerpack.webservices.trace.ErrorSignalKey", kByte); // put any non-null object here as a placeholder
        }
    }

    /*
     * Only to be used for unit testing
     */
    public IDataAccumulator testOnly_getDataAccumulator(InvocationData invocationData )
    {
        return this.getDataAccumulator(invocationData);
    }
}
