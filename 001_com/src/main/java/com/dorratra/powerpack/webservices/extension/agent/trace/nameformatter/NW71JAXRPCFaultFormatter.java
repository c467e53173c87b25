/*
 * Supplies the message context for its superclass by reading the "WSDM_TRANSID" property from the
 * traced method's second argument, through a reflective call to getProperty(String). It returns
 * null when WSMUtils has no class loader yet, or when the lookup throws, in which case the
 * exception is logged at debug level.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

public class NW71JAXRPCFaultFormatter extends WSDMFaultFormatter
{

    public NW71JAXRPCFaultFormatter(IAgent agent)
    {
        super(agent);
    }

    @Override
    protected Object getMessageContext(InvocationData data)
        throws RuntimeException
    {
        Object wsdmContextObj = null;
        try
        {
            // Index 1 is the second invocation argument, the object that is expected to answer
            // getProperty.
            Object propertyContext = data.getInvocationParameterAsObject(1);

            ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
            if (wilyCL == null) {
                WSMUtils.getLogger().debug("Ignore WSDMNW71ClientFaultFormatter invocation before RuntimeProcessingEnvironment is created");
                return wsdmContextObj;
            }

            wsdmContextObj = WSMUtils.invokeMethodOnObject(propertyContext, "getProperty", new Class[] {
                java.lang.String.class
            }, new Object[] {
                "WSDM_TRANSID"
            });
        }
        catch(Exception e)
        {
            WSMUtils.getLogger().debug("WSDMNW71ClientFaultFormatter.getMessageContext:" + e.toString());
        }
        return wsdmContextObj;
    }
}
