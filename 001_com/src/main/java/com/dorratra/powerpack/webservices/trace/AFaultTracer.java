package com.dorratra.powerpack.webservices.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.util.properties.AttributeListing;

/**
 * Base class used to record faults and exceptions when we need to do so
 * from a web service
 *
 */
public abstract class AFaultTracer extends ASingleMetricTracerFactory
        implements KConstants
{

    /** Create a Fault Tracer
     * @param agent The agent instance this is created from
     * @param listing Tracer parameters - these are items enclosed within the metric match
     * but not within the traced method tags
     * @param probe Object linking this tracer back to the define probe
     * @param sampleTracedObject A sample of the object that will be traced
     * by any object it creates.
     */
    public AFaultTracer(IAgent agent, AttributeListing listing, ProbeIdentification probe, Object sampleTracedObject)
    {
        super (agent,listing, probe, sampleTracedObject);
    }

    /**
     * A long interval counter counts fault incidents per interval rather than timing them.
     */
    protected IDataAccumulator createDataAccumulator (String formattedMetricName)
    {
        // Use a Long Interval Counter type data - we'll flow and report it attached
        // to the invoking trace so popup and report functionality still works like
        // normal.
        return getDataAccumulatorFactory().safeGetLongIntervalCounterDataAccumulator(formattedMetricName);
    }

    public void ITracer_finishTrace (int accumId, InvocationData invocationData)
    {
        // Remove ourself from the Blamestack
        BlameStackSnapshot stack = removeFromBlameStackIfEnabledAndReturnSnapshot(invocationData);
        
        // This is the only control flow change in the Fault Tracer.  We do not publish any
        // data unless we detect a fault.
        if (reportFaultIfExists(invocationData))
        {
            // Reached only when a fault was reported, so accumulator lookup is skipped for the
            // normal, fault-free case.
            ILongIntervalCounterDataAccumulator cca = (ILongIntervalCounterDataAccumulator) getDataAccumulator(invocationData);
            if (!cca.IDataAccumulator_isShutOff())
            {
                // The blame stack snapshot taken above ties the incident to the invoking trace.
                cca.ILongIntervalCounterDataAccumulator_addSingleIncident(stack);
            }
        }
    }

    /**
     * Only the blame stack is pushed here; it must be popped in ITracer_finishTrace whether or not
     * a fault occurs.
     */
    public void ITracer_startTrace(int accumId, InvocationData invocationData) 
    {
      // only the blame stack needs handling when the trace starts
      addToBlameStackIfEnabled(invocationData);
    }

    /**
     * Implemented by subclasses to determine if there was a fault from this web service.
     * @param invocationData The trace invocation's data from which this method can
     * extract the fault.  If a fault does exist, we need to record the fault message
     * in the invocation data object by doing something like:
     * invocationData.put("com.dorratra.powerpack.webservices.trace.ErrorSignalKey", kByte);
     * @return true if a fault did exist in the invocation, false if not.
     */
    protected abstract boolean reportFaultIfExists (InvocationData invocationData);

    /** Reports that a fault was detected.  Should be called by subclasses.
     * @param errorMessage The error message to be used when reporting this fault 
     */
    protected void reportFault (String errorMessage, InvocationData invocationData)
    {
        /*
         * Remember that a Fault or Exception was caught.
         */
        try{
        	// A null message becomes empty before being flagged.
        	if( errorMessage == null)
        		errorMessage = "";
        	// Any failure while flagging the error snapshot is swallowed so fault reporting never
        	// breaks the traced call.
        	ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(errorMessage);
        }catch(Throwable t){
        	//Do nothing
        }
    	
        // Set the error
        if ( invocationData.get("com.dorratra.powerpack.webservices.trace.ErrorSignalKey") == null )
        {
            getAgent().IAgent_getComponentTracer().noteBoundaryError();
            invocationData.put("com.dorratra.powerpack.webservices.trace.ErrorSignalKey", kByte);
        }
    }

    /**
     * Returning the data accumulator owned by this fault tracer for testing purposes.
     * @param invocationData the invocation data to get data accum for
     * @return the data accumulator
     */
    public IDataAccumulator testOnly_getDataAccumulator (InvocationData invocationData)
    {
      return getDataAccumulator(invocationData);
    }
}
