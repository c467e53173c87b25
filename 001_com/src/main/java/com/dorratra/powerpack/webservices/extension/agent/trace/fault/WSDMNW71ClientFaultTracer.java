/*
 * Finds a client fault string by reflection: the third invocation argument's dynamic context holds
 * a WSDM_TRANSID property whose fault info carries the fault string, which becomes the reported
 * message.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Client side fault tracer that reports the fault string recorded in the
 * WS-DM context of the invocation's dynamic context.
 */

public class WSDMNW71ClientFaultTracer extends SoapFaultReportingTracer {
	public WSDMNW71ClientFaultTracer(IAgent pAgent, final AttributeListing parameters, final ProbeIdentification probeId,
			final Object sampleTracedObject) {
		super(pAgent, parameters, probeId, sampleTracedObject);
	}

	protected String getFaultMessage(final InvocationData theData) {
		String faultString = null;
		try {
			WSMUtils.getLogger().debug("WSDMNW71ClientFaultTracer: Fault Finish Trace");
			Object clientCongurationContextObj = theData.getInvocationParameterAsObject(2);

			// getDynamicContext runs before the class-loader check below, so a failure here is
			// caught and logged like any later step.
			Object dynamicContext = WSMUtils.invokeMethodOnObject(clientCongurationContextObj, "getDynamicContext");

			// get Fault Info obj and fault String
			ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
			// Until the agent's class loader exists, no fault message is produced.
			if (wilyCL == null) {
				WSMUtils.getLogger().debug(
						"Ignore WSDMNW71ClientFaultTracer invocation before RuntimeProcessingEnvironment is created");
				return null;
			}
			Object wsdmContextObj = WSMUtils.invokeMethodOnObject(dynamicContext, "getProperty",
					new Class[] { String.class }, new Object[] { "WSDM_TRANSID" });
			// Each link of the chain is followed only when the previous one is non-null; a missing
			// link leaves the message null.
			Object faultInfoObj = null;
			if (wsdmContextObj != null)
				faultInfoObj = WSMUtils.invokeMethodOnObject(wsdmContextObj, "getFaultInfo");
			if (faultInfoObj != null)
				faultString = (String) WSMUtils.invokeMethodOnObject(faultInfoObj, "getFaultString");
		} catch (Throwable t) {
			// Any Throwable from the reflective calls or casts is logged as a warning, and the
			// method returns null.
			if (logger != null)
				logger.warn("WSDMNW71ClientFaultTracer getSoapFaultMessage failed:" + t, t);
		}
		return faultString;
	}

    protected String getTitle()
    {
        return "WSDMNW71ClientFaultTracer";
    }
}
