/*
 * Records the traced object's class name in WL9CorrelationTracer for the length of one traced
 * call, using direct calls instead of reflection on a handler. Start loads WL9CorrelationTracer
 * through this tracer's own class loader and saves it in the InvocationData under tracerKey. It
 * then calls WL9CorrelationTracer.set with that key and the invocation object's class name. Finish
 * calls WL9CorrelationTracer.clear. Start logs failures through the module logger, and finish
 * reports them through WSMUtils.handleException.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.WL9CorrelationTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Stores the traced object's class name in WL9CorrelationTracer while the
 * traced call runs and clears it when the call finishes.
 */
public class WLS9NoHandlerDispatchTracer extends AWSTracer {
	/**
	 * The fully qualified name that start loads and saves in the invocation data.
	 */
	final String correlationTracerClass = "com.dorratra.powerpack.webservices.extension.agent.trace.correlation.WL9CorrelationTracer";
	/**
	 * Used both as the invocation data key and as the key passed to WL9CorrelationTracer.set.
	 */
	final String tracerKey = "WL9CorrelationTracer";

	public WLS9NoHandlerDispatchTracer(IAgent agent,
			AttributeListing attributes, ProbeIdentification probeDetails,
			Object sampleTracedObject) {
		super(agent, attributes, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int num, InvocationData invocationData) {
		try {
			Object RMTush = invocationData.getInvocationObject();

			if (RMTush != null) {
				WSMUtils.getLogger().debug(
						"WLS9NoHandlerDispatchTracer: startTrace:"
								+ RMTush.getClass().getName());
			} else {
				WSMUtils.getLogger().debug(
						"WLS9NoHandlerDispatchTracer: dispatcher is null");
			}
			// This tracer's own loader is used here, not one derived from the dispatcher as in the
			// other dispatch tracers.
			ClassLoader wsdmClassLoader = this.getClass().getClassLoader();
			Class dispatchCls = wsdmClassLoader
					.loadClass(correlationTracerClass);

			invocationData.put(tracerKey, dispatchCls);
			// This call is compiled directly against WL9CorrelationTracer, so it reaches the class
			// this tracer was linked with.
			WL9CorrelationTracer.set(tracerKey, RMTush.getClass().getName());

			WSMUtils.getLogger().debug("WLS9NoHandlerDispatchTracer: set data in cache");

		} catch (Exception ex) {
			WSMUtils.getLogger().error("WLS9NoHandlerDispatchTracer exception " + WSMUtils.dumpStackTrace(ex));
		}
	}

	public void ITracer_finishTrace(int num, InvocationData invocationData) {
		try {			

			// clear takes no key, so it is called on every finish regardless of what start stored.
			WL9CorrelationTracer.clear();
			WSMUtils.getLogger().debug("WLS9NoHandlerDispatchTracer: cleared data in cache");
		} catch (Exception e) {
			WSMUtils.handleException(getAgent(),
					"WLS9NoHandlerDispatchTracer:ITracer_startTrace", e);
		}

	}
}
