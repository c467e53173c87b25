/*
 * On start, looks up the invoked Method (the second parameter) in the stub's public seiModel field
 * by reflectively calling getJavaMethod on it. When that returns non-null, it writes the method
 * name and the current time into the stub's request context Map under
 * wily.jaxws.client.operationname and wily.request.startTime. Those keys live beside the ones
 * SEIStubInitTracer writes into a request context. finishTrace does nothing, and the tracer is
 * never shut off.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * This class represents a tracer that fires before any stubs of type SEI are invoked.
 * 
 */
public class SEIStubInvocationTracer extends ASingleInstanceTracerFactory {

	private final IAgent agent;

	public SEIStubInvocationTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification,
			Object tracedObject) {
		super(agent, metricAttributes, oProbeIdentification, tracedObject);
		this.agent = agent;
	}

	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return ReentrancyLevel.kNone;
	}

	public boolean ITracerFactory_isShutoff() {
		return false;
	}

	public void ITracer_finishTrace(int trace_id, InvocationData theData) {
		// Do nothing here
	}

	/**
	 * @param trace_id
	 * @param theData
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_startTrace(int trace_id, InvocationData theData) {
		String strOperationName = null;
		Method mthInvoke = (Method) theData.getInvocationParameterAsObject(1);

		try {

			Object objSEIStub = theData.getInvocationObject();
			Field fldSEIModel = objSEIStub.getClass().getField("seiModel");
			Object objSEIModel = fldSEIModel.get(objSEIStub);
			// getMethod finds only a public getJavaMethod whose single parameter type is exactly
			// java.lang.reflect.Method. Otherwise NoSuchMethodException goes to the catch.
			Method mthGetJavaMethod = objSEIModel.getClass().getMethod("getJavaMethod", new Class[] { Method.class });
			Object objJavaMethodImpl = mthGetJavaMethod.invoke(objSEIModel, new Object[] { mthInvoke });

			// A null result from getJavaMethod leaves the request context untouched.
			if (objJavaMethodImpl != null) {
				// Example: a stub call through a method named getQuote records "getQuote".
				strOperationName = mthInvoke.getName();
				Object objRequestContext = WSMUtils.invokeMethodOnObject(objSEIStub, "getRequestContext");
				Map mapRequestContext = (Map) objRequestContext;
				mapRequestContext.put("wily.jaxws.client.operationname", strOperationName);
				// Stored as an autoboxed Long of epoch milliseconds taken just before the stub
				// call proceeds.
				mapRequestContext.put("wily.request.startTime", System.currentTimeMillis());
			}
		} catch(Exception e) {
			// Printed to standard error only, and the invocation goes on without the context
			// entries.
			e.printStackTrace();
		}
	}
}
