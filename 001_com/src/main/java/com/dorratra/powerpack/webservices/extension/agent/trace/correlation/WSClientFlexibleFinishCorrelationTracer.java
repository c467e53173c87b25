/*
 * When a client call finishes, formats the tracer's name parameter with the outgoing correlation
 * id and turns it into dynamic parameters through DynamicParamsProcessor. The resulting properties
 * go to WSFlexibleUtil.setCorrelationId. Start only refreshes log levels and logs a line. Any
 * Throwable during finish is logged as an error and kept out of the traced call.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.DynamicParamsProcessor;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSFlexibleUtil;
import com.dorratra.util.properties.AttributeListing;

import java.util.ArrayList;
import java.util.HashMap;

public class WSClientFlexibleFinishCorrelationTracer extends AWSCorrelationTracer {
	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";
	private DynamicParamsProcessor paramsSchema = null;

	public WSClientFlexibleFinishCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}
	
	public void ITracer_startTrace(int index, InvocationData data) {
		WSMUtils.refreshLogLevels();
		WSMUtils.getLogger().debug(" WSClientFlexibleFinishCorrelationTracer ITracer_startTrace");

	}
	/**
	 * Pairs names and values by index and decodes each value's bytes with the platform default
	 * charset. The values list must be at least as long as the names list.
	 */
	private void listHeaders(Object servletRequestImpl) throws Exception {
		ArrayList headerValuesArrayList = (ArrayList)WSMUtils.invokeMethodOnObject(servletRequestImpl,"getHeaderValuesArrayList");
		ArrayList headerNamesArrayList = (ArrayList)WSMUtils.invokeMethodOnObject(servletRequestImpl, "getHeaderNamesArrayList");
		WSMUtils.getLogger().debug("WSClientFlexibleFinishCorrelationTracer Headers as name/value pairs)");
		for (int i = 0; i < headerNamesArrayList.size(); i++) {
			String value = new String((byte[])headerValuesArrayList.get(i));
			WSMUtils.getLogger().debug((String)headerNamesArrayList.get(i) + " " + value);
		}
	}
	private String dynamicParamSyntax = null;
	private HashMap dynamicProperties = null;
   	
    /**
     * Builds the parameter processor for the formatted name, then the property map from this
     * call's invocation data. Both are stored in fields that setCorrelationId reads next.
     */
    private final void initialiseParams(String name, InvocationData data, String correlationString) throws Exception {
		if (dynamicParamSyntax == null) {			
			String dynamicParamSyntax = WSFlexibleUtil.getDynamicParamsString(name);
			paramsSchema = DynamicParamsProcessor.getInstance(getAgent()
					.IAgent_getModuleFeedback(), dynamicParamSyntax, correlationString);
			dynamicProperties = paramsSchema.processDynamicParams(data);	
		}
	}
    
    public void ITracer_finishTrace(int index, InvocationData data) {
    	try {
    		WSMUtils.refreshLogLevels();
			// One id is fetched per finish and shared by the name formatting and the parameter
			// processor, so both see the same value.
			String correlationString = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
			String formattedName = WSFlexibleUtil.processClientString(getNameParameter(), correlationString);
			// Both the write by initialiseParams and the read by setCorrelationId happen under
			// this lock. Two threads finishing on one tracer instance therefore cannot pass one
			// call's properties along with another's id.
			synchronized (this) {
				initialiseParams(formattedName, data, correlationString);
				WSFlexibleUtil.setCorrelationId(dynamicProperties);
			}
		} catch (Throwable t) {
			WSMUtils.getLogger().error("WSClientFlexibleFinishCorrelationTracer ITracer_finishTrace exception "
					+ WSMUtils.dumpStackTrace(t));
		}    
    }
}
