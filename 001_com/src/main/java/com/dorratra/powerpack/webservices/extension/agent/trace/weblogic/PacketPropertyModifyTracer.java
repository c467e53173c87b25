/*
 * Writes com.dorratra.invocation.tier = WEBSERVICE_SERVER into the public invocationProperties map
 * of the packet passed as the first parameter. That is the key and value the JaxWS blame point and
 * fault tracers in this package test for. For their checks to pass on a packet, this write must
 * happen before they read it. The work is done only on start. finishTrace does nothing, and the
 * tracer is never shut off.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * This tracer shall set "com.dorratra.invocation.tier" to "WEBSERVICE_SERVER"
 * 
 */
public class PacketPropertyModifyTracer extends ASingleInstanceTracerFactory {

	public PacketPropertyModifyTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification, Object tracedObject) {
		super(agent, metricAttributes, oProbeIdentification, tracedObject);
	}

	/**
	 * @param trace_id
	 * @param theData
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_startTrace(int trace_id, InvocationData theData) {
		WSMUtils.getLogger().debug("START:PacketPropertyModifyTracer.ITracer_startTrace()");
		try {
			Object objPacket = theData.getInvocationParameterAsObject(0);
			Field fldInvocation = objPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objPacket);
			// The map is changed in place, so the marker travels with the packet object. Map.put
			// replaces any tier value already present.
			invocationProps.put("com.dorratra.invocation.tier", "WEBSERVICE_SERVER");
		} catch(Exception e) {
			// On failure the packet stays unmarked, so tier checks on it fail and the tracers that
			// rely on them record nothing.
			e.printStackTrace();
		}
		// Sits outside the try, so it is logged even after a failure.
		WSMUtils.getLogger().debug("END:PacketPropertyModifyTracer.ITracer_startTrace()");
	}

	/**
	 * @param trace_id
	 * @param theData
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_finishTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_finishTrace(int trace_id, InvocationData theData) {
		//Do nothing
	}

	/**
	 * @see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_getReentrancyLevel()
	 */
	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return ReentrancyLevel.kNone;
	}

	/**
	 * @see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_isShutoff()
	 */
	public boolean ITracerFactory_isShutoff() {
		// Never shut off, however often startTrace fails.
		return false;
	}
}
