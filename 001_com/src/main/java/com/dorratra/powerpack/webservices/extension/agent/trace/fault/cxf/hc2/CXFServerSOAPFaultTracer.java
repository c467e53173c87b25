/*
 * Gives the shared SOAP fault reporting path its fault text for a CXF server invocation. Only a
 * thrown exception of the exact class org.apache.cxf.interceptor.Fault counts, and its cause's
 * message is preferred. No data accumulator is created.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.cxf.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class CXFServerSOAPFaultTracer extends SoapFaultReportingTracer {
    public CXFServerSOAPFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    /**
     * Only a thrown exception whose class name is exactly org.apache.cxf.interceptor.Fault yields
     * a message, namely its cause's message, or its own without a cause. Subclasses and other
     * exceptions give null.
     */
    protected String getFaultMessage(InvocationData theData) {
    	// Stays null for no exception or any other exception type.
    	String faultMessage = null;
        try {
        	if (theData.getInvocationThrownException() != null) {
        	   String strFault = theData.getInvocationThrownException().getClass().getName();
        	   // The check compares class names as strings, so a subclass of Fault fails it and
        	   // the Fault class does not have to be loadable here.
        	   if ((strFault != null) && strFault.equals("org.apache.cxf.interceptor.Fault")) {
        		       Throwable fault = theData.getInvocationThrownException();
        		       // For example, a Fault wrapping an exception with message "Connection
        		       // refused" yields "Connection refused"; a Fault without a cause yields its
        		       // own message, which may be null.
        		       faultMessage = (fault.getCause() != null ? fault.getCause() : fault).getMessage();
        	   }
        	}
        	return faultMessage;
        } catch (Exception e) {
        	// Any exception while reading the fault is handled, and the method then returns null.
        	WSMUtils.handleException(getAgent(), "CXFServerSOAPFaultTracer ITracer_finishTrace", e);
        }
        return null;
    }

    @Override
    protected String getTitle() {
        return "CXFServerSOAPFaultTracer";
    }
 
	/**
	 * Null means this tracer builds no accumulator of its own.
	 */
	protected IDataAccumulator createDataAccumulator(String sResource) {
		return null;
	}
}
