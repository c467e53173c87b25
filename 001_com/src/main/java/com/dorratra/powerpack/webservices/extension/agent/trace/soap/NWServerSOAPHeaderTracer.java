/*
 * Carries trace markers across a SAP NetWeaver web-service handler call on one thread. When a
 * probed method ending in handleRequest starts, it asks the handler by reflection whether the
 * incoming message carries the transaction-trace and error-snapshot SOAP headers, and it records
 * each header found as a flag in WSDMEventCache. When a probed method ending in handleResponse or
 * handleFault finishes, it reads those flags, asks the handler to add the matching headers to the
 * outgoing message, and then clears the cache. The request must be traced on the same thread
 * before the response or fault for its headers to be echoed.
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

public class NWServerSOAPHeaderTracer extends ASingleInstanceTracerFactory {

	private static final String HANDLER_HANDLE_REQUEST = "handleRequest";
	private static final String HANDLER_HANDLE_RESPONSE = "handleResponse";
	private static final String HANDLER_HANDLE_FAULT = "handleFault";
	private static String kstTracerName = "NWServerSOAPHeaderTracer";
	/**
	 * Computed once per instance from kNone and returned unchanged by
	 * ITracerFactory_getReentrancyLevel.
	 */
	private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);

	public NWServerSOAPHeaderTracer(IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}
	 
	public void ITracer_startTrace(int arg0, InvocationData data) {
		
		AgentShim.handleDebug("Start exec ITracer_startTrace", null);
		
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		// Matching is by suffix, so any probed method name ending in handleRequest counts as the
		// request side; other methods pass through with only debug logging.
		if (methodName.endsWith(HANDLER_HANDLE_REQUEST)) {
			try {
				Object handler = data.getInvocationObject();
				Object propertyContext = getParameter(data, 0);

				// The parameter types are resolved through the handler's own class loader, so the
				// ProtocolContext class is the one that loader sees for the handler's method
				// signature.
				ClassLoader classLoader = handler.getClass().getClassLoader();
				Class argStringClass = Class.forName("java.lang.String",true, classLoader);
				Class argCtxClass1 = Class.forName("com.sap.engine.interfaces.webservices.runtime.ProtocolContext", true, classLoader);
				Class[] argClassArray = { argCtxClass1, argStringClass};
				Object[] argsArrayTT = { propertyContext, WSDMEventCache.kWSDM_TT_SOAP_HEADER};
				Object[] argsArrayER = { propertyContext, WSDMEventCache.kWSDM_ER_SOAP_HEADER};
				// Both checks call the same hasSOAPHeader(ProtocolContext, String) method on the
				// handler and differ only in the header name passed as the second argument.
				Boolean hasTTSOAPHeader = (Boolean) WSMUtils.invokeMethodOnObject(handler, "hasSOAPHeader", argClassArray, argsArrayTT);
				Boolean hasERSOAPHeader = (Boolean) WSMUtils.invokeMethodOnObject(handler, "hasSOAPHeader", argClassArray, argsArrayER);

				// cache event
				if (hasTTSOAPHeader) {
					// Only a true result writes to the cache; a false never clears a flag already
					// set on this thread, for example by WSDMEventListener.
					WSDMEventCache.setTransactionTraceEvent();
				}
				
				if (hasERSOAPHeader) {
					WSDMEventCache.setErrorSnapshotEvent();
				}
			} catch (InvocationTargetException ite) {
				// A failure inside the invoked handler method is logged with its underlying cause
				// rather than the reflection wrapper; any other exception is logged as is, and the
				// probed call goes on untouched.
				AgentShim.handleError("NWServerSOAPHeaderTracer#Error: " + kstTracerName, ite.getTargetException());
			} catch (Exception e) {
				AgentShim.handleError("NWServerSOAPHeaderTracer#Error: " + kstTracerName, e);
			}
		}
		
		AgentShim.handleDebug("End exec ITracer_startTrace", null);
	}

	public void ITracer_finishTrace(int arg0, InvocationData data) {
		
		AgentShim.handleDebug("Start Exec NWServerSOAPHeaderTracer:ITracer_finishTrace", null);
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		
		// Faults echo the headers as well as normal responses, so a request that ends in a fault
		// still carries them back.
		if (methodName.endsWith(HANDLER_HANDLE_RESPONSE) || methodName.endsWith(HANDLER_HANDLE_FAULT)) {
			// get cached event
			boolean hasTTSOAPFlag = WSDMEventCache.getTransactionTraceEvent();
			// A missing key reads as false, so a response with no earlier flagged request on this
			// thread adds no header.
			boolean hasERSOAPFlag = WSDMEventCache.getErrorSnapshotEvent();
			try {
				Object handler = data.getInvocationObject();
				Object propertyContext = getParameter(data, 0);

				ClassLoader classLoader = handler.getClass().getClassLoader();
				Class argStringClass = Class.forName("java.lang.String", true, classLoader);
				Class argCtxClass1 = Class.forName("com.sap.engine.interfaces.webservices.runtime.ProtocolContext",	true, classLoader);
				Class[] argClassArray = { argCtxClass1, argStringClass};
				AgentShim.handleDebug("hasTTSOAPFlag:" + hasTTSOAPFlag, null);
				if (hasTTSOAPFlag) {	
					// add event to the outgoing message
					AgentShim.handleDebug("NWServerSOAPHeaderTracer:hasTTSOAPFlag: addSOAPHeader", null);
					
					// The same ProtocolContext, parameter 0 of the probed call, is passed with the
					// header name, just as on the request side.
					Object[] argsArrayTT = { propertyContext, WSDMEventCache.kWSDM_TT_SOAP_HEADER};
					WSMUtils.invokeMethodOnObject(handler, "addSOAPHeader", argClassArray, argsArrayTT);
				}

				AgentShim.handleDebug("hasERSOAPFlag:" + hasERSOAPFlag, null);
				
				if (hasERSOAPFlag) {
					AgentShim.handleDebug("NWServerSOAPHeaderTracer:hasERSOAPFlag:addSOAPHeader", null);
					Object[] argsArrayER = { propertyContext, WSDMEventCache.kWSDM_ER_SOAP_HEADER};
					WSMUtils.invokeMethodOnObject(handler, "addSOAPHeader", argClassArray, argsArrayER);
				}
				
				// clear event cache
				WSDMEventCache.clearEventCache();
			} catch (InvocationTargetException ite) {
				AgentShim.handleError("NWServerSOAPHeaderTracer# Error: " + kstTracerName, ite.getTargetException());
			} catch (Exception e) {
				AgentShim.handleError("NWServerSOAPHeaderTracer# Error: " + kstTracerName, e);
			}
		}
		
		AgentShim.handleDebug("End Exec NWServerSOAPHeaderTracer:ITracer_finishTrace", null);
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
	 * Returns the argument at paramPos of the probed call, or logs an error and returns null when
	 * no parameters were captured, the index is out of range, or the argument is null. Example:
	 * with one captured argument, paramPos 0 returns it, while paramPos 1 fails the count check
	 * because 1 <= 1.
	 */
	public static final Object getParameter(InvocationData data, int paramPos) {
		if (!data.hasInvocationParametersAvailable()) {
			AgentShim.handleError("Error: " + kstTracerName
					+ ": no parameters available.  Have you used the right tracer?", null);
			return null;
		}
		
		AgentShim.handleDebug("NWServerSOAPHeaderTracer:InvocationParameterCount:" + data.getInvocationParameterCount(),  null);
		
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
