/*
 * Derives names for a consumer call from its first parameter. getServiceName reads the
 * "javax.xml.rpc.service.endpoint.address" property through a String-argument getProperty method
 * that WSMUtils finds, then makes the value resource-safe. getOperation asks the parameter for its
 * operation and takes that operation's name. When that name is null, it uses the local part of the
 * operation's element QName instead. Failures go to WSMUtils.handleError and yield a placeholder.
 */
package com.dorratra.powerpack.webservices.formatter.consumer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.ANameFormatter;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WASFormatter extends ANameFormatter
{

	public WASFormatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public String getOperation(InvocationData invoData)
	{
		Object o = invoData.getInvocationParameterAsObject(0);
		String name = null;

		try
		{
			Object operation = WSMUtils.invokeMethodOnObject(o, "getOperation");
			
			name = (String) WSMUtils.invokeMethodOnObject( operation, "getName");
			// A null getName result triggers the QName path; if that also yields null, the
			// placeholder is returned.
			if (name == null)
			{
				name = getNameFromQName(operation);
			}
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
		}

		return name != null ? name : "UnknownOperationName";
	}

	public String getServiceName(InvocationData invoData)
	{
		String name = null;

		try
		{
			Object wlcontext = invoData.getInvocationParameterAsObject(0);

			Class cl = wlcontext.getClass();
			Method m = WSMUtils.findGetPropertyWithStringArgMethod(cl);
			// The key is wrapped in a String array, which Method.invoke takes as the argument list
			// itself, so getProperty receives the single string.
			Object value = m.invoke(wlcontext, new String[] { "javax.xml.rpc.service.endpoint.address" });

			name = WSMUtils.toString(value);
			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}

		return name != null ? name : "UnknownService";
	}
	
	/**
	 * Fallback operation name: the element QName's local part, converted with WSMUtils.toString.
	 * Exceptions propagate to getOperation's catch.
	 */
	private String getNameFromQName(Object operation) throws NoSuchMethodException, SecurityException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException
	{
		Object elementQName = WSMUtils.invokeMethodOnObject(operation, "getElementQName");
		Object localPart = WSMUtils.invokeMethodOnObject( elementQName, "getLocalPart");
		return WSMUtils.toString(localPart);
	}
}
