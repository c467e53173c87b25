/*
 * Builds trace names for CXF client proxy calls by filling the {namespace}, {servicename} and
 * {operationname} placeholders in a template name. INameFormatter_format first calls populate,
 * which uses reflection to read the invoked Method (parameter 0), the client's endpoint address
 * and the binding operation's QName (parameter 1). populate stores the three values both in the
 * invocation data and in the client's request context, under the same keys. An "isPopulated" flag
 * in the invocation data limits this work to one successful pass per invocation. A failure is
 * passed to WSMUtils.handleException, and format then uses default names for whatever keys are
 * still unset.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.cxf;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class CXFClientProxyNameFormatter implements INameFormatter, KConstants {
	/**
	 * The agent supplies the feedback channel for debug logging and is passed to
	 * WSMUtils.handleException.
	 */
	private IAgent fAgent;

	public CXFClientProxyNameFormatter(IAgent agent) {
		this.fAgent = agent;
	}

	private IAgent getAgent() {
		return fAgent;
	}

	public void populate(InvocationData data) {
		try {
			// Only populate sets this flag, so a null value (first call) or false leads to the
			// reflective lookup below.
			Boolean isPopulated = (Boolean) data.get("isPopulated");
			if(isPopulated != null && isPopulated == true) {
				getAgent().IAgent_getModuleFeedback().debug("isPopulated namespace=" + (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey") + " operationName="
						+ (String) data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey"));
			} else {

				// get the method that was called on the servicehandle
				Method method = (Method) data.getInvocationParameterAsObject(0);
				// Parameter 0 must be a java.lang.reflect.Method, and its simple Java name becomes
				// the operation name; for example, a call to sayHello yields "sayHello".
				String operationname = method.getName();

				Object objClientProxy = data.getInvocationObject();

				// Each lookup uses getMethod by name, which resolves only public methods. A
				// missing method throws NoSuchMethodException, which the catch at the end of the
				// method handles.
				Object objClient = objClientProxy.getClass().getMethod("getClient").invoke(objClientProxy);
				Map mapRequestContext = (Map) objClient.getClass().getMethod("getRequestContext").invoke(objClient);

				//get service name
				Object endpoint = objClient.getClass().getMethod("getEndpoint").invoke(objClient);
				Object endpointInfo = endpoint.getClass().getMethod("getEndpointInfo").invoke(endpoint);
				Object address = endpointInfo.getClass().getMethod("getAddress").invoke(endpointInfo);

				// formatURLToBeResourceSafe may return null, and "UnknownSN" is stored in that
				// case, so format never sees a null service name after a successful pass.
				String serviceName = WSMUtils.formatURLToBeResourceSafe((String) address);
				if (serviceName == null)
					serviceName = "UnknownSN";
				// Putting the values in the request context makes them visible to code that reads
				// the same keys from a request context, such as
				// JBossServerNameFormatter.getOperationName.
				mapRequestContext.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", serviceName);
				data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", serviceName);
				
				//get namespace
				Object objBindingOperation = data.getInvocationParameterAsObject(1);
				// Parameter 1 must expose a public getName that returns an object with
				// getNamespaceURI. The resulting namespace may be null, and format then falls back
				// to the service name.
				Object opQName = objBindingOperation.getClass().getMethod("getName").invoke(objBindingOperation);
				String namespace= (String)WSMUtils.invokeMethodOnObject(opQName,"getNamespaceURI");			

				mapRequestContext.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);
				data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);

				mapRequestContext.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationname);
				data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationname);
				// The flag is set only after every value is stored. If any step above throws, the
				// flag stays unset and the next call retries the whole lookup.
				data.put("isPopulated", true);
				getAgent().IAgent_getModuleFeedback().debug("isPopulated2 namespace=" + (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey") + " operationName="
						+ (String) data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey"));
			}

		} catch (Exception e) {
			// The exception is swallowed, and format goes on with whichever keys were stored
			// before the failure.
			WSMUtils.handleException(getAgent(), "CXFClientProxyNameFormatter populate", e);
		}
	}

	public String INameFormatter_format(String name, InvocationData data) {
		// populate runs before the null check, so the invocation data is filled even when name is
		// null.
		populate(data);

		if (name == null)
			return null;

		String namespace = (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
		String serviceName = (String) data.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");
		String operationName = (String) data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");

		// Each placeholder is resolved only if it is present. For {namespace}, a null namespace
		// falls back to the service name and then to "UnknownNamespace"; for example, a null
		// namespace with service "svc" fills {namespace} with the sanitized "svc".
		if (name.indexOf("{namespace}", 0) >= 0) {
			if (namespace == null)
				namespace = serviceName;
			if (namespace == null)
				namespace = "UnknownNamespace";
			namespace = formatToBeResourceSafe(namespace);
			name = StringUtils.replace(name, "{namespace}", namespace);
		}

		// A stored "UnknownSN" is used as is; "UnknownService" applies only when populate never
		// stored a service name.
		if (name.indexOf("{servicename}", 0) >= 0) {
			if (serviceName == null)
				serviceName = "UnknownService";
			serviceName = formatToBeResourceSafe(serviceName);
			name = StringUtils.replace(name, "{servicename}", serviceName);
		}

		if (name.indexOf("{operationname}", 0) >= 0) {
			if (operationName == null)
				operationName = "UnknownOperationName";
			operationName = formatToBeResourceSafe(operationName);
			name = StringUtils.replace(name, "{operationname}", operationName);
		}

		return name;
	}

	/**
	 * Every character listed in kIllegalResourceChars is replaced with '_'. The method is static,
	 * so it can be used without an instance.
	 */
	public static String formatToBeResourceSafe(String value) {
		return StringUtils.replaceIllegalChars(value, kIllegalResourceChars, '_');
	}
}
