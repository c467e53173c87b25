/*
 * Passes a traced handler list to WLS8ModifyHandler.modifyOutboundGlobalHandler through
 * WSMUtils.invokeMethodOnClass. Both java.util.List and WLS8ModifyHandler are looked up by name
 * through the class loader that WSMUtils.setClassLoader returns for the traced object and the
 * agent. If any step throws, the error is logged and the original handlers object is returned.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.dorratra.powerpack.webservices.WSMUtils;

public class WLS8SubstituteOutboundHandler {
	
	// handlers is a java.util.List passed in as an Object
	public static Object substituteResult(Object tracedObject, Object handlers) {
		WSMUtils.refreshLogLevels();
		Object newChain = null;
		try {
			ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(tracedObject, WSMUtils
				.getAgent());
			Class handlerChain = Class.forName("java.util.List", true, wsdmClassLoader);
			Class entryClass = Class.forName(
				"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS8ModifyHandler",
				true,
				wsdmClassLoader);
			Class parmTypes[] = { handlerChain };
			Object parmValues[] = { handlers };
			newChain = WSMUtils.invokeMethodOnClass(
				entryClass,
				"modifyOutboundGlobalHandler",
				parmTypes,
				parmValues);
		} catch (Throwable bomb) {
			// Falling back to the input keeps the caller's chain intact when the lookup or the
			// invocation fails, instead of handing back null.
			newChain = handlers;
			WSMUtils.getLogger().error(
				"substituteResult " + WSMUtils.dumpStackTrace(bomb));
		}
		return newChain;
	}
}
