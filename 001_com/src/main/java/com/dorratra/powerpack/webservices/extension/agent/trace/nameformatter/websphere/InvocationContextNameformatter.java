/*
 * Builds a WebSphere JAX-WS client metric name by substituting {namespace}, {servicename} and
 * {operationname} in a format string. The first traced parameter supplies a request message
 * context, and its properties map provides three values. The endpoint address becomes the service
 * name, and the namespace and operation come from the was7 keys that
 * JAXWSProxyHandlerNameFormatter writes into its request context. A placeholder is filled only
 * when it appears in the format string, after a null fallback and resource-safe formatting.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.Map;

/**
 * Formatter for Websphere 7.0 client. 
 */
public class InvocationContextNameformatter implements INameFormatter, KConstants  {

	protected final IAgent fAgent;
	protected IModuleFeedbackChannel logger;

	public InvocationContextNameformatter(IAgent theAgent) {
		fAgent = theAgent;
		logger = fAgent.IAgent_getModuleFeedback();

	}

	public String INameFormatter_format(String formatString,
			InvocationData invocationData) {

		// if format string is null, nothing to do
		if (formatString == null)

		{
			return null;

		}

		try {
			String operationName = "UnknownOperationName";
			String serviceName = "UnknownService";
			String namespace = "UnknownNamespace";

			// Get the invocation context passed as first parameter
			Object objInvocationContext = invocationData.getInvocationParameterAsObject(0);

			Object objMessageContext = WSMUtils.invokeMethodOnObject(
					objInvocationContext, "getRequestMessageContext");

			// A null map throws at the debug line below, and the caught exception leaves
			// formatString unchanged.
			Map mapRequestContext = (Map) WSMUtils.invokeMethodOnObject(
					objMessageContext, "getProperties");

			
			logger
					.debug("InvocationContextNameformatter.INameFormatter_format()..mapRequestContext is:"
							+ mapRequestContext.keySet());
			
			
			
			// These reads overwrite the Unknown defaults above, so each value may now be null; the
			// null checks below restore a placeholder.
			serviceName = (String) mapRequestContext
					.get("javax.xml.ws.service.endpoint.address");
			namespace =  (String) mapRequestContext.get("com.dorratra.powerpack.jaxws.client.was7.namespace") ;
			operationName = (String) mapRequestContext.get("com.dorratra.powerpack.jaxws.client.was7.operation");
			
			
			

			/*
			 * Replace the {namespace}, {servicename} and {operationname}
			 * placeholders with the actual values
			 */
			if (formatString.indexOf("{namespace}", 0) >= 0) {
				if (namespace == null) {
					namespace = serviceName;
				}
				if (namespace == null) {
					namespace = "UnknownNamespace";
				}
				namespace = com.dorratra.powerpack.webservices.WSMUtils
						.formatToBeResourceSafe(namespace);
				formatString = StringUtils.replace(formatString, "{namespace}",
						namespace);
			}

			if (formatString.indexOf("{servicename}", 0) >= 0) {
				if (serviceName == null) {
					serviceName = "UnknownService";
				}
				serviceName = com.dorratra.powerpack.webservices.WSMUtils
						.formatToBeResourceSafe(serviceName);
				formatString = StringUtils.replace(formatString, "{servicename}",
						serviceName);
			}

			if (formatString.indexOf("{operationname}", 0) >= 0) {
				if (operationName == null) {
					operationName = "UnknownOperationName";
				}
				operationName = com.dorratra.powerpack.webservices.WSMUtils
						.formatToBeResourceSafe(operationName);
				formatString = StringUtils.replace(formatString, "{operationname}",
						operationName);
			}

		} catch (Exception ex) {

			// An exception midway returns formatString with only the substitutions already made,
			// for example {namespace} replaced but {operationname} still literal.
			logger.error(ex);
		}
		return formatString;
	}
}
