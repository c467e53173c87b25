/*
 * Echoes SOAP headers from request to response in the same way as the NetWeaver tracer, but for
 * JAX-RPC handlers whose hasSOAPHeader and addSOAPHeader take a
 * javax.xml.rpc.handler.MessageContext and a header name. Starting a traced handleRequest records,
 * in the thread's WSDMEventCache, which of the two SOAP headers the incoming message carries.
 * Finishing a traced handleResponse or handleFault adds the recorded headers to the outgoing
 * message and then clears the cache. Unlike the NetWeaver variant, it logs no debug messages.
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

public class SOAPHeaderTracer extends ASingleInstanceTracerFactory {

	private static final String HANDLER_HANDLE_REQUEST = "handleRequest";

	private static final String HANDLER_HANDLE_RESPONSE = "handleResponse";

	private static final String HANDLER_HANDLE_FAULT = "handleFault";

	private static String kstTracerName = "SOAPHeaderTracer";

	private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);

	public SOAPHeaderTracer(IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}
	 
	public void ITracer_startTrace(int arg0, InvocationData data) {
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		// Any probed method whose name ends in handleRequest is treated as the request side, and
		// its first argument is taken as the message context.
		if (methodName.endsWith(HANDLER_HANDLE_REQUEST)) {
			try {
				Object handler = data.getInvocationObject();
				Object msgCtx = getParameter(data, 0);

				// Resolving MessageContext through the handler's class loader makes the reflective
				// lookup use the class that loader sees for the handler's signature.
				ClassLoader classLoader = handler.getClass().getClassLoader();
				Class argStringClass = Class.forName("java.lang.String",true, classLoader);
				Class argMsgCtxClass = Class.forName("javax.xml.rpc.handler.MessageContext", true, classLoader);
				Class[] argClassArray = { argMsgCtxClass, argStringClass };
				Object[] argsArrayTT = { msgCtx, WSDMEventCache.kWSDM_TT_SOAP_HEADER};
				Object[] argsArrayER = { msgCtx, WSDMEventCache.kWSDM_ER_SOAP_HEADER};
				// Each Boolean comes from the handler itself. A true sets the matching per-thread
				// flag, and a false leaves any existing flag in place.
				Boolean hasTTSOAPHeader = (Boolean) WSMUtils.invokeMethodOnObject(handler, "hasSOAPHeader", argClassArray, argsArrayTT);
				Boolean hasERSOAPHeader = (Boolean) WSMUtils.invokeMethodOnObject(handler, "hasSOAPHeader", argClassArray, argsArrayER);

				// cache event
				if (hasTTSOAPHeader) {
					WSDMEventCache.setTransactionTraceEvent();
				}
				
				if (hasERSOAPHeader) {
					WSDMEventCache.setErrorSnapshotEvent();
				}
			} catch (InvocationTargetException ite) {
				// Errors from inside the handler are logged with their target exception. Lookup or
				// cast failures are logged directly, and tracing carries on.
				AgentShim.handleError("Error: " + kstTracerName, ite.getTargetException());
			} catch (Exception e) {
				AgentShim.handleError("Error: " + kstTracerName, e);
			}
		}
	}

	public void ITracer_finishTrace(int arg0, InvocationData data) {
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		// Both normal responses and faults add the recorded headers back.
		if (methodName.endsWith(HANDLER_HANDLE_RESPONSE) || methodName.endsWith(HANDLER_HANDLE_FAULT)) {
			// get cached event
			boolean hasTTSOAPFlag = WSDMEventCache.getTransactionTraceEvent();
			// Flags missing from this thread's map read as false.
			boolean hasERSOAPFlag = WSDMEventCache.getErrorSnapshotEvent();
			try {
				Object handler = data.getInvocationObject();
				Object msgCtx = getParameter(data, 0);

				ClassLoader classLoader = handler.getClass().getClassLoader();
				Class argStringClass = Class.forName("java.lang.String", true, classLoader);
				Class argMsgCtxClass = Class.forName("javax.xml.rpc.handler.MessageContext",	true, classLoader);
				Class[] argClassArray = { argMsgCtxClass, argStringClass };
				if (hasTTSOAPFlag) {	
					// add event to the outgoing message
					Object[] argsArrayTT = { msgCtx, WSDMEventCache.kWSDM_TT_SOAP_HEADER};
					// Each header is added by a separate reflective call, and the two are
					// independent, so either, both or neither may be added.
					WSMUtils.invokeMethodOnObject(handler, "addSOAPHeader", argClassArray, argsArrayTT);
				}
				if (hasERSOAPFlag) {
					Object[] argsArrayER = { msgCtx, WSDMEventCache.kWSDM_ER_SOAP_HEADER};
					WSMUtils.invokeMethodOnObject(handler, "addSOAPHeader", argClassArray, argsArrayER);
				}
				// clear event cache
				WSDMEventCache.clearEventCache();
			} catch (InvocationTargetException ite) {
				AgentShim.handleError("Error: " + kstTracerName, ite.getTargetException());
			} catch (Exception e) {
				AgentShim.handleError("Error: " + kstTracerName, e);
			}
		}
	}

	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return fReEntryLeveL;
	}

	/**
	 * Always reports the tracer as active.
	 */
	public boolean ITracerFactory_isShutoff() {
		return false;
	}
	
	/**
	 * Returns argument paramPos, or null after logging why: no captured parameters, a count not
	 * above paramPos, or a null argument. For example, two arguments and paramPos 2 fail because 2
	 * <= 2.
	 */
	public static final Object getParameter(InvocationData data, int paramPos) {
		if (!data.hasInvocationParametersAvailable()) {
			AgentShim.handleError("Error: " + kstTracerName + ": no parameters available.  Have you used the right tracer?", null);
			return null;
		}
		if (data.getInvocationParameterCount() <= paramPos) {
			AgentShim.handleError("Error: " + kstTracerName + ": there aren't that many parameters", null);
			return null;
		}
		Object result = data.getInvocationParameterAsObject(paramPos);
		if (result == null) {
			AgentShim.handleError("Error: " + kstTracerName + ": param " + paramPos + " is null", null);
			return null;
		}
		return result;
	}
}
