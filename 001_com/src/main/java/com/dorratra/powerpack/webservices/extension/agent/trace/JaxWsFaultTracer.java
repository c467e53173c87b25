/*
 * Single-instance tracer that inspects the traced call's return value after it finishes. It
 * reflectively calls getMessage on the returned packet and isFault on that message. When the
 * result is true, it adds one incident to an interval counter named by the formatted tracer name.
 * It reports reentrancy kNone, is not shut off, and does nothing at start.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class JaxWsFaultTracer extends ASingleInstanceTracerFactory {
	

	public JaxWsFaultTracer(IAgent agent, AttributeListing parameters,
			ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, parameters, probeIdentification, sampleTracedObject);
	}


	public void ITracer_finishTrace(int tracerIndex, InvocationData invocationData) {
		// counts an error when the returned packet's message is a fault
		WSMUtils.getLogger().debug("START:JaxWsFaultTracer.ITracer_finishTrace()");		
		
		try {
			String component = formatParameterizedName(invocationData);
			// The packet is the traced method's return value, so this tracer only counts anything
			// on methods that return one.
			Object objPacket = invocationData.getInvocationReturnValueAsObject();
			Object msg = WSMUtils.invokeMethodOnObject(objPacket, "getMessage");
			// Unboxing throws if the reflective call yields null; that, like a failed cast or
			// reflection error, lands in the catch below.
			boolean isFault = (Boolean)WSMUtils.invokeMethodOnObject(msg, "isFault");
			if (isFault) {
				WSMUtils.getLogger().debug("Has FAULT:" + component);
				// The counter comes from the agent's own factory through the safeGet lookup; any
				// exception it raises is still caught below.
				ILongIntervalCounterDataAccumulator accumErrorCnt = getAgent().IAgent_getDataAccumulatorFactory().
						safeGetLongIntervalCounterDataAccumulator(component);
				accumErrorCnt.ILongIntervalCounterDataAccumulator_addSingleIncident();
			}
		}
		catch (Exception e) {
			WSMUtils.getLogger().info("JAXWSFaultTracer Error " + WSMUtils.dumpStackTrace(e));
		}
		WSMUtils.getLogger().debug("END:JaxWsFaultTracer.ITracer_finishTrace()");		
	}

	
	public void ITracer_startTrace(int arg0, InvocationData arg1) {
	}


	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return ReentrancyLevel.kNone;
    }


	public boolean ITracerFactory_isShutoff() {
		return false;
	}




}
