/*
 * Builds server-side fault text from the fourth argument of the traced call (index 3), prefixed
 * with the formatted resource name.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class WSDMServerFaultTracer extends SoapFaultReportingTracer
{
    public WSDMServerFaultTracer(IAgent agent, AttributeListing parameters,
        ProbeIdentification pi, Object sampleTracedObject)
    {
        super(agent, parameters, pi, sampleTracedObject);
    }

    protected String getFaultMessage(InvocationData theData)
    {
       
        // The argument is cast straight to String, so a non-String argument throws
        // ClassCastException, which this method does not catch. For example, resource "Svc|op" and
        // fault "Bad input" give "Svc|op:Bad input".
        String faultString = (String)theData.getInvocationParameterAsObject(3);
        if (faultString != null)
        {
        return formatParameterizedResource(theData)+":"+faultString;
        }
        else {
        return null;
        }
    }

    @Override
    protected String getTitle()
    {
        return "WSDMServerFaultTracer";
    }
}
