/*
 * Passes a traced WebLogic 9 HandlerList to WLS9ModifyHandler.modifyHandlerList through
 * WSMUtils.invokeMethodOnClass. Both the HandlerList type and the entry class are looked up by
 * name through the class loader that WSMUtils.setClassLoader returns for the traced object and the
 * agent. If loading or invocation throws, the error is logged and the original handlers object is
 * returned.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.dorratra.powerpack.webservices.WSMUtils;

public class WLS9SubstituteHandler {
	
	// handlers is a weblogic.wsee.handler.HandlerList passed in as an Object
	public static Object substituteResult(Object tracedObject, Object handlers) {
		WSMUtils.refreshLogLevels();
		Object newChain = null;
		try {
			ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(tracedObject, WSMUtils
				.getAgent());
			Class handlerChain = Class.forName(
				"weblogic.wsee.handler.HandlerList",
				true,
				wsdmClassLoader);
			Class entryClass = Class.forName(
				"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS9ModifyHandler",
				true,
				wsdmClassLoader);
			Class parmTypes[] = { handlerChain };
			Object parmValues[] = { handlers };
			newChain = WSMUtils.invokeMethodOnClass(
				entryClass,
				"modifyHandlerList",
				parmTypes,
				parmValues);
		} catch (Throwable bomb) {
			// Returning the input means a failure leaves the server's own handler list in use
			// rather than null.
			newChain = handlers;
			WSMUtils.getLogger().error(
				"substituteResult " + WSMUtils.dumpStackTrace(bomb));
		}
		return newChain;
	}
}
