/*
 * Producer formatter that reads both names from the message context in the first parameter. The
 * service name is the context's "path" property when non-null, otherwise the name of the parent of
 * its operation descriptor. The operation name comes from getOperationDesc, which uses the
 * context's getOperation. When that is null, it follows the SOAP envelope in the second parameter
 * through its body and request/response to an operation. Failures go to handleError and give
 * placeholders.
 */
package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WAS5Formatter extends AFormatter
{

	public WAS5Formatter(IAgent theAgent)
	{
		super(theAgent);
	}
	
	public String getServiceName(InvocationData invoData)
	{
		String name = null;
		
		try
		{
			// use the "path" property if present, otherwise the name of the operation's parent port
			String serviceName = null;
			Object o = invoData.getInvocationParameterAsObject(0); 
	
			Class cl = o.getClass();
			Method getProperty = WSMUtils.findGetPropertyWithStringArgMethod(cl);
			// The key is wrapped in a String array, which Method.invoke treats as the argument
			// list, so getProperty receives "path" alone.
			Object servicePath = getProperty.invoke(o, new String[] { "path" });
			if (servicePath != null)
			{
				serviceName = WSMUtils.toString(servicePath);
			}
			else
			{
				Object opdes = WSMUtils.invokeMethodOnObject( o, "getOperation");
				Object portDesc = WSMUtils.invokeMethodOnObject( opdes, "getParent");
				// Cast to String; a name of any other type lands in the catch.
				serviceName = (String) WSMUtils.invokeMethodOnObject( portDesc, "getName");
			}
			name = WSMUtils.formatURLToBeResourceSafe(serviceName);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}
		
		return name != null ? name : "UnknownService";
	}
			
	/**
	 * Subclasses may replace this lookup; getOperation below calls it polymorphically.
	 */
	protected Object getOperationDesc(InvocationData invoData) throws NoSuchMethodException, NoSuchFieldException,
			SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Object context = getMessageContext(invoData);
		Object operation = WSMUtils.invokeMethodOnObject( context, "getOperation");
		if (operation == null)
		{
			// Reached only when the context has no operation; the second parameter is then treated
			// as the SOAP envelope.
			Object soapEnvelope = invoData.getInvocationParameterAsObject(1);
		
			Object body = WSMUtils.invokeMethodOnObject( soapEnvelope, "getBody");
			Object reqRes = WSMUtils.invokeMethodOnObject( body, "getRequestResponse");
			operation = WSMUtils.invokeMethodOnObject( reqRes, "getOperation");
		}

		return operation;
	}

	protected Object getMessageContext(InvocationData invoData) throws RuntimeException
	{
		Object context = invoData.getInvocationParameterAsObject(0);
		return context;
	}

	public String getOperation(InvocationData invoData)
	{
		String name = null;
		try
		{
			Object operation = getOperationDesc(invoData);
			name = (String) WSMUtils.invokeMethodOnObject( operation, "getName");
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
		}
		return name != null ? name : "UnknownOperationName";
	}

}
