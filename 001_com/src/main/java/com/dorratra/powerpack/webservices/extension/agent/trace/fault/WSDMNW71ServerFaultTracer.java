/*
 * Extracts the fault string for a server-side invocation through reflection only. It takes the
 * first invocation argument and asks it for a dynamic context. From that context it reads the
 * property keyed "WSDM_TRANSID", then the fault info held by that object, then the fault info's
 * fault string. The inherited reporting tracer calls getFaultMessage, and a null result means
 * there is no fault text. Any failure along the chain is logged as a warning and also yields null.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class WSDMNW71ServerFaultTracer extends SoapFaultReportingTracer
{
    public WSDMNW71ServerFaultTracer(IAgent agent, AttributeListing parameters,
        ProbeIdentification pi, Object sampleTracedObject)
    {
        super(agent, parameters, pi, sampleTracedObject);
    }

    protected String getFaultMessage(InvocationData theData)
    {
        try 
        {
            WSMUtils.getLogger().debug("WSDMNW71ServerFaultTracer: Fault Finish Trace");
            String faultString = null;
            Object providerContextHelperImplObj = theData.getInvocationParameterAsObject(0);
            Object dynamicContext = WSMUtils.invokeMethodOnObject(providerContextHelperImplObj, "getDynamicContext");

            // The class loader is checked only after getDynamicContext has already been called.
            // While it is null, the invocation is skipped with a debug message and no fault is
            // reported.
            ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
            if( wilyCL == null )
            {
                WSMUtils.getLogger().debug("Ignore WSDMNW71ServerFaultTracer "
                                    + "invocation before RuntimeProcessingEnvironment is created");
                return null;
            }

            Object wsdmContextObj = WSMUtils.invokeMethodOnObject(dynamicContext, "getProperty", new Class[] { String.class }, new Object[] { "WSDM_TRANSID" });
            
            Object faultInfoObj = WSMUtils.invokeMethodOnObject(wsdmContextObj, "getFaultInfo");
            // When there is no fault info, faultString stays null, so nothing is reported for this
            // call.
            if( faultInfoObj != null )
                faultString = (String) WSMUtils.invokeMethodOnObject(faultInfoObj, "getFaultString");
            
            return faultString;
        }
        catch(Throwable t)
        {
            // The inherited logger may be null, so the failure is then dropped silently.
            if(logger != null)
                logger.warn("WSDMNW71ServerFaultTracer getSoapFaultMessage failed:" + t, t);
        }
        return null;
    }

    @Override
    protected String getTitle()
    {
        return "WSDMNW71ServerFaultTracer";
    }
}
