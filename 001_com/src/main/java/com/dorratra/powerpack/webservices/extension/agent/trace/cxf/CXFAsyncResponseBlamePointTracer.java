/*
 * Opens a blame point for the response side of an asynchronous CXF client call and labels it with
 * the web service identity. Start fetches the client's request context by reflection. Only when
 * its async flag is set does it copy the namespace, operation and service keys into the invocation
 * data, name the component and push it on the blame stack. This object is also registered as the
 * parameter callback, so IInvocationDataParameterCallback_addParameters later reads the copied
 * keys back to fill the trace parameters.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.cxf;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.BlamePointTracer;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

public class CXFAsyncResponseBlamePointTracer extends BlamePointTracer implements IInvocationDataParameterCallback,
		KConstants {
	public IModuleFeedbackChannel logger = null; 

	
	public CXFAsyncResponseBlamePointTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);

			// Every use of logger below checks it for null first.
			logger = agent.IAgent_getModuleFeedback();
	}

	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		try {			
            final Object objClientImpl = data.getInvocationObject();
            // getRequestContext is called by reflection on the traced client object, and its
            // result must be a Map.
            Map mapRequestContext = (Map) objClientImpl.getClass().getMethod("getRequestContext").invoke(objClientImpl);
			Boolean isAsync = (Boolean) mapRequestContext.get("com.dorratra.cxf.jaxws.client.isAsync");
			if (!isAsync) return;

			// Copy the web service identification from the request context
			data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", mapRequestContext.get("com.dorratra.powerpack.webservices.trace.NamespaceKey"));
			data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", mapRequestContext.get("com.dorratra.powerpack.webservices.trace.OperationNameKey"));
			data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", mapRequestContext.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey"));
			data.put("isPopulated", true);
			
			/* start blame point trace */
			String component = getComponentName(data);
			data.setComponentNameAt(component, tracerIndex);
			// This tracer becomes the parameter callback only if none is set yet, so a callback
			// already set on the same invocation data is kept.
			if (!data.isParameterCallbackInitialized()) {
				data.setParameterCallback(this);
			}
			addComponentToBlameStack(component, data);

		} catch (Exception e) {
			WSMUtils.handleException(getAgent(), "CXFAsyncResponseBlamePointTracer:ITracer_startTrace", e);
		}
	}

	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return ReentrancyLevel.kNone;
	}

	public void IInvocationDataParameterCallback_addParameters(InvocationData data, Map parameters) {
		String nameSpace = (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
		String serviceName = (String) data.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");
		String operationName = (String) data
				.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
		// Falls back to the probed method's name when the copied operation name is null or empty,
		// for example when the request context had no such entry.
		if (operationName == null || operationName.length() == 0) {
			if (logger != null && logger.isDebugEnabled())
			logger.debug("WebServiceBlamePointTracer:ITracer_startTrace : operationname is null, using method name");
			operationName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		}
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug("WebServiceBlamePointTracer : namespace" + nameSpace);
			logger.debug("WebServiceBlamePointTracer : serviceName" + serviceName);
			logger.debug("WebServiceBlamePointTracer : operationName" + operationName);
		}
		if (serviceName != null && serviceName.length() > 0) {
			parameters.put("namespace", serviceName);
		}
		if (nameSpace != null && nameSpace.length() > 0) {
			parameters.put("namespace", nameSpace);
		}

		// Only non-empty values are written, so an absent value leaves that entry out of the
		// parameters map.
		if (operationName != null && operationName.length() > 0) {
			parameters.put("operationname", operationName);
		}
	}

	public boolean ITracerFactory_isShutoff() {
		return false;
	}
}
