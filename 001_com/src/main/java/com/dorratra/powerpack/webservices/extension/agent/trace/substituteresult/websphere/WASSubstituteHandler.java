/*
 * Calls modifyHandlerChain by reflection with the traced handler chain. Both the WebSphere chain
 * class and the modifier load through the loader that WSMUtils.setClassLoader picks for the traced
 * object, so the parameter type in the method lookup is the same class the modifier was linked
 * against. Any failure returns the chain that came in.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.websphere;

import com.dorratra.powerpack.webservices.WSMUtils;

public class WASSubstituteHandler {

    public static Object substituteResult(Object tracedObject, Object handlers) {
        WSMUtils.refreshLogLevels();
        Object newChain = null;
        try {
            ClassLoader wsdmClassLoader = WSMUtils.setClassLoader(tracedObject, WSMUtils.getAgent());
            Class handlerChain =
                    Class.forName("com.ibm.ws.webservices.engine.handlers.jaxrpc.HandlerChain",
                            true, wsdmClassLoader);
            Class entryClass = Class.forName(
                    "com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.websphere.WASModifyHandler",
                    true,
                    wsdmClassLoader);
            Class[] params = new Class[] { handlerChain };
            Object[] objects = new Object[] { handlers };
            newChain =
                    WSMUtils.invokeMethodOnClass(entryClass,
                            "modifyHandlerChain", params, objects);
        }
        catch (Throwable bomb) {
            newChain = handlers;
            WSMUtils.getLogger().error("getWSDMHandler " + WSMUtils.dumpStackTrace(bomb));
        }
        return newChain;
    }
}
