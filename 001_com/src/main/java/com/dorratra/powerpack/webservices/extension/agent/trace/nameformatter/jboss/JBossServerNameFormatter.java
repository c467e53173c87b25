/*
 * Resolves the service address, namespace URI and operation name of server-side JBossWS
 * invocations, using reflection throughout. Each getter first returns any non-null value found in
 * WSNameCache; otherwise it derives the value and stores its result there, even when that result
 * is null. JBossInitialServerNameFormatter clears the cache before its getServiceName and
 * getNamespace calls. The main source is the operation metadata, reached through getMessageContext
 * (an attachment of invocation parameter 1's invocation context) and getOperationMetaData. When
 * that metadata is missing, a QName from getQName or from the SOAP message is parsed from its
 * "{namespace}localPart" string form. getNamespace also caches the operation name it finds, so a
 * later getOperationName can return it at once.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.jboss;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.Map;

/**
 *
 * Furnishes Name formatter for Server side web services invocation handling on JBossWS.
 * 
 */
public class JBossServerNameFormatter extends ANameFormatter {

	/**
	 * The logger is taken from the agent once, in the constructor, and is used for debug output in
	 * the lookup helpers.
	 */
	private IModuleFeedbackChannel logger = null;

	public JBossServerNameFormatter(IAgent agent) {
		super(agent);
		logger = agent.IAgent_getModuleFeedback();
	}

	public String getServiceName(InvocationData data) {

		String serviceURI = null;

		try {
			// Become resilient from multiple and repeated attempt to read service/ namespace/ operation names
			// from "invocation-data" utilities, by verifying cache of web service names, from JBossInitialServerNameFormatter
			// method, that executed just preceding this method.
			serviceURI = WSNameCache.getServiceName();
			// Only null skips the cache, so a cached empty string is returned as is instead of
			// becoming "UnknownService".
			if (serviceURI != null) {
				return serviceURI;
			}

			// The address is reached through the chain operation metadata, endpoint metadata,
			// endpoint, getAddress. Without a message context, serviceURI stays null.
			Object operationMetaData = getOperationMetaData(data);

			if (operationMetaData != null) {
				Object endpointMetaData = WSMUtils.invokeMethodOnObject(operationMetaData, "getEndpointMetaData");
				Object endpoint = WSMUtils.invokeMethodOnObject(endpointMetaData, "getEndpoint");
				serviceURI = (String) WSMUtils.invokeMethodOnObject(endpoint, "getAddress");
			}
		} catch (Throwable bomb) {
			// Throwable is caught, errors included, and serviceURI keeps whatever was assigned
			// before the failure.
			String message = Thread.currentThread() + "JBossServerNameFormatter:: Caught unexpected exception while resolving web servicename" + bomb;
			WSMUtils.handleException(getAgent(), message, bomb);
		}
		// This info message is logged on each lookup that misses the cache.
		getAgent().IAgent_getModuleFeedback().info("serviceURI = " + serviceURI);
		// Cache the service name
		WSNameCache.setServiceName(serviceURI);

		// The cache keeps the raw value, but the caller gets "UnknownService" for null or empty.
		return ((serviceURI != null) && !(serviceURI.equals(""))) ? serviceURI : "UnknownService";
	}

	/**
	 * Returns null when there is no message context. Reflection failures inside are swallowed, so
	 * no exception leaves this method in practice.
	 */
	public Object getOperationMetaData(InvocationData data) throws Exception {
		Object result = null;
		Object messageContext = getMessageContext(data);

		if (messageContext == null) {
			logger.debug("JBossServerNameFormatter getOperationMetaData (messageContext == null)");
			return null;
		}
		try {
			result = WSMUtils.invokeMethodOnObject(messageContext, "getOperationMetaData");
		} catch (Throwable bomb) {
		}
		return result;
	}

	/**
	 * The namespace comes from the operation metadata, or else from getQName. If either the
	 * namespace or the operation name is still missing, both are taken from the SOAP message.
	 */
	public String getNamespace(InvocationData data) {
		String namespaceURI = null;
		String operationName = null;

		try {

			// Become resilient from multiple and repeated attempt to read service/ namespace/ operation names
			// from "invocation-data" utilities, by verifying cache of web service names, from JBossInitialServerNameFormatter
			// method, that executed just preceding this method.
			namespaceURI = WSNameCache.getNamespaceURI();
			if (namespaceURI != null) {
				return namespaceURI;
			}
			Object operationMetaData = null;
			operationMetaData = getOperationMetaData(data);
			Object qName = null;
			if (operationMetaData != null) {
				try {
					// If any call here throws, the values set before it are kept; for example, a
					// namespace found before getJavaName fails stays set.
					qName = WSMUtils.invokeMethodOnObject(operationMetaData, "getQName");
					namespaceURI = (String) WSMUtils.invokeMethodOnObject(qName, "getNamespaceURI");
					operationName = (String) WSMUtils.invokeMethodOnObject(operationMetaData, "getJavaName");
				} catch (Throwable bomb) {
				}
			} else {
				qName = getQName(data);
				namespaceURI = getNamespaceURIfromQName(qName);
				operationName = getOperationNamefromQName(qName);
			}

			// fall back to the wsdl:operation held by the SOAP message of the incoming request
			if (namespaceURI == null || operationName == null) {
				// This fallback overwrites both values, even one that was already found. For
				// example, a found namespace with a null operation name gets both replaced by the
				// SOAP message's results, which may be null.
				Object soapMessage = getSoapMessage(data);
				qName = WSMUtils.invokeMethodOnObjectInClassHierarchy(soapMessage, "get", new Class[] { Object.class },
						new Object[] { "javax.xml.ws.wsdl.operation" });
				namespaceURI = getNamespaceURIfromQName(qName);
				operationName = getOperationNamefromQName(qName);
			}

		} catch (Throwable bomb) {
			// The nested try is there because building the message calls
			// getInvocationObject().getClass(), which can itself throw.
			try {
				String message = "JBossServerNameFormatter:: Caught unexpected exception while " + "resolving web service operation namespace URI from " + data.getInvocationObject().getClass() + " " + bomb;
				WSMUtils.handleException(getAgent(), message, bomb);
			} catch (Exception e) {
				WSMUtils.handleException(getAgent(), "JBossServerNameFormatter:: Caught unexpected exception "
						+ "while resolving web service operation namespace URI", bomb);
			}
		}

		// Cache the namespace URI and operation name
		WSNameCache.setNamespaceURI(namespaceURI);
		// The operation name is cached here as well, so a following getOperationName call can
		// return it without any lookups.
		WSNameCache.setOperationName(operationName);

		return ((namespaceURI != null) && !(namespaceURI.equals(""))) ? namespaceURI : "UnknownService";
	}

	/**
	 * For example, "{urn:demo}sayHello" yields "urn:demo". Without braces both indexes are -1, so
	 * substring(0, -1) throws, and the catch returns null.
	 */
	public String getNamespaceURIfromQName(Object qName) {
		try {// QName string has the form {namespace}localPart
			String operationInfo = (String) WSMUtils.invokeMethodOnObject(qName, "toString");
			if (operationInfo == null)
				return null;
			int beginIndex = operationInfo.indexOf('{');
			int endIndex = operationInfo.indexOf('}');
			return operationInfo.substring(beginIndex + 1, endIndex);

		} catch (Throwable bomb) {
			return null;
		}
	}

	/**
	 * For example, "{urn:demo}sayHello" yields "sayHello". Without a '}', endIndex is -1, so the
	 * whole string is returned.
	 */
	public String getOperationNamefromQName(Object qName) {
		try {
			String operationInfo = (String) WSMUtils.invokeMethodOnObject(qName, "toString");
			if (operationInfo == null)
				return null;
			int endIndex = operationInfo.indexOf('}');
			return operationInfo.substring(endIndex + 1);

		} catch (Throwable bomb) {
			return null;
		}
	}

	public Object getMessageContext(InvocationData data) {
		Object result = null;
		try {

			// Invocation parameter 1 is required, so fewer than two parameters means there is no
			// message context.
			if (data.getInvocationParameterCount() < 2) {
				logger.debug("JBossServerNameFormatter getOperationMetaData getInvocationParameterCount="
						+ data.getInvocationParameterCount() + " getInvocationObject()="
						+ data.getInvocationObject().getClass());
				return null;
			}

			Object invocation = data.getInvocationParameterAsObject(1);
			Object invocationContext = WSMUtils.invokeMethodOnObject(invocation, "getInvocationContext");

			// MessageContext is loaded through the invocation context's class loader, because
			// attachments are keyed by Class objects, and a Class loaded by another loader would
			// be a different key.
			ClassLoader threadClassLoader = invocationContext.getClass().getClassLoader();

			result = WSMUtils.invokeMethodOnObject(invocationContext, "getAttachment", new Class[] { Class.class },
					new Object[] { Class.forName("javax.xml.ws.handler.MessageContext", true, threadClassLoader) });

			// The JAX-WS context is tried first, and the JAX-RPC one only when that attachment is
			// absent.
			if (result == null) {
				// for jax-rpc message context
				result = WSMUtils.invokeMethodOnObject(invocationContext, "getAttachment", new Class[] { Class.class },
						new Object[] { Class.forName("javax.xml.rpc.handler.MessageContext", true, threadClassLoader) });
			}

			if (result != null)
				return result;
			logger.debug("JBossServerNameFormatter getOperationMetaData (messageContext == null)");
			return null;

		} catch (Throwable bomb) {
			// On failure, the method returns null or the context that was found before the
			// failure.
			return result;
		}
	}

	public Object getQName(InvocationData data) {
		Object result = null;
		Object messageContext = getMessageContext(data);

		if (messageContext != null) {
			try {
				// The "javax.xml.ws.wsdl.operation" value is read through a get(Object) method
				// that may be declared anywhere in the context's class hierarchy.
				result = WSMUtils.invokeMethodOnObjectInClassHierarchy(messageContext, "get", new Class[] { Object.class },
						new Object[] { "javax.xml.ws.wsdl.operation" });
			} catch (Throwable bomb) {
			}
		}

		if (result == null) {
			Object endPoint = data.getInvocationParameterAsObject(0);
			try {
				WSMUtils.invokeMethodOnObject(endPoint, "getService");

				// If no QName came from the message context, the getName result of endpoint
				// parameter 0 is used.
				result = WSMUtils.invokeMethodOnObject(endPoint, "getName");
			} catch (Throwable bomb) {

			}
		}
		return result;

	}

	public String getOperationName(InvocationData data) {
		String operationName = null;
		try {

			// Become resilient from multiple and repeated attempt to read service/ namespace/ operation names
			// from "invocation-data" utilities, by verifying cache of web service names, from JBossInitialServerNameFormatter
			// method, that executed just preceding this method.
			operationName = WSNameCache.getOperationName();
			if (operationName != null) {
				return operationName;
			}

			Object operationMetaData = getOperationMetaData(data);

			if (operationMetaData != null) {
				// The operation metadata's getJavaName is preferred over the QName's local part.
				operationName = (String) WSMUtils.invokeMethodOnObject(operationMetaData, "getJavaName");
				getAgent().IAgent_getModuleFeedback().debug(
						"JBossServerNameFormatter:: getOperationName operationName= " + operationName);
			}

		} catch (Throwable bomb) {
			try {

				// When the lookup fails, the method falls back to the OperationNameKey entry in
				// the invocation object's request context, the key that
				// CXFClientProxyNameFormatter.populate writes.
				try {// try the operation name stored in the request context
					Object objClientImpl = data.getInvocationObject();
					Map mapRequestContext = (Map) objClientImpl.getClass().getMethod("getRequestContext").invoke(
							objClientImpl);
					operationName = (String) mapRequestContext.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");

				} catch (Exception e2) {
				}
				// The failure is reported only if the request-context fallback also found nothing.
				if (operationName == null) {
					String message = "JBossServerNameFormatter::  Caught unexpected exception while "
							+ "resolving web service operation name from " + data.getInvocationObject().getClass() + " "
							+ bomb;
					WSMUtils.handleException(getAgent(), message, bomb);
				}
			} catch (Exception e) {
				WSMUtils.handleException(getAgent(), "JBossServerNameFormatter:: "
						+ "Caught unexpected exception while resolving web service operation name", bomb);
			}
		}

		// The final fallback, for a null or empty name, is the local part of getQName's QName.
		if (operationName == null || "".equals(operationName)) {
			Object qName = getQName(data);
			if (qName != null) {
				operationName = getOperationNamefromQName(qName);
			}
		}

		// Cache the operation name
		WSNameCache.setOperationName(operationName);

		// The raw value, possibly null, is cached, but the caller gets "UnknownOperationName" for
		// null or empty.
		return ((operationName != null) && !(operationName.equals(""))) ? operationName : "UnknownOperationName";
	}

	public Object getSoapMessage(InvocationData data) {
		Object result = null;
		try {

			Object messageContext = getMessageContext(data);
			if (messageContext != null) {
				// The field "message" is read directly from the message context. The result is
				// null when there is no context or the read fails.
				result = WSMUtils.getField(messageContext, "message");
			}
		} catch (Throwable bomb) {

		}

		return result;
	}

}
