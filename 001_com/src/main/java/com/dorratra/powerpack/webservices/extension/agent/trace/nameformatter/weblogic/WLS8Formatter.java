/*
 * Names client stub calls from the traced stub. The service name is the stub's endpoint address,
 * and the namespace comes from WLS8StubImplTracer, falling back to the service name. The operation
 * is the string form of the first argument. No method returns null or an empty string.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.WLS8StubImplTracer;

import java.lang.reflect.Method;

public class WLS8Formatter extends ANameFormatter
{
	public WLS8Formatter(IAgent agent)
	{
		super(agent);
	}
	public String getNamespace(InvocationData data) 
	{
		Object stub = data.getInvocationObject();
		String namespaceURI = WLS8StubImplTracer.getNamespaceURI(stub);
		if ((namespaceURI == null) || (namespaceURI.equals(""))) {
			// getServiceName never returns null or empty, so the formatting below gets a non-null
			// value. A stub with no namespace therefore shares its service name.
			namespaceURI = getServiceName(data);
		}
		namespaceURI = WSMUtils.formatURLToBeResourceSafe(namespaceURI);
		// When no service name was found either, the value is UnknownService, which is reported as
		// UnknownNamespace here.
		if (namespaceURI.equals("UnknownService")) {
			namespaceURI = "UnknownNamespace";
		}
		return namespaceURI;
	}

	public String getOperationName(InvocationData data)
	{
		String name = null;
		try
		{
			Object operation = data.getInvocationParameterAsObject(0);
			name = WSMUtils.toString(operation);
		} catch (Throwable bomb) {
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", bomb);
		}
		if ((name == null) || (name.equals(""))) {
			name = "UnknownOperationName";
		}
		return name;
	}

	public String getServiceName(InvocationData data)
	{
		Object url = null;
		String name = null;
		try
		{
			Object stub = data.getInvocationObject();
			try
			{
				Class cl = stub.getClass();
				Method _getProperty = WSMUtils.find_GetPropertyWithStringArgMethod(cl);
				// The endpoint address is read as a stub property. Any Throwable here, including a
				// missing getProperty(String) method, switches to _getTargetEndpoint, but a null
				// property value does not.
				name = (String)_getProperty.invoke(stub, new Object[] { "javax.xml.rpc.service.endpoint.address" });
			}
			catch (Throwable e)
			{
				// Fall back to the stub's target endpoint
				url = WSMUtils.invokeMethodOnObject(stub, "_getTargetEndpoint");
				name = WSMUtils.toString(url);
			}
			name = WSMUtils.formatURLToBeResourceSafe(name);
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}
		if ((name == null) || (name.equals(""))) {
			name = "UnknownService";
		}
		return name;
	}
}
