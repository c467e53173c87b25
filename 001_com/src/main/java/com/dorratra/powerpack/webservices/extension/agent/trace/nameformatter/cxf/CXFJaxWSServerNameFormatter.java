/*
 * Fills the {namespace}, {servicename} and {operationname} placeholders for server-side CXF JAX-WS
 * invocations. Each value is first taken from the invocation data, where an earlier call may have
 * stored it. Otherwise it is derived from invocation parameter 0, used as a Map of exchange
 * properties and as an object with getInMessage, or from parameter 2, the invoked Method. Each
 * resolved value is sanitized and written back into the invocation data, so later calls for the
 * same invocation reuse it. Any exception that reaches the outer catch ends processing, and the
 * name is returned with only the replacements done so far.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.cxf;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;

public class CXFJaxWSServerNameFormatter implements INameFormatter, KConstants {
	private IAgent fAgent;

	public CXFJaxWSServerNameFormatter(IAgent agent) {
		this.fAgent = agent;
	}

	private IAgent getAgent() {
		return fAgent;
	}

	public String INameFormatter_format(String name, InvocationData data) {

		try {

			// A null name raises NullPointerException here, which the outer catch handles, so null
			// is returned.
			if (name.indexOf("{namespace}", 0) >= 0) {

				String namespace = (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
				if (namespace == null) {
					// Parameter 0 is cast to Map. The first source is the namespace URI of the
					// "javax.xml.ws.wsdl.service" entry.
					Map mapExchangeInfo = (Map) data.getInvocationParameterAsObject(0);
					try {
						Object serviceQName = mapExchangeInfo.get("javax.xml.ws.wsdl.service");
						namespace = (String) WSMUtils.invokeMethodOnObject(serviceQName, "getNamespaceURI");
					} catch (NullPointerException npe) {
						// A NullPointerException from a missing map or entry is only logged, so
						// the Service-object fallback below still runs.
						WSMUtils.handleException(getAgent(), "CXFJaxWSServerNameFormatter INameFormatter_format ", npe);
					}
					if (namespace == null)// fall back to the Service object's {namespace}name string
					{
						try {
							// Every entry is scanned, and the last one keyed
							// "org.apache.cxf.service.Service" wins. Its toString has the form
							// "{namespace}name", so "{urn:demo}Hello" yields "urn:demo".
							Iterator it = mapExchangeInfo.entrySet().iterator();
							if (it != null) {
								while (it.hasNext()) {
									Map.Entry e = (Map.Entry) it.next();

									// if key="org.apache.cxf.service.Service", value is the Service object
									if (e.getKey().equals("org.apache.cxf.service.Service")) {
										namespace = e.getValue().toString();
									}
								}

								// {namespace}servicename format, split to get the namespace
								if (namespace != null) {
									namespace = namespace.substring(namespace.indexOf('{') + 1, namespace.indexOf('}'));

								}
							}
						} catch (Exception e) {
							// If the braces are missing, substring throws, and namespace keeps the
							// unsplit toString value.
							WSMUtils.handleException(getAgent(), "CXFJaxWSServerNameFormatter INameFormatter_format ", e);
						}

					}
				}

				// The default is set before sanitizing, so "UnknownNamespace" also passes through
				// formatToBeResourceSafe.
				if (namespace == null)
					namespace = "UnknownNamespace";
				namespace = formatToBeResourceSafe(namespace);
				name = StringUtils.replace(name, "{namespace}", namespace);
				// The sanitized value is stored, so a later call skips all of the lookups above.
				data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);
			}

			if (name.indexOf("{servicename}", 0) >= 0) {
				String serviceName = (String) data.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");

				if (serviceName == null) {
					// request URL of the incoming message
					Object exchangeInfo = data.getInvocationParameterAsObject(0);
					if (exchangeInfo != null) {
						// The in-message is used as a Map, and its request URL is the preferred
						// service name.
						Map inMessage = (Map) WSMUtils.invokeMethodOnObject(exchangeInfo, "getInMessage");
						if (inMessage != null) {
							serviceName = (String) inMessage.get("org.apache.cxf.request.url");
						}
					}
				}

				if (serviceName == null) {// fall back to the WSDL description URI
					Map mapExchangeInfo = (Map) data.getInvocationParameterAsObject(0);
					// The second fallback is the WSDL description URI in its string form.
					serviceName = ((URI) mapExchangeInfo.get("javax.xml.ws.wsdl.description")).toString();
				}

				if (serviceName == null)
					serviceName = "UnknownService";
				serviceName = formatToBeResourceSafe(serviceName);
				name = StringUtils.replace(name, "{servicename}", serviceName);
				data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", serviceName);
			}

			if (name.indexOf("{operationname}", 0) >= 0) {
				String operationName = (String) data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");

				if (operationName == null) {
					// get the method that was called on the servicehandle
					Method method = (Method) data.getInvocationParameterAsObject(2);
					operationName = method.getName();
				}
				if (operationName == null)
					operationName = "UnknownOperationName";
				operationName = formatToBeResourceSafe(operationName);
				name = StringUtils.replace(name, "{operationname}", operationName);

				data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);
			}
		} catch (Exception e) {
			// A ClassCastException or a reflection failure ends processing. The placeholders
			// already replaced stay in name, and the rest stay as literal text.
			WSMUtils.handleException(getAgent(), "CXFJaxWSServerNameFormatter INameFormatter_format", e);
		}

		return name;
	}

	/**
	 * Every character listed in kIllegalResourceChars becomes '_'.
	 */
	public static String formatToBeResourceSafe(String value) {
		return StringUtils.replaceIllegalChars(value, kIllegalResourceChars, '_');
	}

}
