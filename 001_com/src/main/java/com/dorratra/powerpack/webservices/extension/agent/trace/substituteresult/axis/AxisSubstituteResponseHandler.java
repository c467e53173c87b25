/*
 * Takes the global response handler chain and returns the chain to use instead. It performs the
 * same loader registration as the request side, then calls modifyGlobalResponseHandler
 * reflectively; if anything throws, the given handlers come back unchanged.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.axis;

import com.dorratra.powerpack.webservices.WSMUtils;

public class AxisSubstituteResponseHandler {
	public static Object substituteResult(Object tracedObject,
			Object handlers) {
		// Check if the user changed log levels lately
		WSMUtils.refreshLogLevels();

		Object newChain = null;
		try {
			WSMUtils.getLogger().debug("axissubstituteresponsehandler.substitute()");
			// Both Axis classes and the modify class are resolved through this one loader, so the
			// reflective call's Handler parameter type matches the method's declared parameter.
			ClassLoader wsdmClassLoader = WSMUtils
					.setClassLoader(tracedObject, WSMUtils.getAgent());
			Class classUtils = Class.forName(
					"org.apache.axis.utils.ClassUtils", true,
					wsdmClassLoader);
			Class[] params2 = new Class[2];
			params2[0] = String.class;
			params2[1] = Class.forName("java.lang.ClassLoader", true,
					wsdmClassLoader);
			Object[] objects2 = new Object[2];
			objects2[0] = "com.dorratra.powerpack.webservices.handlers.axis.WsdmJaxRpcHandler";
			objects2[1] = wsdmClassLoader;
			// This registration maps the WSDM handler class name to the loader, letting Axis find
			// that class when the JAXRPCHandler is built.
			WSMUtils.invokeMethodOnClass(classUtils, "setClassLoader", params2, objects2);
			Class handlerClass = Class.forName("org.apache.axis.Handler", true,
					wsdmClassLoader);
			Class entryClass = Class
					.forName(
							"com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.axis.Axis13ModifyGlobalHandler",
							true, wsdmClassLoader);
			Class[] params = new Class[1];
			params[0] = handlerClass;
			Object[] objects = new Object[1];
			objects[0] = handlers;

    		// The parameter array names Handler as loaded by this loader, the type that
    		// modifyGlobalResponseHandler declares in the class just loaded.
    		newChain = WSMUtils.invokeMethodOnClass(entryClass, "modifyGlobalResponseHandler",
					params, objects);
		}
		catch (Throwable bomb) {
			// just return the original chain
			newChain = handlers;
			// Any Throwable, ThreadDeath included, falls back to the chain passed in, and its
			// stack trace is logged.
			WSMUtils.getLogger().error(
						new StringBuilder("getWSDMHandler ")
							.append(WSMUtils.dumpStackTrace(bomb))
								.toString());
		}
		return newChain;
	}
}
