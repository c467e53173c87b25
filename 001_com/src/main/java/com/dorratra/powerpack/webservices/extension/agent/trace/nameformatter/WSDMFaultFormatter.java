/*
 * Builds fault-trace names by reading the service name, operation namespace and operation name
 * reflectively from a context object and substituting them into the {servicename}, {namespace} and
 * {operationname} placeholders. Each getter obtains that object from getMessageContext, which here
 * returns invocation parameter 0 and which subclasses override to locate a different object. The
 * getters then call no-argument methods on whatever it returns. Any failure is reported through
 * WSMUtils.handleError and turns into an Unknown placeholder, so a failed lookup still yields a
 * name.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WSDMFaultFormatter extends ANameFormatter implements IWSNameFormatter, KConstants {

	private final IAgent fAgent;
	
	
	public WSDMFaultFormatter(IAgent agent) {
		super(agent);
		this.fAgent = agent;
	}
	public IAgent getAgent() {
		return fAgent;
	}
	/**
	 * 
	 * @param data
	 * @return The name of the service
	 */
	public String getServiceName(InvocationData data)
	{
		Object	o;
		Class	cl ;
		Method	getProperty;
		Object	value;
		String	name = null;

		
		// A null context makes o.getClass() throw; catching Throwable turns that, a missing
		// getServiceName method, or an error inside it into the UnknownService fallback.
		try
		{
			o = getMessageContext(data);
			cl = o.getClass();
			getProperty = cl.getMethod("getServiceName");
			value = getProperty.invoke(o);
			
			if(value != null) {
				name=WSMUtils.formatSOAPFaultURLToBeResourceSafe(value.toString());
			}
		}
		catch(Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}		
		
        // Null and empty results both map to UnknownService, so this method only returns a
        // non-empty string.
        return ((name == null) || name.equals("")) 
                ? "UnknownService" 
                : name;

	}
	/**
	 * 
	 * @param data
	 * @return The namespace
	 */
	public String getNamespace(InvocationData data)
	{
		Object	o;
		Class	cl ;
		Method	getProperty;
		Object	value;
		String	name = null;
		
		try
		{
			o = getMessageContext(data);
			cl = o.getClass();
			// The namespace comes from getOperationNameSpace; failures are reported under the
			// service-name message key and default to UnknownService.
			getProperty = cl.getMethod("getOperationNameSpace");
			value = getProperty.invoke(o);
			
			if(value != null) {
				name=WSMUtils.formatSOAPFaultURLToBeResourceSafe(value.toString());
			}
		}
		catch(Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}		
		
        return ((name == null) || name.equals("")) 
                ? "UnknownService" 
                : name;
	}
	
	/**
	 * 
	 * @param data
	 * @return The message context or a null value
	 * @throws RuntimeException
	 */
	protected Object getMessageContext(InvocationData data) throws RuntimeException
	{
		Object		context;
		
		// Subclasses override this to find the context elsewhere and may return null; every getter
		// dereferences the result inside its try block, so null ends in a fallback value.
		context = data.getInvocationParameterAsObject(0);     
		return context;
	}
	
	protected Object getOperationDesc (InvocationData data) throws NoSuchMethodException, NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Object		context;
		Object		operationDesc;
		
		context = getMessageContext(data);
		// getOperation is invoked on the same context, but unlike the getters this method lets
		// reflective exceptions propagate to its caller.
		operationDesc = WSMUtils.invokeMethodOnObject(context, "getOperation");
		
		return operationDesc;
	}
	/**
	 * 
	 * @param data
	 * @return The operation name
	 */
	public String getOperationName(InvocationData data)
	{
		Object		context;
		Class		cl;
		Method		getProperty;
		Object		value;	
		String		name = null;
		
		try
		{
			context = getMessageContext(data);
			cl = context.getClass();
			getProperty = cl.getMethod("getOperationName");  
			value = getProperty.invoke(context);
			// A null getOperationName result throws on toString here and is caught, giving
			// UnknownOperationName.
			name = value.toString();
			name = WSMUtils.formatSOAPFaultURLToBeResourceSafe(name);
		}
		catch(Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
		}		
		
        return ((name == null) || name.equals("")) 
                ? "UnknownOperationName" 
                : name;
	}
	
	public String INameFormatter_format(String name, InvocationData data)
	{
		String	namespace = null;
		String  operationName = null;
		String  serviceName = null;
		
		// A null name is returned unchanged.
		if(name != null)						// just in case
		{
			//format service name
			if (name.indexOf("{servicename}", 0) >= 0)
			{
				// Each getter runs only when its placeholder appears, so a name without
				// placeholders never touches the invocation parameters.
				serviceName= getServiceName(data);
				name= StringUtils.replace(name, "{servicename}", serviceName);
			}
			//format namespace
			if (name.indexOf("{namespace}", 0) >= 0)
			{
				namespace = getNamespace (data); 
				name = StringUtils.replace(name, "{namespace}", namespace);
			}
			//format operation name
			if(name.indexOf("{operationname}", 0) >= 0)
			{				
				operationName = getOperationName(data);
				name = StringUtils.replace(name, "{operationname}", operationName);
			}
		}			

		return name;
	}		
	
}
