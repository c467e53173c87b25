/*
 * Works as a start and finish pair on one InvocationData. On start, WSMUtils.setClassLoader gives
 * a class loader for the traced dispatcher. WLS103ModifyHandler is loaded from that loader, the
 * Class is saved in the invocation data under its own name, and its set method is called with a
 * fixed key and the dispatcher's class name. On finish, the saved Class is used again, or the
 * handler is reloaded from the dispatcher's own class loader when none was saved, and its clear
 * method is called. Both phases log exceptions instead of throwing them.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Stores the traced dispatcher's class name in WLS103ModifyHandler while the
 * traced call runs and clears it when the call finishes.
 */
public class WLS103DispatchTracer extends AWSTracer {

	public WLS103DispatchTracer(IAgent agent, AttributeListing configuration,
			ProbeIdentification probeDetails, Object sampleTracedObject) {
		super(agent, configuration, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData) {
		try {

			Object dispatcher = invocationData.getInvocationObject();

			if (dispatcher != null) {
				WSMUtils.getLogger().debug(
						"WLS103DispatchTracer: startTrace:"
								+ dispatcher.getClass().getName());
			} else {
				WSMUtils.getLogger().debug(
						"WLS103DispatchTracer: dispatcher is null");
			}
			
			// Can return null. In that case nothing is set and only an error is logged.
			ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(dispatcher,
					this.getAgent());

			if (wsdmClassLoader != null) {
				Class dispatchCls = wsdmClassLoader
						.loadClass("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS103ModifyHandler");

				// The exact Class object is saved for finish, because a class of the same name
				// loaded by a different loader is a different Class.
				invocationData
						.put(
								"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS103ModifyHandler",
								dispatchCls);

				
				// Stores the dispatcher's class name under the key
				// "com.dorratra.powerpack.webservices.WLS103Dispatcher".
				WSMUtils.invokeMethodOnClass(dispatchCls, "set",
						new Class[] { Object.class, Object.class },
						new Object[] {
								"com.dorratra.powerpack.webservices.WLS103Dispatcher",
								dispatcher.getClass().getName() });
				
				WSMUtils.getLogger().debug("WLS103DispatchTracer: set data in cache");
				
			} else {
				WSMUtils
					.getLogger().error(
								"In WLS103DispatchTracer ITracer_startTrace wsdmClassLoader == null");

			}

		} catch (Exception ex) {
			WSMUtils.getLogger().error("WLS103DispatchTracer exception " + WSMUtils.dumpStackTrace(ex));
		}
	}

	public void ITracer_finishTrace(int finishCalledTimesOnStamp, InvocationData invocationData) {
		try {

			Class dispatchCls = (Class) invocationData
					.get("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS103ModifyHandler");

			// No Class was saved when start found no loader or failed before put. The handler is
			// then loaded from the dispatcher's own class loader.
			if (dispatchCls == null) {
				
				Object dispatcher = invocationData.getInvocationObject();
				
				WSMUtils.getLogger().debug("WLS103DispatchTracer: finishTrace:" + dispatcher.getClass().getName());
				
				dispatchCls = dispatcher
						.getClass()
						.getClassLoader()
						.loadClass(
								"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS103ModifyHandler");

			}

			// Runs on every finish, whether start's set succeeded or not.
			WSMUtils.invokeMethodOnClass(dispatchCls, "clear");
			WSMUtils.getLogger().debug("WLS103DispatchTracer: cleared data in cache");

		} catch (Exception ex) {
			WSMUtils.getLogger().error("WLS103DispatchTracer exception " + WSMUtils.dumpStackTrace(ex));
		}
	}
}
