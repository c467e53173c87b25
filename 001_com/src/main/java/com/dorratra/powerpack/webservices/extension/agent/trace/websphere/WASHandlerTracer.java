/*
 * Publishes the class name of the handler chain being invoked for the length of the traced call,
 * under the key "com.dorratra.powerpack.webservices.WASTargettedChain" in a WASModifyHandler
 * class. Start loads that class by name through the loader from WSMUtils.setClassLoader for the
 * chain object. It caches the Class in the InvocationData and calls set with the key and the
 * chain's class name. Finish uses the cached Class, or loads it again, and removes just that key.
 * Exceptions are printed and swallowed.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

public class WASHandlerTracer extends AWSTracer {

	public WASHandlerTracer(final IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {

		super(agent, attributeListing, probeIdentification, sample);
	}

	// setting the TargettedChainType name.
	public void ITracer_startTrace(int index, InvocationData invocationData) {
		Object targettedChain = invocationData.getInvocationObject();
		try {
			targettedChain.getClass().getClassLoader();
			// When this loader is null, nothing is cached or set, and finish has to try the lookup
			// again on its own.
			ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(targettedChain, getAgent());
			if (wsdmClassLoader != null) {
				Class WASModifyHandler = wsdmClassLoader.loadClass("com.dorratra.powerpack.webservices."
						+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler");
				// Stored under the handler class name, the same key that WASClientServerModeTracer
				// uses, so finish can retrieve it without loading again.
				invocationData.put("com.dorratra.powerpack.webservices."
						+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler",
						WASModifyHandler);
				// The value set is the runtime class name of the invoked chain object, not the
				// object itself.
				WSMUtils.invokeMethodOnClass(WASModifyHandler, "set", (new Class[] { java.lang.Object.class,
						java.lang.Object.class }), (new Object[] { "com.dorratra.powerpack.webservices."
						+ "WASTargettedChain", targettedChain.getClass().getName() }));
			} else {
				WSMUtils.getLogger().error("WASHandlerTracer:wsdmClassLoader is null");
			}
		} catch (Exception bomb) {
			bomb.printStackTrace();
		}
	}

	// removing the TargettedChainType name.
	public void ITracer_finishTrace(int index, InvocationData invocationData) {
		try {
			Class WASModifyHandler = (Class) invocationData.get("com.dorratra.powerpack.webservices."
					+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler");
			// Reached when start cached nothing; the loader is resolved again from the same
			// invocation object.
			if (WASModifyHandler == null) {
				ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(invocationData.getInvocationObject(),
						getAgent());
				if (wsdmClassLoader != null) {
					invocationData.getInvocationObject();
					WASModifyHandler = wsdmClassLoader.loadClass("com.dorratra.powerpack.webservices."
							+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler");
				} else {
					WSMUtils.getLogger().error("washandlertracer, wsdmclassloader is null");
				}
			}
			// Removes only the WASTargettedChain entry, so entries set under other keys, such as
			// WASEngine, are left in place.
			WSMUtils.invokeMethodOnClass(WASModifyHandler, "remove", new Class[] { Object.class }, new Object[] { "com.dorratra.powerpack.webservices.WASTargettedChain" });
		} catch (Exception bomb) {
			bomb.printStackTrace();
		}
	}
}
