/*
 * Detects trace and error-snapshot SOAP headers on an outgoing client request and adds them back
 * on the response or fault, using WSDMEventCache as the state kept between the two calls and
 * shared with other tracers. On entry to a method whose name ends in handleRequest, startTrace
 * asks the handler reflectively whether each header is present and sets the matching cache event.
 * On exit from handleResponse or handleFault, finishTrace reads those events, calls addSOAPHeader
 * for each one that is set, then clears the cache, so headers are added only when events were set
 * earlier, as on handleRequest.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.soap;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.InvocationTargetException;

/**
 * Tracer for handling NetWeaver client side SOAP header injection.
 * 
 * On handleRequest it records whether the transaction trace / error snapshot SOAP headers are present;
 * on handleResponse or handleFault it adds the recorded headers and clears the event cache.
 */
public class NWClientSOAPHeaderTracer extends ASingleInstanceTracerFactory{


    /**
     * Names of the traced handler methods.
     */
    private static final String HANDLER_HANDLE_REQUEST = "handleRequest";
    private static final String HANDLER_HANDLE_RESPONSE = "handleResponse";
    private static final String HANDLER_HANDLE_FAULT = "handleFault";
    /**
     * Used only as a label in error messages.
     */
    private static String kstTracerName = "NWClientSOAPHeaderTracer";

	private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);
	/**
	 * @param agent
	 * @param attributeListing
	 * @param probeIdentification
	 * @param sample
	 */
	public NWClientSOAPHeaderTracer(IAgent agent,
            AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
        super(agent, attributeListing, probeIdentification, sample);
    }

	/* (non-Javadoc)
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		// Start and finish both branch on the suffix of the probed method's name, so one tracer
		// serves the request, response and fault methods; here only names ending in handleRequest
		// do any work.
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		if (methodName.endsWith(HANDLER_HANDLE_REQUEST)) {
			try {
				// The handler's SOAP header methods are called through reflection,
				// using classes loaded from the handler's class loader.
				Object handler = data.getInvocationObject();
				Object message = getParameter(data, 0);
				Object propertyContext = getParameter(data, 1);

				// Argument types are loaded from the handler's own class loader because reflective
				// method lookup compares Class objects, and a class of the same name from another
				// loader would not match the handler's signature.
				ClassLoader classLoader = handler.getClass().getClassLoader();

				Class argStringClass = Class.forName("java.lang.String",
						true, classLoader);

				Class argCtxClass1 = Class
						.forName(
								"com.sap.engine.services.webservices.jaxrpc.wsdl2java.AbstractMessage",
								true, classLoader);
				Class argCtxClass2 = Class
						.forName(
								"com.sap.engine.services.webservices.jaxrpc.wsdl2java.PropertyContext",
								true, classLoader);

				// The type order matches both argument arrays: message, property context, header
				// name.
				Class[] argClassArray = { argCtxClass1, argCtxClass2,
						argStringClass };
				Object[] argsArrayTT = { message, propertyContext,
						"INTROSCOPE_TT_SOAP_HEADER" };
				Object[] argsArrayER = { message, propertyContext,
						"INTROSCOPE_ER_SOAP_HEADER" };

				// The reflective result is cast to Boolean and unboxed; the two headers are
				// checked independently, so both events can be set for one request.
				Boolean hasTTSOAPHeader = (Boolean) WSMUtils
						.invokeMethodOnObject(handler, "hasSOAPHeader",
								argClassArray, argsArrayTT);
				Boolean hasERSOAPHeader = (Boolean) WSMUtils
						.invokeMethodOnObject(handler, "hasSOAPHeader",
								argClassArray, argsArrayER);

				if (hasTTSOAPHeader.booleanValue()) {
					WSDMEventCache.setTransactionTraceEvent();
				}

				if (hasERSOAPHeader.booleanValue()) {
					WSDMEventCache.setErrorSnapshotEvent();
				}
			} catch (InvocationTargetException ite) {
				// The reflective wrapper is unwrapped so that the logged cause is the exception
				// the handler itself threw.
				AgentShim.handleError("NWClientSOAPHeaderTracer#Error: "
						+ kstTracerName, ite.getTargetException());
			} catch (Exception e) {
				AgentShim.handleError("NWClientSOAPHeaderTracer#Error: "
						+ kstTracerName, e);
			}

		}

	}

	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		if (methodName.endsWith(HANDLER_HANDLE_RESPONSE) || methodName.endsWith(HANDLER_HANDLE_FAULT)) {
			// May also catch faults.
			boolean hasTTSOAPFlag = WSDMEventCache.getTransactionTraceEvent();
			// A fault exit adds headers exactly as a response exit does; with no events set, no
			// header is added but the cache is still cleared.
			boolean hasERSOAPFlag = WSDMEventCache.getErrorSnapshotEvent();

			try {
				Object handler = data.getInvocationObject();
				Object message = getParameter(data, 0);
				Object propertyContext = getParameter(data, 1);

				ClassLoader classLoader = handler.getClass().getClassLoader();
				Class argStringClass = Class.forName("java.lang.String",
						true, classLoader);
				Class argCtxClass1 = Class
						.forName(
								"com.sap.engine.services.webservices.jaxrpc.wsdl2java.AbstractMessage",
								true, classLoader);
				Class argCtxClass2 = Class
						.forName(
								"com.sap.engine.services.webservices.jaxrpc.wsdl2java.PropertyContext",
								true, classLoader);

				Class[] argClassArray = { argCtxClass1, argCtxClass2,
						argStringClass };

				// Each set event leads to one addSOAPHeader call with its own header name; the
				// cache clear that follows runs only if the class loading and both adds succeed,
				// so an exception leaves the events set for the next finish.
				if (hasTTSOAPFlag) {
					Object[] argsArrayTT = { message, propertyContext,
							"INTROSCOPE_TT_SOAP_HEADER" };
					WSMUtils.invokeMethodOnObject(handler, "addSOAPHeader",
							argClassArray, argsArrayTT);
				}
				if (hasERSOAPFlag) {
					Object[] argsArrayER = { message, propertyContext,
							"INTROSCOPE_ER_SOAP_HEADER" };
					WSMUtils.invokeMethodOnObject(handler, "addSOAPHeader",
							argClassArray, argsArrayER);
				}

				// ======== Clear the CACHE ================= //
				WSDMEventCache.clearEventCache();
			} catch (InvocationTargetException ite) {
				AgentShim.handleError("NWClientSOAPHeaderTracer# Error: "
						+ kstTracerName, ite.getTargetException());
			} catch (Exception e) {
				AgentShim.handleError("NWClientSOAPHeaderTracer# Error: "
						+ kstTracerName, e);
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_getReentrancyLevel()
	 */
	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return fReEntryLeveL;
	}

	/* (non-Javadoc)
	 * @see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_isShutoff()
	 */
	public boolean ITracerFactory_isShutoff() {
		return false;
	}

	/**
	 * Same checks as HandlerImplTracer.getParameter, but errors go through AgentShim and name this
	 * tracer; for a handler call with two arguments, paramPos 1 passes because 2 <= 1 is false.
	 */
	public final static Object getParameter(InvocationData data,
			final int paramPos) {

		if (!data.hasInvocationParametersAvailable()) {
			AgentShim
					.handleError("Error: "
							+ kstTracerName
							+ ": no parameters available.  Have you used the right tracer?",
							null);
			return null;
		}

		if (data.getInvocationParameterCount() <= paramPos) {
			AgentShim.handleError("Error: " + kstTracerName
					+ ": there aren't that many parameters", null);
			return null;
		}

		Object result = data.getInvocationParameterAsObject(paramPos);

		if (result == null) {
			AgentShim.handleError("Error: " + kstTracerName + ": param "
					+ paramPos + " is null", null);
			return null;
		}

		return result;

	}
}
