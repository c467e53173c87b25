/*
 * Gives the shared SOAP fault reporting path its fault text for a server invocation. It goes by
 * reflection from invocation parameter 0, through its dynamic context and the WSDM_TRANSID
 * property, to a fault-info object and its fault string. Any Throwable along the way is logged as
 * a warning and yields null. No data accumulator is created.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class WSDMNW71ServerFaultTracer extends SoapFaultReportingTracer {
	public WSDMNW71ServerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	protected String getFaultMessage(InvocationData theData) {
		try {
			WSMUtils.getLogger().debug("WSDMNW71ServerFaultTracer: Fault Finish Trace");
			String faultString = null;
			// Parameter 0 must provide getDynamicContext by reflection.
			Object providerContextHelperImplObj = theData.getInvocationParameterAsObject(0);
			Object dynamicContext = WSMUtils.invokeMethodOnObject(providerContextHelperImplObj, "getDynamicContext");
			// Without this class loader the method returns null, so calls made before it exists
			// report no fault.
			ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
			if (wilyCL == null) {
				WSMUtils.getLogger().debug("Ignore WSDMNW71ServerFaultTracer invocation before RuntimeProcessingEnvironment is created");
				return null;
			}
			Object wsdmContextObj = WSMUtils.invokeMethodOnObject(dynamicContext, "getProperty", new Class[] { String.class }, new Object[] { "WSDM_TRANSID" });
			// Unlike the client tracer, getFaultInfo is called here without first checking the
			// WSDM context for null.
			Object faultInfoObj = WSMUtils.invokeMethodOnObject(wsdmContextObj, "getFaultInfo");
			if (faultInfoObj != null) {
				faultString = (String) WSMUtils.invokeMethodOnObject(faultInfoObj, "getFaultString");
			}
			// Null when there is no fault info, which the reporting path treats as no fault.
			return faultString;
		} catch (Throwable t) {
			// The warning is skipped when logger is null; in every failure case the method returns
			// null.
			if (logger != null) {
				logger.warn("WSDMNW71ServerFaultTracer getSoapFaultMessage failed:" + t, t);
			}
		}
		return null;
	}

	protected String getTitle() {
		return "WSDMNW71ServerFaultTracer";
	}

	/**
	 * Null means this tracer builds no accumulator of its own.
	 */
	protected IDataAccumulator createDataAccumulator(String sResource) {
		return null;
	}
}
