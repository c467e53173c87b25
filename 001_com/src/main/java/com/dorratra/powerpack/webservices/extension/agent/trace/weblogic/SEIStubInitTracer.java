/*
 * On finish, reads the service name from the first parameter through getServiceName, then takes
 * its namespace URI and local part. Both are stored in the request context Map of the invocation
 * object under wily.jaxws.client.wsdlservicename and wily.jaxws.client.namespace. The tracer does
 * nothing on start, declares no reentrancy and is never shut off.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

public class SEIStubInitTracer extends ASingleInstanceTracerFactory {

	public SEIStubInitTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification, Object tracedObject) {
		super(agent, metricAttributes, oProbeIdentification, tracedObject);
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
		return false;
	}

	/**
	 * @param trace_id
	 * @param theData
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_finishTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_finishTrace(int trace_id, InvocationData theData) {
		String namespace = null;
		String wsdlServiceName = null;

		try {
			// Parameter 0 is used only for its getServiceName result. getNamespaceURI and
			// getLocalPart are then called on that result reflectively, so any object with those
			// methods works.
			Object objWSServiceDelegate = theData.getInvocationParameterAsObject(0);
			Object qNameTargetNS = WSMUtils.invokeMethodOnObject(objWSServiceDelegate, "getServiceName");
			namespace = (String) WSMUtils.invokeMethodOnObject(qNameTargetNS, "getNamespaceURI");
			wsdlServiceName = (String) WSMUtils.invokeMethodOnObject(qNameTargetNS, "getLocalPart");
			// The instrumented instance is the one whose getRequestContext receives the two
			// values.
			Object objSEIStub = theData.getInvocationObject();
			Object objRequestContext = WSMUtils.invokeMethodOnObject(objSEIStub, "getRequestContext");
			// Throws ClassCastException into the catch if the request context is not a Map. All
			// lookups come before the puts, so a failed lookup leaves the context unchanged.
			Map mapRequestContext = (Map) objRequestContext;
			mapRequestContext.put("wily.jaxws.client.wsdlservicename", wsdlServiceName);
			mapRequestContext.put("wily.jaxws.client.namespace", namespace);
		} catch(Exception e) {
			// Printed to standard error only. The tracer stays active and tries again on the next
			// invocation.
			e.printStackTrace();
		}
	}

	/**
	 * @param trace_id
	 * @param theData
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_startTrace(int trace_id, InvocationData theData) {
		//Do Nothing
	}
}
