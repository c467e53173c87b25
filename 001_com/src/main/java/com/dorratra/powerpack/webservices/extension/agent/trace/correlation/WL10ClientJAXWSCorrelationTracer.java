/*
 * Inserts the outgoing correlation id into the headers of a client-side web service call when SOAP
 * insertion is enabled. The first invocation parameter is treated as a map-like context. Under the
 * key CorID it receives a one-element list holding the id string; any Throwable is logged and not
 * rethrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.Collections;
import java.util.List;

public class WL10ClientJAXWSCorrelationTracer extends WSClientCorrelationTracer {

    public WL10ClientJAXWSCorrelationTracer(IAgent agent, AttributeListing attrs, ProbeIdentification id, Object sample) {
        super(agent, attrs, id, sample);
    }

    public void ITracer_startTrace(int index, InvocationData invdata)
    {
    	if ( !WSMUtils.correlationSOAPInsertionEnabled() )
    	{
    		return;
    	}

    	try {

    		if ( logger != null && logger.isDebugEnabled() )
    		{
    			logger.debug ( "WL10ClientJAXWSCorrelationTracer ITracer_startTrace data =" + invdata+" data.getInvocationObject()=" + invdata.getInvocationObject() + " agent=" +  getAgent()+ " data.getClass()=" + invdata.getClass() );
    		}

    		// The header map expects a list of values per header name
    		Object context = invdata.getInvocationParameterAsObject(0);
    		// A fresh CorrelationId supplies the outgoing id, already stripped for use as a header
    		// value.
    		String correlationString = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
    		List<String> stringList = Collections.singletonList(correlationString);
    		// put is looked up with two Object parameters, so the context must expose put(Object,
    		// Object); the list from Collections.singletonList cannot be changed afterwards.
    		WSMUtils.invokeMethodOnObject(context, "put", new Class[] {Object.class , Object.class }, new Object[] {"CorID", stringList } );

    	} catch ( Throwable ex) {
    		logger.error ( "WL10ClientJAXWSCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(ex));
    	}
    }
}
