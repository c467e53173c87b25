/*
 * Builds the server-side fault message from the traced invocation's thrown exception: the
 * parameterized resource, a colon, then the exception's toString. With nothing thrown, the message
 * is null.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Server side fault tracer: reports the exception thrown by the traced
 * invocation as a SOAP fault.
 */
public class ServerRenamingFaultTracer extends SoapFaultReportingTracer {
	public ServerRenamingFaultTracer(IAgent pAgent, final AttributeListing parameters, final ProbeIdentification probeId,
			final Object sampleTracedObject) {
		super(pAgent, parameters, probeId, sampleTracedObject);
	}

	protected String getFaultMessage(final InvocationData theData) {
		Throwable e = theData.getInvocationThrownException();
		String result = null;
		if (e != null) {
			// For example, resource text "OrderService" and a RuntimeException with message "bad
			// input" give "OrderService:java.lang.RuntimeException: bad input".
			result = formatParameterizedResource(theData) + ":" + e.toString();
		}
		return result;
	}

    protected String getTitle()
    {
        return "ServerRenamingFaultTracer";
    }
}
