/*
 * Writes the current outgoing correlation id into the CorID header of the request passed to a
 * traced upstream call, then lowers the correlation count when the call finishes. startTrace
 * builds a CorrelationId, takes its header-ready form and sets it on argument 1. finishTrace
 * builds another CorrelationId and calls decrementCorrelationCount. Both steps are skipped when
 * HTTP correlation insertion is disabled.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WL81UpstreamServerCorrelationTracer extends
		WSClientCorrelationTracer {
	
	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";


	public WL81UpstreamServerCorrelationTracer(IAgent agent,
			AttributeListing attributes, ProbeIdentification pi, Object sample) {
		super(agent, attributes, pi, sample);
	}

	@Override
	public void ITracer_startTrace(int index, InvocationData data) {

		try {
            WSMUtils.refreshLogLevels();
			if(WSMUtils.getLogger().isDebugEnabled())
				WSMUtils.getLogger().debug("WL81UpstreamServerCorrelationTracer ITracer_startTrace data ="+data+" data.getInvocationObject()="+data.getInvocationObject()+" agent="+getAgent()+" data.getClass()="+data.getClass());

			if(!WSMUtils.correlationHTTPInsertionEnabled())
    			return; 

  			CorrelationId cid = new CorrelationId();

  			String HeaderValue = cid.getOutgoingCorrelationIdStrippedForHeader();

  			// The request is the second argument (index 1), unlike the reading tracers, which take
  			// index 0.
  			int parameterNumberOfServletRequest = 1;
  			Object servletRequest = data.getInvocationParameterAsObject(parameterNumberOfServletRequest);
            // setHeader is looked up by name with two String parameters, so the argument must
            // expose setHeader(String, String).
            WSMUtils.invokeMethodOnObject
            (
            	servletRequest,
            	"setHeader",
            	new Class[] { String.class, String.class },
            	new Object[] {
            		"CorID",
            		HeaderValue
            	}
            );
			
			WSMUtils.getLogger().debug("WL81UpstreamServerCorrelationTracer correlationId set in cache="+HeaderValue);	            
            
		} catch (Throwable e) {
			WSMUtils.getLogger().error("WL81UpstreamServerCorrelationTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(e));
		}
	}
	
	@Override
	public void ITracer_finishTrace(int index, InvocationData data) {
		// Unlike startTrace, this method has no try block and does not refresh log levels, so an
		// exception from CorrelationId reaches the caller.
		if (!WSMUtils.correlationHTTPInsertionEnabled())
			return;
		CorrelationId cid = new CorrelationId();
		int correlationCount = cid.decrementCorrelationCount();
		
		if ((logger != null) && logger.isDebugEnabled())
			logger.debug ("WL81UpstreamServerCorrelationTracer ITracer_finishTrace correlationCount="+correlationCount);
		
	}
}
