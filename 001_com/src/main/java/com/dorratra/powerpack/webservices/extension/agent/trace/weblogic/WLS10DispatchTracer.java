/*
 * Records the traced dispatcher's class name in WLS10ModifyHandler for the length of one traced
 * call. Unlike the WLS9 and WLS103 variants, both start and finish load the handler from the
 * dispatcher's own class loader. Start saves that Class in the InvocationData so that finish can
 * call clear on the same class without loading it again. Exceptions in either phase are printed to
 * standard error and not rethrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Stores the traced dispatcher's class name in WLS10ModifyHandler while the
 * traced call runs and clears it when the call finishes.
 */
public class WLS10DispatchTracer extends AWSTracer {

	public WLS10DispatchTracer(IAgent agent, AttributeListing configuration,
			ProbeIdentification probeDetails, Object sampleTracedObject) {
		super(agent, configuration, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData) {
		Object dispatcher = invocationData.getInvocationObject();
		try {
			Class dispatchCls = dispatcher
					.getClass()
					.getClassLoader()
					.loadClass(
							"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS10ModifyHandler");
			// The invocation data keeps the loaded Class under the handler's class name, which is
			// the key finish reads back.
			invocationData
					.put(
							"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS10ModifyHandler",
							dispatchCls);

			// Stores the dispatcher's class name under the key
			// "com.dorratra.powerpack.webservices.WLS10Dispatcher".
			WSMUtils.invokeMethodOnClass(dispatchCls, "set",
					new Class[] { Object.class, Object.class },
					new Object[] {
							"com.dorratra.powerpack.webservices.WLS10Dispatcher",
							dispatcher.getClass().getName() });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void ITracer_finishTrace(int finishCalledTimesOnStamp,
			InvocationData invocationData) {
		try {
			Class dispatchCls = (Class) invocationData
					.get("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS10ModifyHandler");
			// When start failed before the put, the same loader is used again here so that clear
			// reaches the same handler class.
			if (dispatchCls == null) {

				Object dispatcher = invocationData.getInvocationObject();
				dispatchCls = dispatcher
						.getClass()
						.getClassLoader()
						.loadClass(
								"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS10ModifyHandler");
			}
			WSMUtils.invokeMethodOnClass(dispatchCls, "clear");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
