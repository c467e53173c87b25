/*
 * Names WebLogic server-side web service requests from the first traced parameter, which must
 * expose a dispatcher, properties and the methods reached through them. getNamespace and
 * getOperationName walk the same reflective chain, from dispatcher to WsMethod to operation QName,
 * and take its namespace URI or its local part. getServiceName instead reads an addressing or
 * endpoint-address property from that same parameter. Each lookup reports failures through
 * handleException and puts a placeholder in place of a null or blank result.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;

public class WLS9ServerFormatter extends ANameFormatter
{
    public WLS9ServerFormatter(IAgent agent)
    {
        super(agent);
        // Log levels are re-read each time one of these formatters is constructed.
        WSMUtils.refreshLogLevels();
    }
    
    /**
     * The namespace comes from the operation QName, not from the service QName that the
     * client-side WLS9Formatter uses.
     */
    public String getNamespace(InvocationData id)
    {
        // Get the first invocation parameter
        Object invocationParam = id.getInvocationParameterAsObject( 0 );
      
        String nameSpace = null;
        // Only Exception is caught, so an Error raised during the reflective calls propagates to
        // the caller.
        try 
        {
            Object serverSideDispatch = WSMUtils.invokeMethodOnObject(invocationParam,"getDispatcher");
            Object method = WSMUtils.invokeMethodOnObject(serverSideDispatch,"getWsMethod");
            Object qname = WSMUtils.invokeMethodOnObject(method, "getOperationName");
            nameSpace = (String)WSMUtils.invokeMethodOnObject(qname,"getNamespaceURI");
        }
        catch( Exception e )
        {
            WSMUtils.handleException( getAgent(), "WLS9ServerFormatter getNamespace exception ", e );    
        }
      
        // Because of the trim, a whitespace-only URI such as "  " also maps to the placeholder. A
        // non-blank value is returned untrimmed and is not made resource-safe.
        if( nameSpace == null || nameSpace.trim().length() == 0 )
        {
            return "UnknownNamespace";
        
        }
        else
        {
            return nameSpace;
        }
    }
  
    public String getOperationName(InvocationData id)
    {
        // Get the first invocation parameter
        Object invocationParam = id.getInvocationParameterAsObject( 0 );
        String opName = null;
        try 
        {
            Object serverSideDispatch = WSMUtils.invokeMethodOnObject(invocationParam, "getDispatcher");
            Object method = WSMUtils.invokeMethodOnObject(serverSideDispatch, "getWsMethod");
            Object qname = WSMUtils.invokeMethodOnObject(method, "getOperationName");
            opName = (String)WSMUtils.invokeMethodOnObject(qname, "getLocalPart");
        }
        catch( Exception e )
        {
            WSMUtils.handleException( getAgent(), "WLS9ServerFormatter getOperationName exception ", e );    
        }
      
        if( opName == null || opName.trim().length() == 0 )
        {
            return "UnknownOperationName";
        }
        else
        {
            return opName;
        }
    }
  
    public String getServiceName(InvocationData id)
    { 
        String serviceName =  null;
        try 
        {
            // Get the first invocation parameter
            Object invocationParam = id.getInvocationParameterAsObject( 0 );              
            
            // The WS-Addressing To property takes precedence over the JAX-RPC endpoint address. If
            // neither property is present, serviceName stays null. A null Boolean from
            // containsProperty throws on unboxing and ends in the catch below.
            if( ( (Boolean) WSMUtils.invokeMethodOnObject( invocationParam, "containsProperty", new Class[]{String.class}, new Object[]{"weblogic.wsee.addressing.To"})).booleanValue()) {
                serviceName =   (String) WSMUtils.invokeMethodOnObject( invocationParam, "getProperty", new Class[] {String.class} , new Object[]{"weblogic.wsee.addressing.To"});
            } else if( ( (Boolean) WSMUtils.invokeMethodOnObject( invocationParam, "containsProperty", new Class[]{String.class},new Object[]{"javax.xml.rpc.service.endpoint.address"})).booleanValue() ) {
                serviceName =   (String) WSMUtils.invokeMethodOnObject( invocationParam, "getProperty", new Class[]{String.class},new Object[]{"javax.xml.rpc.service.endpoint.address"});
            }
           
        }
        catch( Exception e )
        {
            WSMUtils.handleException( getAgent(), "WLS9ServerFormatter getServiceName exception ", e );    
        }
      
        // A missing or blank address yields the UnknownNamespace placeholder.
        if( serviceName == null || serviceName.trim().length() == 0 )
        {
            return "UnknownNamespace";
        }
        else
        {
            return serviceName;
        }
    }
}
