/*
 * Reflective bridge that loads WLS8ModifyHandler through the loader WSMUtils.setClassLoader picks
 * for the traced object and calls modifyInboundGlobalHandler with the handler list.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.dorratra.powerpack.webservices.WSMUtils;

public class WLS8SubstituteInboundHandler 
{
	/**
	 * java.util.List is looked up through the same loader to form the method signature. Any
	 * Throwable is logged and the original handlers object is returned instead of a modified list.
	 */
	public static Object substituteResult(Object tracedObject,Object handlers) 
	{
		WSMUtils.refreshLogLevels();
		Object newChain = null;
		try 
		{
		java.lang.ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(tracedObject,WSMUtils.getAgent());
	    java.lang.Class handlerChain = java.lang.Class.forName("java.util.List", true, wsdmClassLoader);
	    java.lang.Class entryClass = java.lang.Class.forName("com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS8ModifyHandler",true,wsdmClassLoader);
	    java.lang.Class[] params = {handlerChain};
        java.lang.Object[] objects = {handlers};
        newChain = WSMUtils.invokeMethodOnClass(entryClass,"modifyInboundGlobalHandler",params,objects);
		} catch (java.lang.Throwable bomb) 
		{
			newChain = handlers;
            WSMUtils.getLogger().error("substituteResult " + WSMUtils.dumpStackTrace(bomb));
        }
	    return newChain;
	} 

}
