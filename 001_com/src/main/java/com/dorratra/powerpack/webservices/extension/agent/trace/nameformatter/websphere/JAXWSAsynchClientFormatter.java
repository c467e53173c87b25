/*
 * Names asynchronous WebSphere JAX-WS client calls from the listener object the call was made on,
 * reaching its handler through a reflective getHandler call. The handler's request context map
 * supplies the endpoint address as the service name and the operation name under
 * soa_asynch_opname. The namespace comes from the handler's service delegate. All three lookups
 * are final overrides of JAXWSNameFormatter, and the namespace falls back to getServiceName.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.JAXWSNameFormatter;

import java.util.Map;

/**
 * Name formatter for asynchronous JAX-WS clients on Websphere.
 */
public class JAXWSAsynchClientFormatter extends JAXWSNameFormatter implements KConstants  {

	public JAXWSAsynchClientFormatter(IAgent theAgent) {
		super(theAgent);
	}

	public final String getServiceName(InvocationData invocationData) {
		try {
			Object listenerObj = invocationData.getInvocationObject();
			
		
			Object handlerObj = WSMUtils.invokeMethodOnObject(listenerObj,
					"getHandler");
			

			
			Object objRequestContext = WSMUtils.invokeMethodOnObject(
					handlerObj, "getRequestContext");
			// The request context is cast straight to Map. A non-Map value throws
			// ClassCastException and ends in the catch, which returns the placeholder without
			// logging.
			Map mapRequestContext = (Map) objRequestContext;

			// The address is returned as read, with no resource-safe formatting.
			String currServiceName = (String) mapRequestContext
					.get("javax.xml.ws.service.endpoint.address");

			logger.debug("mapRequestContext:" + mapRequestContext.keySet());
			logger.debug("serviceName:" + currServiceName);
			logger.debug("JAXWSProxyHandlerNameFormatter.getServiceName()");
			if (currServiceName == null) {
				currServiceName = "UnknownService";
			}

			return (currServiceName);

		} catch (Exception e) {
			return "UnknownService";
		}

	}// end getServiceName

	public final String getOperationName(
			InvocationData invocationData) {

		Object listenerObj = invocationData.getInvocationObject();

		try {
			Object handlerObj = WSMUtils.invokeMethodOnObject(listenerObj,
					"getHandler");

			java.util.Map reqctxtobj =
				(java.util.Map) WSMUtils.invokeMethodOnObject(
						handlerObj, "getRequestContext");
	
			// The operation is found only if something earlier stored it under soa_asynch_opname
			// in this same request context.
			Object opNameObj = reqctxtobj.get("soa_asynch_opname");
			
			if (opNameObj == null) {
				return "UnknownOperationName";
			}

			return opNameObj.toString();

		} catch (Throwable e) {
			logger.info("ClientAsynchTracer:Error in retreiving from request context" ,e);
			
		}
		return "UnknownOperationName";
	}// end getOperationName

	public final String getNamespace(
			InvocationData invocationData) {

		try {
			Object listenerObj = invocationData.getInvocationObject();
		
			Object handlerObj = WSMUtils.invokeMethodOnObject(listenerObj,
					"getHandler");
			Object objServiceDelegate = WSMUtils.invokeMethodOnObject(
					handlerObj, "getServiceDelegate");

			Object serviceQName = WSMUtils.invokeMethodOnObject(
					objServiceDelegate, "getServiceName");
			
			
			String currNamespace = (String) WSMUtils.invokeMethodOnObject(
					serviceQName, "getNamespaceURI");
			// Only null triggers the fallback; an empty namespace URI is returned as is.
			if (currNamespace != null) {
				return (currNamespace);
			} else {
				return this.getServiceName(invocationData);
			}

		} catch (Exception e) {
			return this.getServiceName(invocationData);

		}
	}// end getNamespace
}
