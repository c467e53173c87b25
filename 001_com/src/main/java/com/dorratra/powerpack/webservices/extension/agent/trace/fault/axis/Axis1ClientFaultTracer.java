/*
 * Produces the fault text for an Axis 1.x client call for the inherited reporting tracer. An
 * exception thrown by the call takes precedence over everything else. Without one, the first
 * invocation argument is walked reflectively from message to SOAP part, envelope and body, and the
 * body's fault string is read only when hasFault reports true. The method returns "" when no fault
 * is found, and null after logging a warning when any step fails.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Client-side fault tracer: a thrown exception wins; otherwise the fault string is read from the
 * SOAP body of the message context.
 */
public class Axis1ClientFaultTracer extends SoapFaultReportingTracer
{
    public Axis1ClientFaultTracer(IAgent agent, AttributeListing parameters,
        ProbeIdentification pi, Object sampleTracedObject)
    {
        super(agent, parameters, pi, sampleTracedObject);
    }

    protected String getFaultMessage(InvocationData theData)
    {
        try 
        {
            Throwable fault = theData.getInvocationThrownException();
            // This starts as an empty string rather than null. A null message context, a null
            // envelope or a body without a fault therefore all return "".
            String soapMessageString = "";
            if (fault == null)
            {
                if(logger != null && logger.isDebugEnabled())
                    logger.debug("Axis1ClientFaultTracer::ITracer_finishTrace fault==null");
                Object messageContext = theData.getInvocationParameterAsObject(0);
                if (messageContext != null)
                {
                    Object message = WSMUtils.invokeMethodOnObject( messageContext, "getMessage");
                    Object soapPart = WSMUtils.invokeMethodOnObject( message, "getSOAPPart");
                    Object soapEnvelope = WSMUtils.invokeMethodOnObject( soapPart, "getEnvelope");
                    if (soapEnvelope != null)
                    {
                        if(logger != null && logger.isDebugEnabled())
                            logger.debug("Axis1ClientFaultTracer::ITracer_finishTrace soapEnvelope ="+WSMUtils.invokeMethodOnObject( soapEnvelope, "toString"));
                        Object soapBody =    WSMUtils.invokeMethodOnObject( soapEnvelope, "getBody");
                        // The cast and unboxing expect hasFault to return a Boolean. A null result
                        // throws NullPointerException, which the catch below turns into a null
                        // return.
                        boolean hasFault = ((Boolean)(WSMUtils.invokeMethodOnObject( soapBody, "hasFault" ))).booleanValue();
                        if(hasFault)
                        {
                            if(logger != null && logger.isDebugEnabled())
                                logger.debug("Axis1ClientFaultTracer::ITracer_finishTrace hasFault");
                            Object soapFault = WSMUtils.invokeMethodOnObject( soapBody, "getFault");
                            // getFaultString may itself return null, and that null is returned
                            // unchanged.
                            soapMessageString = (String)WSMUtils.invokeMethodOnObject( soapFault, "getFaultString");
                        }
                    }
                }
            } 
            else
            {
                // Throwable.toString includes the class name, for example "java.io.IOException:
                // timeout", not only the message.
                soapMessageString = fault.toString();
                if(logger != null && logger.isDebugEnabled())
                    logger.debug("Axis1ClientFaultTracer:: fault!=null");
            }
            return soapMessageString;
        }
        catch(Throwable t)
        {
            if(logger != null)
                logger.warn("Axis1ClientFaultTracer getSoapFaultMessage failed:" + t, t);
        }
        return null;
    }

    @Override
    protected String getTitle()
    {
        return "Axis1.x Client Soap Fault Tracer";
    }
}
