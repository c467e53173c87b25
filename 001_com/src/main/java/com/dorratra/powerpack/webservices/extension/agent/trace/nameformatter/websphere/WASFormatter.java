/*
 * Resolves namespace, operation and service names for WebSphere web-service calls by reflecting on
 * the first invocation parameter, with nothing cached between calls. getNamespace and
 * getOperationName both start from that object's getOperation(). getServiceName reads the
 * javax.xml.rpc.service.endpoint.address property through the method returned by
 * WSMUtils.findGetPropertyWithStringArgMethod. Errors go to WSMUtils.handleError, and empty
 * results fall back to UnknownNamespace, UnknownOperationName or UnknownService.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

public class WASFormatter extends ANameFormatter {

	public static final String kgetOptionsAccessorMethod = "getOptions";
	public static final String kgetOptionAccessorMethod = "getOption";

	public WASFormatter(IAgent agent) {
		super(agent);
	}

	/**
	 * @param invocData InvocationData
	 * @return namespace
	 */
	public String getNamespace(InvocationData invocData) {
		// Sources are tried in order until one gives a non-empty string. First comes the
		// targetNamespace entry of the options map, then getOption with targetNamespace found in
		// the operation's class hierarchy. After that come the element QName's namespace URI and,
		// last, the endpoint address property.
		String namespace = null;
		try {
			Object targetObj = invocData.getInvocationParameterAsObject(0);
			Object operation = WSMUtils.invokeMethodOnObject(targetObj,
					"getOperation");

			if (namespace == null || namespace.equals("")) {
				Object customData = WSMUtils.invokeMethodOnObject(operation,
						"getOptions");
				// A null options map is skipped, so the later fallbacks are still tried.
				Iterator i = customData != null ? ((Map) customData).entrySet().iterator() : null;
				if (i != null) {
					while (i.hasNext()) {
						Map.Entry e = (Map.Entry) i.next();
						// Keys are compared with equals against the string, so only an entry whose
						// key is exactly targetNamespace is taken.
						if (e.getKey().equals("targetNamespace")) {
							namespace = e.getValue().toString();
						}
					}
				}
			}

			if (namespace == null || namespace.equals("")) {
				Object customData = (String) WSMUtils.invokeMethodOnObjectInClassHierarchy(
						operation, "getOption", new Class[] { String.class },
						new Object[] { "targetNamespace" });
				namespace = customData != null ? customData.toString() : null;
			}
			// Only these last two sources pass through formatURLToBeResourceSafe; values from the
			// options map or getOption are returned as found.
			if (namespace == null || namespace.equals("")) {
				Object elementQName = WSMUtils.invokeMethodOnObject(operation,
						"getElementQName");
				namespace = (String) WSMUtils.invokeMethodOnObject(elementQName,
						"getNamespaceURI");
				if (namespace == null || namespace.equals("")) {
					Class cl = targetObj.getClass();
					// The String array is passed as the reflective argument array itself, so the
					// method receives one argument, the endpoint address key.
					Method m =WSMUtils.findGetPropertyWithStringArgMethod(cl);
					namespace = (String) m.invoke(targetObj,
							new String[] { "javax.xml.rpc.service.endpoint.address" });
				}
				namespace = WSMUtils.formatURLToBeResourceSafe(namespace);
			}
		} catch (Throwable t) {
			// The error is reported, and whatever namespace was reached before the failure,
			// possibly null, goes on to the placeholder check.
			WSMUtils.handleError(getAgent(),
					"WebServices_Error_Determining_Service_Name", t);
		}

		if (namespace == null || namespace.equals("")) {
			namespace = "UnknownNamespace";
		}
		return namespace;
	}

	/**
	 * @param invocData InvocationData 
	 * @return operationName
	 */
	public String getOperationName(InvocationData invocData) {
		String operationName = null;

		try {
			Object targetObj = invocData.getInvocationParameterAsObject(0);
			Object operation = WSMUtils.invokeMethodOnObject(targetObj,
					"getOperation");
			operationName = (String) WSMUtils.invokeMethodOnObject(operation,
					"getName");
			// Only a null from getName falls back to the element QName's local part. An empty
			// string is not retried and ends as UnknownOperationName.
			if (operationName == null) {
				operationName = getNameFromQName(operation);
			}
		} catch (Throwable t) {
			WSMUtils.handleError(getAgent(),
					"WebServices_Error_Determining_Operation_Name", t);
		}

		if (operationName == null || operationName.equals("")) {
			operationName = "UnknownOperationName";
		}

		return operationName;
	}

	/**
	 * @param invocData InvocationData 
	 * @return serviceName
	 */
	public String getServiceName(InvocationData invocData) {
		String name = null;

		try {
			Object wlcontext = invocData.getInvocationParameterAsObject(0);

			Class cl = wlcontext.getClass();
			Method m =  WSMUtils.findGetPropertyWithStringArgMethod(cl);
			// The endpoint address value is turned into a string by WSMUtils.toString and then
			// made resource-safe, and it serves as the service name.
			Object value = m.invoke(wlcontext, new String[] { "javax.xml.rpc.service.endpoint.address" });
			name = WSMUtils.toString(value);
			name =	WSMUtils.formatURLToBeResourceSafe(name);
		} catch (Throwable t) {
			WSMUtils.handleError(getAgent(),
					"WebServices_Error_Determining_Service_Name", t);
		}

		// Because of trim(), an address made only of whitespace also counts as empty.
		if (name == null || name.trim().equals(""))
			name = "UnknownService";

		return name;
	}

	/**
	 * Reads getElementQName().getLocalPart() and converts it with WSMUtils.toString, and any
	 * reflection exception propagates to the caller's catch.
	 */
	private String getNameFromQName(Object operation) throws NoSuchMethodException,
			SecurityException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Object elementQName = WSMUtils.invokeMethodOnObject(operation, "getElementQName");
		Object localPart = WSMUtils.invokeMethodOnObject(elementQName, "getLocalPart");
		return WSMUtils.toString(localPart);

	}

}
