/*
 * Names an HTTP client call for tracing from the URL of its third invocation parameter. That URL
 * serves as both the namespace and the service name, and the operation name is a fixed label.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

public class WilyClientGenericHTTPFormatter extends ANameFormatter {
 
    public WilyClientGenericHTTPFormatter(IAgent agent)
    {
        super(agent);
        WSMUtils.refreshLogLevels();
    }

   
    @Override
    public String getNamespace(InvocationData data) {
        // Parameter index 2 is expected to expose getURL. A failed call, or a null result whose
        // toString throws, is logged and falls back to 'UnknownNamespace'.
        Object context = data.getInvocationParameterAsObject(2);
        String namespaceURI = null;
        try {
            namespaceURI = WSMUtils.invokeMethodOnObject(context, "getURL").toString();
        }catch (Exception e) {
            WSMUtils.getLogger().error("WilyClientGenericHTTPFormatter getNamespace exception " + WSMUtils.dumpStackTrace(e));
        }
        if (namespaceURI == null || namespaceURI.equals(""))
            namespaceURI = "UnknownNamespace";
        return namespaceURI;
     }
    
    @Override
    public String getOperationName(InvocationData data) {
        // No operation is derived from the call, so every trace gets this label.
        String operationName = "UnknownOperationName";
        return operationName;
    }
    
    @Override
    public String getServiceName(InvocationData data) {
        String serviceName = getNamespace(data);
        return serviceName;
    }

}
