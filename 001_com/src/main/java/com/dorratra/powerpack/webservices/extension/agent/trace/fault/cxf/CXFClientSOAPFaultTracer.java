/*
 * Reports client-side CXF faults using only the exception thrown by the traced call. A call that
 * throws nothing gives null; otherwise the exception's message is used.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.cxf;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * CXFClientSOAPFaultTracer is responsible for snapshot
 * generation as well as instance and aggregate event 
 * reporting for client-side SOAP/WSDL faults for the 
 * cxf framework.
 */
public class CXFClientSOAPFaultTracer extends SoapFaultReportingTracer
{

    public CXFClientSOAPFaultTracer(IAgent agent, AttributeListing parameters, 
        ProbeIdentification pi, Object sampleTracedObject)
    {
        super(agent, parameters, pi, sampleTracedObject);
    }

    @Override
    protected String getFaultMessage(InvocationData theData)
    {
        
        try 
        {
            Throwable error = theData.getInvocationThrownException();
            if(error==null){
                return null;
            }
            // getMessage may be null, so an exception without a message produces the same null
            // result as no exception at all.
            return error.getMessage();
        } 
        catch (Exception e) 
        {
            WSMUtils.handleException(getAgent(),  "CXFClientSOAPFaultTracer ITracer_finishTrace", e);
        }
            
        return null;
        
    }
    
    protected String getTitle()
    {
        return "CXFClientSOAPFaultTracer";
    }
}
