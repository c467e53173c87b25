/*
 * Gives the shared SOAP fault reporting path its fault text for a client call. It goes by
 * reflection from invocation parameter 2, through its dynamic context and the WSDM_TRANSID
 * property, to a fault-info object and its fault string. A null at the property or fault-info step
 * ends in a null message, and any Throwable along the way is logged as a warning. No data
 * accumulator is created.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class WSDMNW71ClientFaultTracer extends SoapFaultReportingTracer {

	public WSDMNW71ClientFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	protected String getFaultMessage(InvocationData theData) {
		try {
			String faultString = null;
			WSMUtils.getLogger().debug("WSDMNW71ClientFaultTracer: Fault Finish Trace");
			// Parameter 2 must provide getDynamicContext; the dynamic context is read before the
			// class loader check below.
			Object clientCongurationContextObj = theData.getInvocationParameterAsObject(2);
			Object dynamicContext = WSMUtils.invokeMethodOnObject(clientCongurationContextObj, "getDynamicContext");
			// Without this class loader the method returns null, so calls made before it exists
			// report no fault.
			ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
			if (wilyCL == null){
				WSMUtils.getLogger().debug("Ignore WSDMNW71ClientFaultTracer invocation before RuntimeProcessingEnvironment is created");
				return null;
			}
			// The WSDM context is looked up by property name on the dynamic context; a missing
			// property leaves faultString null.
			Object wsdmContextObj = WSMUtils.invokeMethodOnObject(dynamicContext, "getProperty", new Class[] { String.class }, new Object[] { "WSDM_TRANSID" });
			Object faultInfoObj = null;
			if (wsdmContextObj != null) {
				faultInfoObj = WSMUtils.invokeMethodOnObject(wsdmContextObj, "getFaultInfo");
			}
			if (faultInfoObj != null) {
				// The result is cast to String, so a non-String fault string throws, and the
				// exception is caught below.
				faultString = (String) WSMUtils.invokeMethodOnObject(faultInfoObj, "getFaultString");
			}
			return faultString;
		} catch (Throwable t) {
			// The warning is skipped when logger is null; the method then returns null.
			if (logger != null) {
				logger.warn("WSDMNW71ClientFaultTracer getSoapFaultMessage failed:" + t, t);
			}
		}
		return null;
	}

	protected String getTitle() {
		return "WSDMNW71ClientFaultTracer";
	}

	/**
	 * Null means this tracer builds no accumulator of its own.
	 */
	protected IDataAccumulator createDataAccumulator(String sResource) {
		return null;
	}
}
