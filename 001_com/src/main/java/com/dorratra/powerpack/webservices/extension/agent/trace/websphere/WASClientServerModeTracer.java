/*
 * Records, for the length of a traced engine call, which WebSphere engine class is in use, by
 * setting the key "com.dorratra.powerpack.webservices.WASEngine" in a WASModifyHandler class.
 * Start gets a class loader from WSMUtils.setClassLoader for the engine object and loads the
 * handler by name through it. It caches the Class in the InvocationData and calls its set method
 * with the key and the engine's class name. Finish reuses the cached Class, or loads it again when
 * none was cached, and calls clear. Exceptions are printed and not rethrown, so the traced call is
 * never interrupted.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

public class WASClientServerModeTracer extends AWSTracer {

	public WASClientServerModeTracer(IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	public void ITracer_startTrace(int index, InvocationData invocationData) {
		Object engineType = invocationData.getInvocationObject();
		try {
			Class WASModifyHandler = null;
			// The handler is loaded by name through the loader tied to the engine object, and a
			// null loader is logged and leaves nothing set.
			ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(engineType, getAgent());
			if (wsdmClassLoader == null) {
				WSMUtils.getLogger().error("clientservermodes, wsdmClassLoader is null");
			} else
				WASModifyHandler = wsdmClassLoader.loadClass("com.dorratra.powerpack.webservices."
						+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler");
			if (WASModifyHandler != null) {
				// Caching the Class under its own name lets finish skip the lookup when start
				// succeeded.
				invocationData.put("com.dorratra.powerpack.webservices."
						+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler",
						WASModifyHandler);
				// Calls set with two Object arguments: the WASEngine key and the runtime class
				// name of the invoked engine object.
				WSMUtils.invokeMethodOnClass(WASModifyHandler, "set", (new Class[] { java.lang.Object.class,
						java.lang.Object.class }), (new Object[] { "com.dorratra.powerpack.webservices." + "WASEngine",
						engineType.getClass().getName() }));
			}
		} catch (Exception bomb) {
			bomb.printStackTrace();
		}
	}

	public void ITracer_finishTrace(int index, InvocationData invocationData) {
		try {
			Class WASModifyHandler = (Class) invocationData.get("com.dorratra.powerpack.webservices."
					+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler");
			// This path runs when start could not cache the class, for example because its loader
			// was null at that point.
			if (WASModifyHandler == null) {
				Object engineType = invocationData.getInvocationObject();
				ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(engineType, getAgent());
				if (wsdmClassLoader == null) {
					WSMUtils.getLogger().error("clientservermodef,wsdmClassLoader is null");
				} else
					WASModifyHandler = wsdmClassLoader.loadClass("com.dorratra.powerpack.webservices."
							+ "extension.agent.trace.substituteresult.websphere." + "WASModifyHandler");
			}
			if (WASModifyHandler != null)
				WSMUtils.invokeMethodOnClass(WASModifyHandler, "clear");
		} catch (Exception bomb) {
			bomb.printStackTrace();
		}
	}
}
