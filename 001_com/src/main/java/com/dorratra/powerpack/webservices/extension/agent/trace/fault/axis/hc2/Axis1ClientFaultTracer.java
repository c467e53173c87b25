/*
 * Produces Axis 1.x client fault text for the hc2 reporting base class, using the same rules as
 * the non-hc2 variant. A thrown exception's toString wins. Otherwise the first argument is walked
 * reflectively from message to envelope and body, and the body's fault string is read when
 * hasFault is true. The method returns "" when no fault is found and null after a logged failure.
 * It also overrides the accumulator factory so the base class gets no data accumulator.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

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
            // Starting from "" means a null message context, a null envelope or a fault-free body
            // all return an empty string, not null.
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
                        // A null hasFault result fails on unboxing with NullPointerException,
                        // which is caught below and gives null.
                        boolean hasFault = ((Boolean)(WSMUtils.invokeMethodOnObject( soapBody, "hasFault" ))).booleanValue();
                        if(hasFault)
                        {
                            if(logger != null && logger.isDebugEnabled())
                                logger.debug("Axis1ClientFaultTracer::ITracer_finishTrace hasFault");
                            Object soapFault = WSMUtils.invokeMethodOnObject( soapBody, "getFault");
                            soapMessageString = (String)WSMUtils.invokeMethodOnObject( soapFault, "getFaultString");
                        }
                    }
                }
            } 
            else
            {
                // An exception thrown by the call supersedes any SOAP body content, and its
                // toString includes the exception class name.
                soapMessageString = fault.toString();
                if(logger != null && logger.isDebugEnabled())
                    logger.debug("Axis1ClientFaultTracer:: fault!=null");
            }
            return soapMessageString;
        }
        catch(Throwable t)
        {
            // If the logger is null, the failure is swallowed without any log entry.
            if(logger != null) {
                logger.warn("Axis1ClientFaultTracer getSoapFaultMessage failed:" + t, t);
            }
        }
        return null;
    }

    /**
     * Returns null instead of a counter, so this tracer supplies no data accumulator of its own.
     */
    protected IDataAccumulator createDataAccumulator(String formattedMetricName)
    {
        return null;
    }

    @Override
    protected String getTitle()
    {
        return "Axis1.x Client Soap Fault Tracer";
    }
}
