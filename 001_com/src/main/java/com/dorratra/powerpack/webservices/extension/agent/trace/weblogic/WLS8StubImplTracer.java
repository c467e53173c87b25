/*
 * Remembers the target namespace of the web service behind each traced stub implementation, so
 * that other code can look it up by that stub object. Finish takes the first argument as a port,
 * gets its service and reads the service's target namespace, all by reflection. It stores the
 * result in a static map keyed by the invocation object. Both the store and the lookup hold the
 * map's lock, so callers on different threads share one view. Start does nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.adt.WeakIdentityHashMap;
import com.dorratra.util.properties.AttributeListing;

public class WLS8StubImplTracer extends AWSTracer {

	public static WeakIdentityHashMap sNamespaceURIMap = new WeakIdentityHashMap();

	/**
	 * Replaces any namespace already stored for the same key.
	 */
	public static void setNamespaceURI(Object key, String namespaceURI) {
		synchronized (sNamespaceURIMap) {
			sNamespaceURIMap.put(key, namespaceURI);
		}
	}

	public static String getNamespaceURI(Object key) {
		synchronized (sNamespaceURIMap) {
			return (String) sNamespaceURIMap.get(key);
		}
	}

	public WLS8StubImplTracer(IAgent agent, AttributeListing configuration, ProbeIdentification probeDetails,
			Object sampleTracedObject) {
		super(agent, configuration, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData) {
	}

	public void ITracer_finishTrace(int finishCalledTimesOnStamp, InvocationData invocationData) {
		try {
			Object stubImpl = invocationData.getInvocationObject();
			Object port = invocationData.getInvocationParameterAsObject(0);
			Object p = WSMUtils.invokeMethodOnObject(port, "getService");
			Object namespaceURI = WSMUtils.invokeMethodOnObject(p, "getTargetNamespace");
			// The cast fails with ClassCastException if getTargetNamespace returns a non-String.
			// That failure is caught below and logged as a warning.
			setNamespaceURI(stubImpl, (String) namespaceURI);
		} catch (Throwable t) {
			// The warning names the current thread and the stub class so that a failed lookup can
			// be traced back to the call.
			StringBuilder sb = new StringBuilder();
			sb.append(Thread.currentThread());
			sb.append(" Caught unexpected exception while getting web service operation target namespace from ");
			sb.append(invocationData.getInvocationObject().getClass());
			sb.append(", ");
			sb.append(t);
			WSMUtils.getLogger().warn(sb.toString());
		}
	}
}
