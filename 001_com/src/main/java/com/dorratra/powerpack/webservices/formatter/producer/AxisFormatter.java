/*
 * Producer formatter. The service name is the public getName result of the invocation object. The
 * operation name is the name of the operation descriptor that the message context in the first
 * parameter returns from getOperation. It overrides the inherited SOAP-element operation lookup,
 * so getLocalName is not used here. Both getters report failures through handleError and fall back
 * to placeholders.
 */
package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AxisFormatter extends AFormatter
{

	public AxisFormatter(IAgent theAgent)
	{
		super(theAgent);
	}
	
	public String getServiceName(InvocationData invoData)
	{
		String name = null;
		try
		{
			Object o = invoData.getInvocationObject();

			Class cl = o.getClass();	
			// Class.getMethod finds only public methods, including inherited ones; a missing
			// method throws NoSuchMethodException into the catch.
			Method getNameMethod = cl.getMethod("getName", new Class[] { });
			name = (String) getNameMethod.invoke(o, new Object[] { });
			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}
		
		return name != null ? name : "UnknownService";
	}
	
	protected Object getMessageContext(InvocationData invoData) throws RuntimeException
	{
		Object context = invoData.getInvocationParameterAsObject(0);
		return context;
	}
		
	protected Object getOperationDesc(InvocationData invoData) throws NoSuchMethodException, NoSuchFieldException,
		SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Object context = getMessageContext(invoData);
		Object operationDesc = WSMUtils.invokeMethodOnObject( context, "getOperation");
		return operationDesc;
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
