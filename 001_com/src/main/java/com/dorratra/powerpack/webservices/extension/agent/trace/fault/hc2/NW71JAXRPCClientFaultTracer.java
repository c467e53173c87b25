/*
 * Reports a JAX-RPC client fault through the shared SOAP fault path at most once per nesting of
 * the same resource on a thread. Two static ThreadLocal maps, keyed by getResource(), hold the
 * nesting depth and an executed flag. Every instance with the same resource on one thread shares
 * both maps. The fault text comes from a WSDM fault-info object reached by reflection from
 * invocation parameter 1.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

import java.util.HashMap;
import java.util.Map;

/**
 * JAX-RPC client fault tracer that reports a fault once for nested invocations of one resource
 * on a thread.
 */
public class NW71JAXRPCClientFaultTracer extends SoapFaultReportingTracer {
	
	public NW71JAXRPCClientFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	// A per-thread flag and depth keyed by resource keep nested invocations from reporting twice
	public void ITracer_startTrace(int index, InvocationData data) {
		// Depth is raised before the flag is checked. The flag is set only at a finish, so every
		// start in a nesting runs the superclass start.
		adjustDepth(1);
		if (!executed()) {
			super.ITracer_startTrace(index, data);
		}
	}

	/**
	 * The first finish traces and sets the flag; the outermost finish clears it, so the next
	 * invocation traces again.
	 */
	public void ITracer_finishTrace(int index, InvocationData data) {
		// For two nested calls: the inner finish drops depth to 1, sees no flag, sets it and runs
		// the superclass finish. The outer finish drops depth to 0, skips, then clears the flag.
		int depth = adjustDepth(-1);
		if (!executed()) {
			setExecutionFlag();
			super.ITracer_finishTrace(index, data);
		}
		// The flag is cleared only at depth 0 or below, which is when the outermost invocation on
		// this thread for the resource ends.
		if (depth <= 0) {
			resetExecutionFlag();
		}
	}

	/**
	 * Per-thread map from resource to current nesting depth; entries are removed at depth 0 or
	 * below, so the map holds only positive depths.
	 */
	private static ThreadLocal depthMap = new ThreadLocal() {
		protected Object initialValue() {
			return new HashMap();
		}
	};

	private int adjustDepth(int delta) {
		Map depths = (Map) depthMap.get();
		Integer current = (Integer) depths.get(getResource());
		// A missing entry counts as 0. A finish with no matching start gives -1, and that entry is
		// removed.
		int depth = (current == null ? 0 : current.intValue()) + delta;
		if (depth <= 0) {
			depths.remove(getResource());
		} else {
			depths.put(getResource(), new Integer(depth));
		}
		return depth;
	}

	private void resetExecutionFlag() {
		set(getResource(), Boolean.FALSE);
	}

	/**
	 * A missing entry counts as not executed.
	 */
	private boolean executed() {
		Boolean b = (Boolean) get(getResource());
		return b == null ? false : b.booleanValue();
	}

	private void setExecutionFlag() {
		set(getResource(), Boolean.TRUE);
	}

	/**
	 * Per-thread map from resource to the executed flag; because it is static, it is shared with
	 * every tracer instance on the same thread.
	 */
	private static ThreadLocal executionMap = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new HashMap();
		}
	};

	/**
	 * Writes into the calling thread's map only; other threads never see the value.
	 */
	public static void set(Object key, Object value) {
		get().put(key, value);
	}

	public static Object get(Object key) {
		return get().get(key);
	}

	private static Map get() {
		return (Map) executionMap.get();
	}

	/**
	 * Empties only the calling thread's flags; the depth map is not touched.
	 */
	public static void clear() {
		get().clear();
	}

	protected String getFaultMessage(InvocationData theData) {
		try {
			String faultString = null;
			WSMUtils.getLogger().debug("NW71JAXRPCClientFaultTracer: Fault Finish Trace");
			// Parameter 1 must answer getProperty(String) by reflection; WSDM_TRANSID is looked up
			// on it.
			Object propertyContext = theData.getInvocationParameterAsObject(1);

			// Without this class loader the method returns null before any reflective lookup, so
			// no fault is reported for such early calls.
			ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
			if (wilyCL == null) {
				WSMUtils.getLogger().debug("Ignore NW71JAXRPCClientFaultTracer invocation before RuntimeProcessingEnvironment is created");
				return null;
			}

			Object wsdmContextObj = WSMUtils.invokeMethodOnObject(propertyContext, "getProperty", new Class[] { String.class }, new Object[] { "WSDM_TRANSID" });
			Object faultInfoObj = null;
			if (wsdmContextObj != null) {
				faultInfoObj = WSMUtils.invokeMethodOnObject(wsdmContextObj, "getFaultInfo");
			}
			if (faultInfoObj != null) {
				faultString = (String) WSMUtils.invokeMethodOnObject(faultInfoObj, "getFaultString");
			}
			// Null when either the WSDM property or its fault info is absent.
			return faultString;
		} catch (Throwable t) {
			if (logger != null) {
				logger.warn("WSDMNW71ServerFaultTracer getSoapFaultMessage failed:" + t, t);
			}
		}
		return null;
	}

	protected String getTitle() {
		return "NW71JAXRPCClientFaultTracer";
	}

	/**
	 * Null means this tracer builds no accumulator of its own.
	 */
	protected IDataAccumulator createDataAccumulator(String sResource) {
		return null;
	}
}
