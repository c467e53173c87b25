/*
 * Reports the fault string that the SOAP runtime keeps in a WS-DM context, and reports at most
 * once per nested run of traces of the same resource on a thread. getFaultMessage walks from the
 * second invocation argument's WSDM_TRANSID property to its fault info and fault string by
 * reflection. Two thread-local maps keyed by getResource() hold a call depth and an executed flag,
 * and the start and finish overrides update them around the inherited tracing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

import java.util.HashMap;
import java.util.Map;

/**
 * Client side fault tracer that reports the fault string recorded in the
 * WS-DM context of the invocation.
 */

public class NW71JAXRPCClientFaultTracer extends SoapFaultReportingTracer {
	public NW71JAXRPCClientFaultTracer(IAgent pAgent, final AttributeListing parameters, final ProbeIdentification probeId,
			final Object sampleTracedObject) {
		super(pAgent, parameters, probeId, sampleTracedObject);
		
	}
	
	// A per-thread flag keeps nested traces of the same resource
	// from reporting the fault twice
	public void ITracer_startTrace(int index, InvocationData data) {

		// Together with ITracer_finishTrace this keeps a per-thread, per-resource flag and depth:
		// the first finish reports and sets the flag, which is cleared when the outermost trace
		// finishes. While the flag is set, start is skipped, so a nested trace of the same
		// resource reports once.
		adjustDepth(1);
		// The depth is raised before the flag check, so a start that is skipped is still matched
		// by the decrement in finish.
		if(executed())
			return;
			
		super.ITracer_startTrace(index, data);
	}
	
	public void ITracer_finishTrace(int index, InvocationData data) {
		// Worked case: the outer start gives depth 1 and the inner start depth 2. The inner finish
		// drops to 1, finds no flag, sets it and reports. The outer finish drops to 0, skips
		// reporting and clears the flag.
		int depth = adjustDepth(-1);
		if(!executed())
		{
			setExecutionFlag();
			super.ITracer_finishTrace(index, data);
		}
		if(depth <= 0)
		{
			resetExecutionFlag();
		}

	}
	
	private void resetExecutionFlag() {
		NW71JAXRPCClientFaultTracer.set(getResource(), Boolean.FALSE);

		
	}

	private boolean executed() {
		Boolean flag = (Boolean) NW71JAXRPCClientFaultTracer.get(getResource());
		return flag == null ? false : flag.booleanValue();
	}
	
	private void setExecutionFlag() {
		NW71JAXRPCClientFaultTracer.set(getResource(), Boolean.TRUE);
		
	}

	/**
	 * Per-thread map from resource to current depth; an entry exists only while its depth is
	 * positive.
	 */
	private static ThreadLocal depthMap = new ThreadLocal() {
		protected Object initialValue() {
			return new HashMap();
		}
	};

	private int adjustDepth(int delta) {
		Map depths = (Map) depthMap.get();
		Integer current = (Integer) depths.get(getResource());
		// A finish with no matching start gives -1, which removes the entry and, in finish, clears
		// the flag.
		int depth = (current == null ? 0 : current.intValue()) + delta;
		if (depth <= 0)
			depths.remove(getResource());
		else
			depths.put(getResource(), new Integer(depth));
		return depth;
	}
	
	/**
	 * Per-thread map from resource to a Boolean executed flag; the public set, get and clear act
	 * only on the calling thread's map.
	 */
	private static ThreadLocal executionMap = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new HashMap();
		}
	};
    
    public static void set(final Object key, final Object value) {
        NW71JAXRPCClientFaultTracer.get().put(key, value);
    }
    
    public static Object get(final Object key) {
        return NW71JAXRPCClientFaultTracer.get().get(key);
    }
    
    private static Map get() {
        final Map result = (Map) executionMap.get();
        return result;
    }
    
    public static void clear() {
        NW71JAXRPCClientFaultTracer.get().clear();
    }

	protected String getFaultMessage(final InvocationData theData) {
		String faultString = null;
		try {
			WSMUtils.getLogger().debug("NW71JAXRPCClientFaultTracer: Fault Finish Trace");
			Object propertyContext = theData.getInvocationParameterAsObject(1);
			ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
			// Returns null without touching the context until the agent's class loader is
			// available.
			if (wilyCL == null) {
				WSMUtils.getLogger().debug(
						"Ignore NW71JAXRPCClientFaultTracer invocation before RuntimeProcessingEnvironment is created");
				return null;
			}

			Object wsdmContextObj = WSMUtils.invokeMethodOnObject(propertyContext, "getProperty",
					new Class[] { String.class }, new Object[] { "WSDM_TRANSID" });
			// A null at any step of the property, fault info and fault string chain leaves the
			// result null, and any Throwable is logged as a warning with the same null result.
			Object faultInfoObj = null;
			if (wsdmContextObj != null)
				faultInfoObj = WSMUtils.invokeMethodOnObject(wsdmContextObj, "getFaultInfo");
			if (faultInfoObj != null)
				faultString = (String) WSMUtils.invokeMethodOnObject(faultInfoObj, "getFaultString");

		} catch (Throwable t) {
			if (logger != null)
				logger.warn("WSDMNW71ServerFaultTracer getSoapFaultMessage failed:" + t, t);
		}
		return faultString;
	}

    protected String getTitle()
    {
        return "NW71JAXRPCClientFaultTracer";
    }
}
