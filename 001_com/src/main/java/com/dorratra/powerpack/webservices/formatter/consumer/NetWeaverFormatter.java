/*
 * Reads the service and operation names for a consumer call from a configuration tree reached
 * through the call's first parameter. getBindingConfig asks that parameter for its "bindingConfig"
 * sub-context. getServiceName reads the "endpointUrl" property from that sub-context. getOperation
 * goes one level deeper into the "input" sub-context and reads "operationName". Failures are not
 * reported; only the placeholder name is returned.
 */
package com.dorratra.powerpack.webservices.formatter.consumer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.ANameFormatter;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetWeaverFormatter extends ANameFormatter
{
	/**
	 * Keys passed to getSubContext and getProperty; changing them changes which configuration
	 * entries are read.
	 */
	private static final String kInput = "input";
	private static final String kOperationName = "operationName";
	private static final String kEndpointUrl = "endpointUrl";
	private static final String kBindingConfig = "bindingConfig";

	public NetWeaverFormatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public String getServiceName(InvocationData invoData)
	{
		String name = null;
		try
		{
			Object configObj = getBindingConfig(invoData);

			Method m = WSMUtils.getMethodForObject(configObj, "getProperty", new Class[] { String.class });
			name = (String) m.invoke(configObj, kEndpointUrl);

			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable t)
		{
			// ignore.
		}
		return name != null ? name : "UnknownService";

	}

	/**
	 * Shared first step of both getters. The getSubContext(String) method is looked up on the
	 * runtime class of parameter 0, and any exception from the lookup or the call propagates to
	 * the caller's catch.
	 */
	private Object getBindingConfig(InvocationData invoData) throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Object invObj = invoData.getInvocationParameterAsObject(0);
		Method m = WSMUtils.getMethodForObject(invObj, "getSubContext", new Class[] { String.class });
		Object configObj = m.invoke(invObj, kBindingConfig);
		return configObj;
	}

	public String getOperation(InvocationData invoData)
	{
		String name = null;

		try
		{
			Object configObj = getBindingConfig(invoData);
			Method m = WSMUtils.getMethodForObject(configObj, "getSubContext", new Class[] { String.class });
			Object inputObj = m.invoke(configObj, kInput);
			m = WSMUtils.getMethodForObject(inputObj, "getProperty", new Class[] { String.class });
			// A null operationName property falls through to "UnknownOperationName".
			name = (String) m.invoke(inputObj, kOperationName);

		}
		catch (Throwable t)
		{
			// ignore.
		}
		
		return name != null ? name : "UnknownOperationName";
	}

}
