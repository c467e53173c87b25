/*
 * Keeps the WAS5Formatter service naming and getOperation. The operation descriptor comes only
 * from the message context's getOperation, with no SOAP envelope fallback, so the inherited
 * getOperation has no second source for the name.
 */
package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;

public class WAS6Formatter extends WAS5Formatter
{

	public WAS6Formatter(IAgent theAgent)
	{
		super(theAgent);
	}
	
	protected Object getOperationDesc(InvocationData invoData) throws NoSuchMethodException, NoSuchFieldException,
			SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Object context = getMessageContext(invoData);
		Object operationDesc = WSMUtils.invokeMethodOnObject(context, "getOperation");
	
		return operationDesc;
	}
	

}
