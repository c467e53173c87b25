/*
 * Copies the entries of the first parameter's public invocationProperties map into the map
 * returned by JAXWSUtils.get(). It then records the reflective isFault result of the packet's
 * message under com.dorratra.message.fault in that same map. Everything happens on start, and
 * finishTrace does nothing. The tracer declares no reentrancy and never reports itself shut off.
 * Any reflective failure goes to standard error, and later invocations are still traced.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.JAXWSUtils;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class PacketInvocationPropsDumpTracer extends ASingleInstanceTracerFactory {

	public PacketInvocationPropsDumpTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification, Object tracedObject) {
		super(agent, metricAttributes, oProbeIdentification, tracedObject);
	}

	/**
	 * @param trace_id
	 * @param theData
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_finishTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_finishTrace(int trace_id, InvocationData theData) {
		// Do nothing here
	}

	/**
	 * @param trace_id
	 * @param theData
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_startTrace(int trace_id, InvocationData theData) {
		try {			
			Object objPacket = theData.getInvocationParameterAsObject(0);
			Field fldInvocation = objPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objPacket);
			// The copy runs before the fault lookup, so properties are still copied when
			// getMessage or isFault later fails.
			JAXWSUtils.get().putAll(invocationProps);

			// Use this for Fault tracker
			Object msg = WSMUtils.invokeMethodOnObject(objPacket, "getMessage");
			// Kept as a Boolean, not unboxed, so a null result does not throw on this line.
			Boolean isFault = (Boolean) WSMUtils.invokeMethodOnObject(msg, "isFault");
			JAXWSUtils.get().put("com.dorratra.message.fault", isFault);
		} catch(Exception e) {
			// Printed to standard error rather than the agent logger. Since isShutoff stays false,
			// the next invocation tries again.
			e.printStackTrace();
		}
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
		// Fixed at false, so repeated failures in startTrace never switch this tracer off.
		return false;
	}
}
