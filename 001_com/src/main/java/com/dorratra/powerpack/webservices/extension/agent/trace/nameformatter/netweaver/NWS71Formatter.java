/*
 * Builds trace names by replacing the {namespace}, {servicename} and {operationname} placeholders
 * with values read reflectively from the client configuration context, which is the first
 * invocation parameter. Each value is first looked up in the InvocationData under its own key,
 * re-resolved if missing or if it equals the unknown marker, made resource-safe and stored back,
 * so later format calls on the same data skip the reflection. Operation name and namespace both
 * walk static context, interface data and the operation mapping found by the Java operation name,
 * so both depend on getJavaOperationName. Lookup failures are logged and turned into fallback
 * strings rather than thrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The NWS71Formatter extracts the following naming contextual info from a
 * NetWeaver client invocation: - Namespace - Servicename - Operationname
 * 
 * The values are read reflectively from the client configuration context
 * passed as the first invocation parameter.
 * 
 */
public class NWS71Formatter implements INameFormatter, KConstants {
	/**
	 * Property, sub-context and method names passed to the reflective getSubContext, getProperty
	 * and writeTo lookups below.
	 */
	private static final String kInput = "input";
	private static final String kOperationName = "operationName";
	private static final String kEndpointUrl = "endpointUrl";
	private static final String kBindingConfig = "bindingConfig";
	private static final String kFeatureConfig = "featureConfig";
	private static final String kTypeMapping = "typeMapping";
	private static final String kNamespace = "namespace";
	private static final String kStyle = "style";
	private static final String kWriteTo = "writeTo";
	private static final String kEnvelope = "Envelope";
	private static final String kBody = "Body";
	private static final String kDocument = "document";
	private static final String kRPC = "rpc";
	private static final String kInitDeserializationMode = "initDeserializationMode";
	private static final String kGetSoapBody = "getSoapBody";
	// A reference to the agent.
	private final IAgent fAgent;

	/**
	 * The agent is later handed to WSMUtils.setClassLoader when a class has to be resolved for an
	 * invocation.
	 */
	public NWS71Formatter(IAgent agent) {
		fAgent = agent;
	}

	/**
	 * Log when trying to set classloader using classloader class
	 * 
	 */
	public ClassLoader setClassLoader(ClassLoader cl, IAgent agent) {
		WSMUtils.getLogger().debug("anameformatter.setClassLoader()");
		// The returned loader may be null, which getClassFromInvocationObjectLoader treats as no
		// loader being available.
		return WSMUtils.setClassLoader(cl, agent);
	}

	/**
	 * Loads a class from the Invocation object classloader.
	 * 
	 * @param className
	 *            - the name of the class to retrieve.
	 * @param data
	 *            - The InvocationData
	 * @return the loaded class, or null if no classloader is available
	 * 
	 * @throws ClassNotFoundException
	 * 
	 */

	protected Class getClassFromInvocationObjectLoader(String className,
			InvocationData data) throws ClassNotFoundException {

		// The InvocationData doubles as a cache keyed by class name, so each class is resolved at
		// most once per data object.
		Class clazz = (Class) data.get(className);

		if (clazz == null) {
			String classNameString = data.getInvocationObject().getClass()
					.getName();
			ClassLoader cl = data.getInvocationObject().getClass()
					.getClassLoader();

			// When the invocation object itself was loaded by a "com.dorratra" class, its loader is
			// swapped for the parent loader before the class is resolved. This throws a
			// NullPointerException if that loader has no parent.
			if (classNameString.indexOf("com.dorratra") >= 0) {
				cl = cl.getParent();

			}

			WSMUtils.getLogger()
					.debug(
									new StringBuilder()
											.append(
													"anameformatter.getClassFromInvocationObjectLoader(): ")
											.append(
													data.getInvocationObject()
															.getClass()
															.getName())
											.toString());

			// The class is loaded through the loader WSMUtils.setClassLoader returns for cl and
			// the agent, not through cl directly.
			ClassLoader classLoader = setClassLoader(cl, getAgent());
			if (classLoader != null) {
				// A ClassNotFoundException propagates to the caller and nothing is cached for the
				// name.
				clazz = classLoader.loadClass(className);

				data.put(className, clazz);
			} else {
				WSMUtils.getLogger().error(
								"anameformatter, wsdmclassloader is null");
			}

		}
		// Null when no loader was available; the null is not cached, so the next call on the same
		// data tries again.
		return clazz;
	}

	protected IAgent getAgent() {
		return fAgent;
	}

	/**
	 * Returns the formatted name based upon the passed in one and the passed in
	 * invocation data.
	 * 
	 * @param name
	 *            - the name of the pbt
	 * @param data
	 *            - the invocation data.
	 * @return the formatted string.
	 */

	public String INameFormatter_format(String name, InvocationData data) {
		String namespace = null;
		String operationName = null;

		// A null name is returned unchanged. For example "{servicename}|{operationname}" with
		// ServiceNameKey already holding "Svc" and OperationNameKey holding "op" becomes "Svc|op"
		// with no reflection.
		if (name != null) {

			// Each placeholder is resolved only when present in the name, so unused values cost no
			// reflective calls.
			if (name.indexOf("{namespace}", 0) >= 0) {
				namespace = (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");

				// Only a missing value or the "UnknownService" marker triggers a new lookup;
				// getNamespace's own fallback "UnknownNamespace" does not match this check, so
				// once stored it is reused as is.
				if (namespace == null || namespace.equals("UnknownService")) {

					namespace = getNamespace(data);

					if (namespace == null) {
						namespace = "UnknownService";

					}
				}
				namespace = WSMUtils.formatToBeResourceSafe(namespace);
				// The namespace is cached under its own key, separate from the service name.
				data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);
				name = StringUtils.replace(name, "{namespace}",
						namespace);
			}

			// The service name is cached under its own key and resolved with getServiceName.
			if (name.indexOf("{servicename}", 0) >= 0) {
				namespace = (String) data.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");

				// The namespace variable is reused here to hold the service name.
				if (namespace == null || namespace.equals("UnknownService")) {

					namespace = getServiceName(data);

					if (namespace == null) {
						namespace = "UnknownService";

					}
				}
				namespace = WSMUtils.formatToBeResourceSafe(namespace);
				data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", namespace);
				name = StringUtils.replace(name, "{servicename}",
						namespace);
			}

			if (name.indexOf("{operationname}", 0) >= 0) {

				operationName = (String) data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");

				// A stored "UnknownOperationName" is retried on each call, because
				// getOperationName returns that marker on failure.
				if (operationName == null
						|| operationName.equals("UnknownOperationName")) {

					operationName = getOperationName(data);

					if (operationName == null) {
						operationName = "UnknownOperationName";
					}

				}
				// Storing the formatted value lets a later format call on the same data skip
				// getOperationName.
				operationName = WSMUtils.formatToBeResourceSafe(operationName);
				data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);
				name = StringUtils.replace(name, "{operationname}",
						operationName);
			}

		}

		return name;
	}

	/**
	 * Fetches the "bindingConfig" sub-context of the first parameter via getSubContext(String);
	 * reflective exceptions propagate to getWSDLStyle and queryBindingConfig, which catch them.
	 */
	private Object getBindingConfig(InvocationData data)
			throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		Object invObj = data.getInvocationParameterAsObject(0);

		Method m = WSMUtils.getMethodForObject(invObj, "getSubContext",
				new Class[] { String.class });
		Object configObj = m.invoke(invObj, kBindingConfig);

		return configObj;
	}

	/**
	 * Returns the WSDL operation name mapped to the invoked Java operation.
	 */
	public String getOperationName(InvocationData data) {

		String opName = null;
		Object clientCongurationContextObj = data
				.getInvocationParameterAsObject(0);

		try {

			// The Java operation name is the key into the interface data; on failure it is
			// "UnknownOperationName", which is still passed to getOperationByJavaName.
			String javaOpName = getJavaOperationName(data);

			// Chain: getStaticContext, then getInterfaceData, then
			// getOperationByJavaName(javaOpName), then getWSDLOperationName; a null link or
			// missing method throws and ends in the catch below.
			Method m = WSMUtils.getMethodForObject(
					clientCongurationContextObj, "getStaticContext", null);
			Object stcCtx = m.invoke(clientCongurationContextObj);

			Method m2 = WSMUtils.getMethodForObject(stcCtx, "getInterfaceData",
					null);
			Object infData = m2.invoke(stcCtx);

			Method m3 = WSMUtils.getMethodForObject(infData,
					"getOperationByJavaName", new Class[] { String.class });
			Object opMap = m3.invoke(infData, javaOpName);

			Method m4 = WSMUtils.getMethodForObject(opMap,
					"getWSDLOperationName", null);

			opName = (String) m4.invoke(opMap);

		} catch (Throwable e) {
			// Any Throwable, errors included, is only logged; opName stays null and becomes the
			// fallback below.
			WSMUtils.getLogger().error(
							new StringBuilder()
									.append(
											"NWS6Formatter::getOperationName.Unable to getOperationName:")
									.append(e).toString());
		}

		// An empty result maps to the same marker format retries on, so a failed lookup is
		// attempted again on the next call.
		return StringUtils.isEmpty(opName) ? "UnknownOperationName" : opName;

	}

	/**
	 * If you need the Java Operation Name in deriving the WSDL Operation name
	 */
	public String getJavaOperationName(InvocationData data) {
		String name = null;
		Object clientCongurationContextObj = data
				.getInvocationParameterAsObject(0);

		try {
			// The context's own getOperationName yields the Java method name used as the lookup
			// key by getOperationName and getNamespace.
			Method m = WSMUtils.getMethodForObject(
					clientCongurationContextObj, "getOperationName", null);
			name = (String) m.invoke(clientCongurationContextObj);
		} catch (Throwable e) {
			WSMUtils
					.getLogger()
					.error(
									new StringBuilder(
											"NWS71Formatter::getJavaOperationName.Unable to getOperation from client configuration context:")
											.append(e).toString());
		}

		return StringUtils.isEmpty(name) ? "UnknownOperationName" : name;
	}

	public String getServiceName(InvocationData data) {
		String name = null;
		Object clientCongurationContextObj = data
				.getInvocationParameterAsObject(0);

		try {
			// Chain: getServiceContext, then getServiceName, whose namespace URI and local part
			// are joined with no separator, e.g. "urn:demo" and "Svc" give "urn:demoSvc", before
			// URL-safe formatting.
			Method m = WSMUtils.getMethodForObject(
					clientCongurationContextObj, "getServiceContext", null);
			Object svcContext = m.invoke(clientCongurationContextObj);

			Method m1 = WSMUtils.getMethodForObject(svcContext,
					"getServiceName", null);
			Object svcQName = m1.invoke(svcContext);

			Method m2 = WSMUtils.getMethodForObject(svcQName,
					"getNamespaceURI", null);
			String svcNameSpaceURI = (String) m2.invoke(svcQName);

			Method m3 = WSMUtils.getMethodForObject(svcQName, "getLocalPart",
					null);
			String svcName = (String) m3.invoke(svcQName);

			name = WSMUtils.formatURLToBeResourceSafe(svcNameSpaceURI
					+ svcName);
		} catch (Throwable e) {
			// Failure sets the marker directly, so the name is never left null.
			name = "UnknownService";
			WSMUtils
					.getLogger()
					.error(
									new StringBuilder(
											"NWS6Formatter.getServiceName().Unable to get Servicename:")
											.append(e).toString());
		}

		return StringUtils.isEmpty(name) ? "UnknownService" : name;
	}

	public String getNamespace(InvocationData data) {
		String namespace = null;
		Object clientCongurationContextObj = data
				.getInvocationParameterAsObject(0);

		try {
			// Same path as getOperationName, but the operation mapping is asked for its
			// "InputNamespace" property instead of the WSDL operation name.
			String javaOpName = getJavaOperationName(data);
			Method m = WSMUtils.getMethodForObject(
					clientCongurationContextObj, "getStaticContext", null);
			Object stcCtx = m.invoke(clientCongurationContextObj);

			Method m2 = WSMUtils.getMethodForObject(stcCtx, "getInterfaceData",
					null);
			Object infData = m2.invoke(stcCtx);

			Method m3 = WSMUtils.getMethodForObject(infData,
					"getOperationByJavaName", new Class[] { String.class });
			Object opMap = m3.invoke(infData, javaOpName);

			Method m4 = WSMUtils.getMethodForObject(opMap, "getProperty",
					new Class[] { String.class });

			namespace = (String) m4.invoke(opMap, "InputNamespace");

		} catch (Throwable e) {
			WSMUtils.getLogger().error(
							new StringBuilder()
									.append(
											"NWS6Formatter::getNamespace.Unable to getNamespace:")
									.append(e).toString());
		}

		return StringUtils.isEmpty(namespace) ? "UnknownNamespace" : namespace;
	}

	/**
	 * Reads the "style" property of the binding config, defaulting to "document" when the property
	 * is absent or the lookup throws.
	 */
	private String getWSDLStyle(InvocationData data) {

		String style = null;
		try {
			Object configObj = getBindingConfig(data);

			Method method = WSMUtils.getMethodForObject(configObj,
					"getProperty", new Class[] { String.class });

			style = (String) method.invoke(configObj, kStyle);
		} catch (Exception e) {
			WSMUtils
					.getLogger()
					.error(
									new StringBuilder(
											"NWS6Formatter::getWSDLStyle.Unable to getWSDLStyle:")
											.append(e).toString());
		}
		return style == null ? kDocument : style;
	}

	/**
	 * Reads the "input" sub-context of the binding config and replaces the argument with its
	 * operationName or namespace property; any other argument, or a failed lookup, returns the
	 * argument unchanged.
	 */
	private String queryBindingConfig(InvocationData data, String name) {

		try {

			Object configObj = getBindingConfig(data);

			Method method = WSMUtils.getMethodForObject(configObj,
					"getSubContext", new Class[] { String.class });

			Object inputObj = method.invoke(configObj, kInput);

			method = WSMUtils.getMethodForObject(inputObj, "getProperty",
					new Class[] { String.class });

			// Matching ignores case, so "OPERATIONNAME" selects the operationName property.
			if (name != null && name.equalsIgnoreCase(kOperationName)) {
				name = (String) method.invoke(inputObj, kOperationName);
			} else if (name != null && name.equalsIgnoreCase(kNamespace)) {
				name = (String) method.invoke(inputObj, kNamespace);
			}
		} catch (Exception e) {
			WSMUtils
					.getLogger()
					.error(
									new StringBuilder(
											"NWS6Formatter::queryBindingConfig.Unable to queryBindingConfig:")
											.append(e).toString());
		}
		return name;
	}

	/**
	 * Serializes the first parameter through its writeTo(OutputStream) into a byte buffer and
	 * decodes it with the platform default charset; returns null if serialization fails.
	 */
	private String getSOAPRequestMessage(InvocationData data) {

		ByteArrayOutputStream soapStream = null;
		String message = null;

		// serialize the whole SOAP message into a string
		try {
			soapStream = new ByteArrayOutputStream();
			Object invObj = data.getInvocationParameterAsObject(0);
			Method method = WSMUtils.getMethodForObject(invObj, kWriteTo,
					new Class[] { OutputStream.class });
			method.invoke(invObj, soapStream);
			message = soapStream.toString();

		} catch (Exception e) {
			WSMUtils
					.getLogger()
					.error(
									new StringBuilder(
											"NWS6Formatter::getSOAPRequestMessage.Unable to getSOAPRequestMessage:")
											.append(e).toString());

		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect; the catch only satisfies the
				// declared IOException.
				soapStream.close();
			} catch (IOException ignore) {

			}
		}
		return message;

	}

}
