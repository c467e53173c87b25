/*
 * Producer formatter whose message context is the third invocation parameter. The service name
 * follows the context's operation to its port, then to that port's service, and takes the
 * service's name. The operation name is resolved as the comment in getOperation describes, after
 * which a "Response" suffix is cut off.
 */
package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

public class WLS8Formatter extends AFormatter
{
	public WLS8Formatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public String getServiceName(InvocationData invoData)
	{
		String name = null;

		try
		{
			Object context = getMessageContext(invoData);
			Object operation = WSMUtils.invokeMethodOnObject(context, "getOperation");
			Object port = WSMUtils.invokeMethodOnObject( operation, "getPort");
			Object service = WSMUtils.invokeMethodOnObject( port, "getService");
			name = (String) WSMUtils.invokeMethodOnObject( service, "getName");
			
			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}

		return name != null ? name : "UnknownService";
	}

	public String getOperation(InvocationData invoData)
	{
		// The operation name is taken from the first parameter (a string);
		// if that is null, fall back to the message context
		
		Object nameObj = invoData.getInvocationParameterAsObject(0);
		String operation = null;

		if (nameObj != null)
		{
			operation = (String) nameObj;
		}
		else
		{
			// Fall back to the message context
			try
			{
				Object context = getMessageContext(invoData);
				Object operationObj = WSMUtils.invokeMethodOnObject( context, "getOperation");
				operation = (String) WSMUtils.invokeMethodOnObject(operationObj, "getName");
			}
			catch (Throwable t)
			{
				WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
			}
		}

		if (operation != null)
		{
			// lastIndexOf finds the last occurrence anywhere, not only at the end. For example,
			// "getQuoteResponse" becomes "getQuote" and "getResponseTime" becomes "get". Because
			// the cut needs an index above 0, a bare "Response" is kept unchanged.
			int index = operation.lastIndexOf("Response");
			if (index > 0)
			{
				operation = operation.substring(0, index);
			}
		}

		return operation != null ? operation : "UnknownOperationName";
	}

	protected Object getMessageContext(InvocationData invoData)
	{
		// The context sits in the third parameter here, unlike the Axis and WAS producer
		// formatters, which read it from the first.
		Object context = invoData.getInvocationParameterAsObject(2);
		return context;
	}	

}
