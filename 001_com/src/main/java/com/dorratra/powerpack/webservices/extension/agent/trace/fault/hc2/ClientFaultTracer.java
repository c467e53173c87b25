/*
 * Gives the shared SOAP fault reporting path its fault text for a client call. The text is the
 * thrown exception's string form, prefixed with the component name of the last web-service blame
 * point found in the same InvocationData.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

public class ClientFaultTracer extends SoapFaultReportingTracer {
	public ClientFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	/**
	 * For example, component "OrderService" and an exception whose toString is
	 * "java.io.IOException: timeout" give "OrderService:java.io.IOException: timeout".
	 */
	protected String getFaultMessage(InvocationData theData) {
		Throwable fault = theData.getInvocationThrownException();
		if (fault != null) {
			// Prefix the fault with the component name of the last blame point, if any
			String component = getComponentNameOfLastBlamePoint(theData);
			if (component != null)
				return component + ":" + fault.toString().trim();
			else
				return fault.toString().trim();
		}
		return null;
	}

	/**
	 * Returns the component name at the highest index whose entry in the blame-point tracer array
	 * is non-null, or null when there is none.
	 */
	public String getComponentNameOfLastBlamePoint(InvocationData data) {
		String componentName = null;
		ITracer[] tracers = data.getTracersByType(WebServiceBlamePointTracer.class);
		// The array index is used directly as the component index. For entries [t0, null, t2], the
		// result is getComponentNameAt(2).
		for (int i = 0; i < tracers.length; i++)
			if (tracers[i] != null)
				componentName = data.getComponentNameAt(i);
		return componentName;
	}

	protected String getTitle() {
		return "ClientTracer Soap Fault Tracer";
	}

	/**
	 * Null means this tracer builds no accumulator of its own.
	 */
	protected IDataAccumulator createDataAccumulator(String sResource) {
		return null;
	}
}
