/*
 * Names a consumer call made on a stub. The operation is the first parameter converted with
 * WSMUtils.toString. The service is the stub's endpoint address property, read through a
 * _getProperty(String) method that WSMUtils finds. If that property read throws, the stub's
 * _getTargetEndpoint value is used instead, and either result goes through
 * formatURLToBeResourceSafe.
 */
package com.dorratra.powerpack.webservices.formatter.consumer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.ANameFormatter;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.Method;

public class WLS8Formatter extends ANameFormatter
{

	public WLS8Formatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public String getOperation(InvocationData invoData)
	{
		String name = null;
		
		try
		{
			Object o = invoData.getInvocationParameterAsObject(0);
			name = WSMUtils.toString( o );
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
			Object stub = invoData.getInvocationObject();

			// Inner try: any Throwable from the property lookup triggers the fallback, while a
			// failure inside the fallback reaches the outer catch and handleError.
			try
			{
				Class cl = stub.getClass();
				Method _getProperty = WSMUtils.find_GetPropertyWithStringArgMethod(cl);
				name = (String) _getProperty
						.invoke(stub, new String[] { "javax.xml.rpc.service.endpoint.address" });
			}
			catch (Throwable e)
			{
				// ignore, just try url
				Object url = WSMUtils.invokeMethodOnObject( stub, "_getTargetEndpoint");
				name = WSMUtils.toString(url);
			}

			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}
		return name != null ? name : "UnknownService";
	}
}
