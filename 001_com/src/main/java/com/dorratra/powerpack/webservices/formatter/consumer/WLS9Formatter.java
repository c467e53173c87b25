/*
 * Inherits the operation naming of the consumer WLS8Formatter and overrides only the service name.
 * The endpoint address is read through the stub's _getProperty(String) method with no
 * _getTargetEndpoint fallback, so a failed read is reported through handleError and returns
 * "UnknownService".
 */
package com.dorratra.powerpack.webservices.formatter.consumer;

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

	public String getServiceName(InvocationData invoData)
	{
		String name = null;
		try
		{
			Object stub = invoData.getInvocationObject();
			Class stubClass = stub.getClass();
			Method _getProperty = WSMUtils.find_GetPropertyWithStringArgMethod(stubClass);
			Object url = _getProperty.invoke(stub, new String[] { "javax.xml.rpc.service.endpoint.address"});
			// The property value is converted with WSMUtils.toString rather than cast to String.
			String urlString = WSMUtils.toString(url);
			name = WSMUtils.formatURLToBeResourceSafe(urlString);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}
		return name != null ? name : "UnknownService";
	}

}
