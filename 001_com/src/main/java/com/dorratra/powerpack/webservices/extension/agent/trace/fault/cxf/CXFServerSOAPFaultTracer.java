/*
 * Reports server-side CXF faults only when the traced call threw an exception whose class name is
 * exactly org.apache.cxf.interceptor.Fault. The fault text is the cause's message, or the Fault's
 * own message when it has no cause. Normal returns and any other exception type yield null.
 * Exceptions raised while extracting the text go to WSMUtils.handleException.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.cxf;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class CXFServerSOAPFaultTracer extends SoapFaultReportingTracer
{

    public CXFServerSOAPFaultTracer(IAgent agent, AttributeListing parameters, 
        ProbeIdentification pi, Object sampleTracedObject)
    {
        super(agent, parameters, pi, sampleTracedObject);
    }

    @Override
    protected String getFaultMessage(InvocationData theData)
    {
        String faultMessage = null;
        
        try 
        {
            if(theData.getInvocationThrownException() != null){
                    
                // The check compares class names, so no CXF type is referenced and subclasses of
                // Fault do not match.
                String strFault = theData.getInvocationThrownException().getClass().getName();
                // Only handle CXF interceptor faults; the message comes from their cause
                if(strFault!=null && strFault.equals("org.apache.cxf.interceptor.Fault")){
                    // A Fault without a cause gives its own message.
                    Throwable fault = theData.getInvocationThrownException();
                    // For example, a Fault wrapping IllegalArgumentException("bad id") gives "bad
                    // id", and either message may itself be null.
                    faultMessage = (fault.getCause() != null ? fault.getCause() : fault).getMessage();
                }
            }                       
        } 
        catch (Exception e) 
        {
            WSMUtils.handleException(getAgent(),  "CXFServerSOAPFaultTracer ITracer_finishTrace", e);
        }
        
        return faultMessage;
        
    }
    
    protected String getTitle()
    {
        return "CXFServerSOAPFaultTracer";
    }
}
