/*
 * Builds the client-side fault message from the exception the traced call threw, joining the
 * formatted resource and the exception text with a colon.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Client side fault tracer: reports the exception thrown by the traced
 * invocation as a SOAP fault.
 */

public class ClientFaultTracer extends SoapFaultReportingTracer {
	public ClientFaultTracer(IAgent pAgent, final AttributeListing parameters, final ProbeIdentification probeId,
			final Object sampleTracedObject) {
		super(pAgent, parameters, probeId, sampleTracedObject);
	}

	@Override
	protected String getFaultMessage(final InvocationData theData) {
		String result = null;
		// With no thrown exception the result stays null.
		Throwable e = theData.getInvocationThrownException();
		if (e != null) {
			// For example, a resource formatted as "Svc|op" and an IOException with message
			// "timeout" give "Svc|op:java.io.IOException: timeout".
			result = formatParameterizedResource(theData) + ":" + e.toString();
		}
		return result;
	}

    @Override
    protected String getTitle()
    {
        return "ClientTracer Soap Fault Tracer";
    }
}
