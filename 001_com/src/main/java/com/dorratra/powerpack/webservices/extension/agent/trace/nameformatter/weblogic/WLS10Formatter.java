/*
 * Derives trace names from the message packet passed as the first argument of the traced call. The
 * operation and namespace are the payload local part and the payload namespace URI of that
 * packet's message, each read by reflection and then made resource-safe. Both name methods get the
 * packet through getPacket, and on any failure or empty result they fall back to UnknownService.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.Field;

public class WLS10Formatter extends WLS8Formatter
{
	private Object wSDLPort = null;
	private Class wSDLPortClass = null;

	public WLS10Formatter(IAgent agent) {
		super(agent);
	}

	/**
	 * Returns the first invocation parameter. If reading it throws, the error is reported through
	 * the agent and null is returned, which the name methods treat as having no packet.
	 */
	protected Object getPacket(InvocationData data)
	{
	    try
	    {
	    	return data.getInvocationParameterAsObject(0);
	    }
	    catch(Throwable t)
	    {
	      WSMUtils.handleError(getAgent(), "WebServices_Error_Retrieving_Message_Context", t);
	    }
	    return null;			
	}

	
	@Override
	public String getOperationName(InvocationData data)
	{
		 String name=null;
		    try
		    {
		    	WSMUtils.getLogger().debug("WLS10Formatter getOperationName");
		    	Object context = getPacket(data);
		    	if (context != null) {
		    		// This is the reflective chain packet.getMessage().getPayloadLocalPart(). A
		    		// null message or local part makes the next call throw, and the catch below
		    		// then leaves the name null so that the fallback applies.
		    		Object message = WSMUtils.invokeMethodOnObject(context, "getMessage");
		    		Object localPart = WSMUtils.invokeMethodOnObject(message, "getPayloadLocalPart");
		    		name = localPart.toString();
		    		name = WSMUtils.formatURLToBeResourceSafe(name);
		    		WSMUtils.getLogger().debug("WLS10Formatter getOperationName name="+name);
		    	}
		    }
		    catch(Throwable t)
		    {
		    	WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);	
		    }
		    if ((name==null) || (name.equals("")) ) {
		    	name="UnknownService";
		    }
		    return name;		
	}

	private void populatePort(Object packet) throws Exception
	{
		Class packetClass = packet.getClass();
		Field field = packetClass.getDeclaredField("endpoint");
		Object wSEndpoint = field.get(packet);
		wSDLPort = WSMUtils.invokeMethodOnObject(wSEndpoint, "getPort");
		wSDLPortClass = wSDLPort.getClass();
	}
	
	@Override
	 public String getNamespace(final InvocationData data)
	{
		    String name=null;
			WSMUtils.getLogger().debug("WLS10Formatter getNamespace");
		    try
		    {
			    Object context = getPacket(data);
				if (context != null) {
		    		Object message = WSMUtils.invokeMethodOnObject(context, "getMessage");
		    		// This uses the same chain as the operation name, with getPayloadNamespaceURI
		    		// in place of getPayloadLocalPart.
		    		Object localPart = WSMUtils.invokeMethodOnObject(message, "getPayloadNamespaceURI");
		    		name = localPart.toString();
		    		name = WSMUtils.formatURLToBeResourceSafe(name);
				}
		    }
		    catch(Throwable t)
		    {
		      WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);	
		    }
		    WSMUtils.getLogger().debug("WLS10Formatter getNamespace="+name);
		    if ((name==null) || (name.equals("")) ) {
		    	name="UnknownService";
		    }
		    return name;				     
	}
	
}
