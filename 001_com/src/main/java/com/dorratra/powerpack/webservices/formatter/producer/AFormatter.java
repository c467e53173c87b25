/*
 * Base for producer-side formatters that take the operation name from the incoming SOAP message.
 * Subclasses supply getMessageContext. getOperation passes that context to getLocalName, which
 * calls getMessage on it and hands the message to SOAPUtils.getMessageElement. It then returns the
 * local name of that element's name. The two debug methods walk the property names of a context,
 * or the names of an object, and write each key and value to the agent's module feedback at info
 * level.
 */
package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.ANameFormatter;
import com.dorratra.powerpack.webservices.SOAPUtils;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public abstract class AFormatter extends ANameFormatter
{
	public AFormatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public String getOperation(InvocationData invoData)
	{
		String name = null;
		try
		{
			Object context = getMessageContext(invoData);
			// A null context skips the lookup and gives "UnknownOperationName" without reporting
			// an error.
			if (context != null)
			{
				name = getLocalName(context);
			}
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
		}
		return name != null ? name : "UnknownOperationName";
	}

	/**
	 * Returns null when SOAPUtils finds no message element. The local name is cast to String, so
	 * any other type throws ClassCastException, which getOperation catches.
	 */
	protected String getLocalName(Object context) throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		String name = null;
		Object message = getMessage(context);
		Object messageElement = null;
		
		messageElement = SOAPUtils.getMessageElement( message );
		if (messageElement != null)
		{
			Object elementName = WSMUtils.invokeMethodOnObject( messageElement, "getElementName");
			Object localName = WSMUtils.invokeMethodOnObject( elementName, "getLocalName");
			name = (String) localName;
		}

		return name;
	}

	/**
	 * Overridable hook; the default asks the context for its getMessage result.
	 */
	protected Object getMessage(Object messageContext) throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		return WSMUtils.invokeMethodOnObject(messageContext, "getMessage");
	}

	/**
	 * Each subclass decides which invocation parameter holds the message context.
	 */
	protected abstract Object getMessageContext(InvocationData data);
	
	/**
	 * Expects the context to offer getPropertyNames returning an Iterator, plus a public
	 * getProperty(String). Any reflection exception propagates to the caller.
	 */
	protected void debug(InvocationData invoData) throws NoSuchMethodException, NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, AgentNotAvailableException
	{
		Object o = getMessageContext(invoData);
		
		Class cl = o.getClass();	
		Iterator i = (Iterator)WSMUtils.invokeMethodOnObject(o, "getPropertyNames");
		while (i.hasNext())
		{
			Object key = i.next();
			String keyString = (String)WSMUtils.invokeMethodOnObject( key, "toString");
			
			// The method is looked up again on every iteration; cl is the context's runtime class.
			Method getProperty = cl.getMethod("getProperty", new Class[] { String.class });
			Object value = getProperty.invoke(o, new Object[] { key });
			String valueString = (String)WSMUtils.invokeMethodOnObject( value, "toString");
			AgentShim.getAgent().IAgent_getModuleFeedback().info("Key: " + keyString + "::: Value " + valueString);
		}
	}

	protected void debug(Object o) throws NoSuchMethodException, NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, AgentNotAvailableException
	{
		Class cl = o.getClass();	
		Iterator i = (Iterator)WSMUtils.invokeMethodOnObject(o, "names");
		while (i.hasNext())
		{
			Object key = i.next();
			String keyString = (String)WSMUtils.invokeMethodOnObject( key, "toString");
			
			// Looks up get using the key's exact runtime class as the parameter type. A get method
			// declared with a supertype parameter, such as Object, is therefore not matched, and
			// getMethod throws NoSuchMethodException.
			Method getProperty = cl.getMethod("get",  new Class [] { key.getClass() });
			Object value = getProperty.invoke(o, new Object[] { key });
			String valueString = (String)WSMUtils.invokeMethodOnObject( value, "toString");
			AgentShim.getAgent().IAgent_getModuleFeedback().info("Key: " + keyString + "::: Value " + valueString);
		}
	}	
}
