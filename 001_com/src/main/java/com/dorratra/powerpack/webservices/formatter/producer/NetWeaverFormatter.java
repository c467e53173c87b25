/*
 * Producer formatter that takes both names from the first parameter. The service name is the
 * transport object's getEntryPointID result, made resource-safe. For the operation, the same
 * parameter is cast directly to String. Exceptions are swallowed and the placeholders returned.
 */
package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.ANameFormatter;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;

public class NetWeaverFormatter extends ANameFormatter
{
	public NetWeaverFormatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public String getServiceName(InvocationData invoData)
	{
		String name = null;
		try
		{
			name = getEntryPointID(invoData);
			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable e)
		{
			// Ignore
		}

		return name != null ? name : "UnknownService";
	}

	private final static String getEntryPointID(InvocationData invoData) throws NoSuchMethodException,
			SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Object transport = invoData.getInvocationParameterAsObject(0);
		return (String) WSMUtils.invokeMethodOnObject( transport, "getEntryPointID");
	}

	public String getOperation(InvocationData invoData)
	{
		String name = null;
		try
		{
			// A non-String first parameter throws ClassCastException, which is caught and gives
			// "UnknownOperationName".
			name = (String) invoData.getInvocationParameterAsObject(0);
		}
		catch (Throwable e)
		{
			// Ignore
		}

		return name != null ? name : "UnknownOperationName";
	}

}
