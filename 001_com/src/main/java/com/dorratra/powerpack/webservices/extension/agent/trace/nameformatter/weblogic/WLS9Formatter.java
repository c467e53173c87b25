/*
 * Names WebLogic client-side web service calls by reading the stub the call was made on, replacing
 * the namespace and service-name lookups inherited from WLS8Formatter. Both lookups use
 * reflection, so a missing method or property shows up as a caught exception rather than a compile
 * error. getNamespace walks from the stub's WsService property to the WSDL service QName. When
 * that yields nothing, it reuses getServiceName, whose value is the stub's endpoint address made
 * resource-safe.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.Method;

public class WLS9Formatter extends WLS8Formatter
{

    public WLS9Formatter(IAgent theAgent)
    {
        super(theAgent);
    }

    public String getNamespace(InvocationData invocationData)
    {
        String currNamespace = null;

        try
        {
            // get the object on which the method was invoked
            Object stub = invocationData.getInvocationObject();

            // resolve the namespace through the stub's WsService and its WSDL service QName
            Object svc = WSMUtils.invokeMethodOnObject(stub, "_getProperty", new Class[] {String.class}, new Object[] {"weblogic.wsee.ws.WsService"});
            Object serviceName = WSMUtils.invokeMethodOnObject(svc, "getWsdlService");
            Object qname = WSMUtils.invokeMethodOnObject(serviceName, "getName");

            currNamespace = (String)WSMUtils.invokeMethodOnObject(qname, "getNamespaceURI");
            currNamespace =  WSMUtils.formatURLToBeResourceSafe(currNamespace);
        } 
        catch (final Throwable t)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread());
            sb.append(" Caught unexpected exception while resolving web service operation namespace URI from ");
            sb.append(invocationData.getInvocationObject().getClass());
            sb.append(", ");
            sb.append(t);
            WSMUtils.getLogger().warn(sb.toString());            
        }
        
        // If the lookup failed or the URI is empty, the endpoint address is used instead. This
        // class's getServiceName never returns null or empty, so the equals check below cannot see
        // null unless a subclass overrides it.
        if (currNamespace == null || currNamespace.equals(""))
        {
            currNamespace = this.getServiceName(invocationData);
        }
        // When even the endpoint address is unknown, the service placeholder is swapped for the
        // namespace placeholder, so the name reads UnknownNamespace.
        if (currNamespace.equals("UnknownService"))
        {
            currNamespace = "UnknownNamespace";
        }

        return currNamespace;
    }

    public String getServiceName(InvocationData invocationData)
    {
        String currServiceName = null;
        try
        {
            // get the object on which the method was invoked
            Object stub = invocationData.getInvocationObject();
            Class stubClass = stub.getClass();

            // The _getProperty(String) method is looked up on the runtime stub class and invoked
            // reflectively with the JAX-RPC endpoint address key.
            Method _getPropertyMethod = WSMUtils.find_GetPropertyWithStringArgMethod(stubClass);
            Object serviceEndpointAddress = _getPropertyMethod.invoke(stub, new Object[] {"javax.xml.rpc.service.endpoint.address"});
            currServiceName = WSMUtils.toString(serviceEndpointAddress);
            currServiceName = WSMUtils.formatURLToBeResourceSafe(currServiceName);
        } 
        catch (final Throwable t)
        {
            WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
        }

        if (currServiceName == null || currServiceName.equals(""))
        {
            currServiceName = "UnknownService";
        }
        return currServiceName;
    }
}
