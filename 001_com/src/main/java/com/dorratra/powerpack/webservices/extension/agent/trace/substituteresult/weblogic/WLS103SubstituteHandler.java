/*
 * Reflective bridge that runs WLS103ModifyHandler.modifyHandlerList on a WebLogic handler list,
 * loading both classes through the loader WSMUtils.setClassLoader picks for the traced object.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.dorratra.powerpack.webservices.WSMUtils;

public class WLS103SubstituteHandler {

	/**
	 * Any Throwable, including failure to find either class, is logged and the original handlers
	 * object is returned, so a failure leaves the caller with its original list.
	 */
	public static Object substituteResult(Object tracedObject,Object handlers) 
	{
		WSMUtils.refreshLogLevels();
		Object newChain = null;
		try 
		{
			java.lang.ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(tracedObject,WSMUtils.getAgent());
		    java.lang.Class handlerChain = java.lang.Class.forName("weblogic.wsee.handler.HandlerListImpl", true, wsdmClassLoader);
		    java.lang.Class entryClass = java.lang.Class.forName("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS103ModifyHandler",true,wsdmClassLoader);
		    java.lang.Class[] params = {handlerChain};
            java.lang.Object[] objects = {handlers};
            newChain = WSMUtils.invokeMethodOnClass(entryClass,"modifyHandlerList",params,objects);
		}
		catch (java.lang.Throwable bomb) 
		{
			newChain = handlers;
            WSMUtils.getLogger().error("WLS103 SubstituteResult " + WSMUtils.dumpStackTrace(bomb));
        } 
		return newChain;
	}
}
