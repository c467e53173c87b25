/*
 * Records the traced dispatcher's class name in WLS9ModifyHandler for the length of one traced
 * call. Start asks WSMUtils.setClassLoader for a loader tied to the dispatcher and loads the
 * handler from it. It saves the Class in the InvocationData and calls the handler's set method.
 * Finish calls clear on the saved Class. It falls back to the dispatcher's own class loader when
 * start saved nothing. Exceptions are printed to standard error.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Stores the traced dispatcher's class name in WLS9ModifyHandler while the
 * traced call runs and clears it when the call finishes.
 */
public class WLS9DispatchTracer extends AWSTracer {

	public WLS9DispatchTracer(IAgent agent, AttributeListing configuration, ProbeIdentification probeDetails,
			Object sampleTracedObject) {
		super(agent, configuration, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData) {
		Object dispatcher = invocationData.getInvocationObject();
		try {
			// A null result skips set entirely and only logs an error. Finish then takes the
			// fallback path.
			ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(dispatcher, this.getAgent());

			if (wsdmClassLoader != null) {
				Class dispatchCls = wsdmClassLoader
						.loadClass("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS9ModifyHandler");

				// The Class is saved so that finish clears the same class that set was called on,
				// even when the two loaders differ.
				invocationData.put(
						"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS9ModifyHandler",
						dispatchCls);

				// Stores the dispatcher's class name under the key
				// "com.dorratra.powerpack.webservices.WLS9Dispatcher".
				WSMUtils.invokeMethodOnClass(dispatchCls, "set", new Class[] { Object.class, Object.class },
						new Object[] { "com.dorratra.powerpack.webservices.WLS9Dispatcher", dispatcher.getClass().getName() });
			} else {
				WSMUtils.getLogger().error("In WLS9DispatchTracer ITracer_startTrace wsdmClassLoader == null");

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void ITracer_finishTrace(int finishCalledTimesOnStamp, InvocationData invocationData) {
		try {
			Class dispatchCls = (Class) invocationData
					.get("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS9ModifyHandler");
			// No saved Class means start did not get as far as the put. The handler is then loaded
			// from the dispatcher's own loader instead.
			if (dispatchCls == null) {

				Object dispatcher = invocationData.getInvocationObject();
				dispatchCls = dispatcher
						.getClass()
						.getClassLoader()
						.loadClass("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS9ModifyHandler");
			}
			WSMUtils.invokeMethodOnClass(dispatchCls, "clear");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
