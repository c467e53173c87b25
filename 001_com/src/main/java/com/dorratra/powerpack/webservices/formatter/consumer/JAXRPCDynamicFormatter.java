/*
 * Names a dynamic JAX-RPC client call. The service name is the invocation object's target endpoint
 * address, passed through WSMUtils.toString and then WSMUtils.formatURLToBeResourceSafe. The
 * operation name is the local part of the object's operation name. Each getter hands any Throwable
 * to WSMUtils.handleError with a message key and returns a fixed placeholder when no name was
 * found.
 */
package com.dorratra.powerpack.webservices.formatter.consumer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.ANameFormatter;
import com.dorratra.powerpack.webservices.WSMUtils;

public class JAXRPCDynamicFormatter extends ANameFormatter
{
	public JAXRPCDynamicFormatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public final String getServiceName(InvocationData invoData)
	{
		String name = null;

		try
		{
			Object invObj = invoData.getInvocationObject();

			// The invocation object is the dynamic call; its target endpoint address names the service
			Object value = WSMUtils.invokeMethodOnObject(invObj, "getTargetEndpointAddress");

			name = WSMUtils.toString(value);
			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}

		return name != null ? name : "UnknownService";
	}

	public final String getOperation(InvocationData invoData)
	{
		String name = null;

		try
		{
			Object invObj = invoData.getInvocationObject();

			Object qname = WSMUtils.invokeMethodOnObject(invObj, "getOperationName");
			// The local part is cast to String, so a value of any other type throws
			// ClassCastException, which the catch below reports.
			name = (String) WSMUtils.invokeMethodOnObject(qname, "getLocalPart");
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
		}

		return name != null ? name : "UnknownOperationName";
	}
}
