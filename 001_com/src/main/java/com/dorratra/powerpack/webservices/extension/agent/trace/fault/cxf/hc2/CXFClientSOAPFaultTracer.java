/*
 * Gives the shared SOAP fault reporting path its fault text for a CXF client call, taken from the
 * thrown exception's message, and builds no data accumulator.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.cxf.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class CXFClientSOAPFaultTracer extends SoapFaultReportingTracer {
    public CXFClientSOAPFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }
    
    /**
     * No thrown exception means no fault, so null is returned.
     */
    protected String getFaultMessage(InvocationData theData) {
        try {
        	Throwable error = theData.getInvocationThrownException();
        	if(error == null){
         		return null;
        	}
        	
        	// Surrounding whitespace is removed. An exception with a null message makes trim
        	// throw, which is handled, and null is returned.
        	return error.getMessage().trim();
        	
        } catch (Exception e) {
        	WSMUtils.handleException(getAgent(), "CXFClientSOAPFaultTracer ITracer_finishTrace",e);
        }
        return null;
    }
    
    protected String getTitle() {
        return "CXFClientSOAPFaultTracer";
    }

	/**
	 * Null means this tracer builds no accumulator of its own.
	 */
	protected IDataAccumulator createDataAccumulator(String sResource) {
		return null;
	}
}
