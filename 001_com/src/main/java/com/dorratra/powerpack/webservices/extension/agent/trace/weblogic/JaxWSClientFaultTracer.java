/*
 * Wraps a JAX-WS client call: startTrace registers the formatted component and finishTrace removes
 * it again. When the call threw, finishTrace also reports a SOAP fault as an error snapshot, notes
 * a boundary error and counts it under the component name.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

/**
 * This will add functionality into the client API to capture SOAP Faults.
 */
public class JaxWSClientFaultTracer extends ASingleInstanceTracerFactory {

    public JaxWSClientFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }


    public void ITracer_finishTrace(int index, InvocationData data) {
        WSMUtils.getLogger().debug("START:JaxWSClientFaultTracer.ITracer_finishTrace()");
        try {
            boolean isFault = data.hasInvocationThrownException();
            WSMUtils.getLogger().debug("JaxWsClientFaultTrace::fault "+isFault);

            String component = formatParameterizedName(data);
            
            if (isFault) {
            	Throwable objInvocationError = data.getInvocationThrownException();
                // The cause's message is used when there is one; for example, an exception
                // wrapping a cause with message "Invalid id" yields "SOAP Fault:: Invalid id".
                Throwable errCause = objInvocationError.getCause();
                String strErrorMessage = "";
                if(errCause!=null)
                    strErrorMessage = errCause.getMessage();
                else
                    strErrorMessage = objInvocationError.getMessage();
                String faultMessage = "SOAP Fault:: " + strErrorMessage;
                WSMUtils.getLogger().debug("JaxWSClientFaultTracer::faultMessage:"+faultMessage);
                // The returned flag is only logged; the boundary error and counter below are
                // recorded regardless.
                boolean errSnap = ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(faultMessage);
                WSMUtils.getLogger().debug("JaxWSClientFaultTracer::errSnap:"+errSnap);
                
                String name = formatParameterizedName(data);
				this.getAgent().IAgent_getComponentTracer().noteBoundaryError();
				// The counter name is the bare component name, without a metric suffix.
				this.getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(name)
					.ILongIntervalCounterDataAccumulator_addSingleIncident();
            }
            // Runs for both normal and faulting calls, undoing the registration from startTrace;
            // an exception earlier in this block skips it.
            getComponentTracer().removeComponent(component);
        } catch (Exception e) {
            // Exceptions are logged at debug level only and are not passed on to the client call.
            WSMUtils.getLogger().debug("JaxWSClientFaultTracer exception: "+WSMUtils.dumpStackTrace(e));
        }
        WSMUtils.getLogger().debug("END:JaxWSClientFaultTracer.ITracer_finishTrace()");
    }


    public void ITracer_startTrace(int index, InvocationData data) {
        formatParameterizedResource(data);
    }


    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return ReentrancyLevel.kNone;
    }


    public boolean ITracerFactory_isShutoff() {
        return false;
    }


 

}
