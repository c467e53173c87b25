/*
 * Gives the shared SOAP fault reporting path its fault text for a server invocation. The text is
 * the thrown exception's string form, prefixed with the component name of the last web-service
 * blame point in the same InvocationData.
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

public class ServerRenamingFaultTracer extends SoapFaultReportingTracer {
	public ServerRenamingFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	/**
	 * For example, component "Billing" and an exception whose toString is
	 * "java.lang.IllegalStateException: closed" give "Billing:java.lang.IllegalStateException:
	 * closed".
	 */
	protected String getFaultMessage(InvocationData theData) {
		String faultMessage = null;
		Throwable fault = theData.getInvocationThrownException();
		if (fault != null) {
			// Prefix the fault with the component name of the last blame point, if any
			String component = getComponentNameOfLastBlamePoint(theData);
			if (component != null)
				return component + ":" + fault.toString().trim();
			else
				return fault.toString().trim();
		}
		// Reached only without a thrown exception, so it is always null here.
		return faultMessage;
	}

	protected String getTitle() {
		return "ServerRenamingFaultTracer";
	}

	protected IDataAccumulator createDataAccumulator(String sResource) {
		return null;
	}

	/**
	 * Picks the component name at the highest index whose entry in the blame-point tracer array is
	 * non-null; it returns null when all entries are null or the array is empty.
	 */
	public String getComponentNameOfLastBlamePoint(InvocationData data) {
		String componentName = null;
		ITracer[] tracers = data.getTracersByType(WebServiceBlamePointTracer.class);
		// The tracer index doubles as the component index, so [null, t1] gives
		// getComponentNameAt(1).
		for (int i = 0; i < tracers.length; i++)
			if (tracers[i] != null)
				componentName = data.getComponentNameAt(i);
		return componentName;
	}
}
