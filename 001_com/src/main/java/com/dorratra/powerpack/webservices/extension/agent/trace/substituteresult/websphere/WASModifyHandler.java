/*
 * Adds a monitoring handler to WebSphere JAX-RPC handler chains, placing it first or last
 * depending on the engine type and a configuration flag. Callers first record the targeted chain
 * and the engine type in a per-thread map through set, then call modifyHandlerChain on that same
 * thread. That method reads both entries, takes the lazily built server or client handler
 * descriptor and inserts it into the incoming chain in place. Two holder classes build the
 * descriptors once per class loader, each passing its own configuration to getWSDMHandler. Any
 * failure other than ThreadDeath while modifying leaves the caller with the chain it passed in.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.websphere;

import com.ibm.ws.webservices.engine.handlers.jaxrpc.ExtendedHandlerInfo;
import com.ibm.ws.webservices.engine.handlers.jaxrpc.HandlerChain;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.extension.agent.WSDMHandlerInstantiationException;
import com.dorratra.powerpack.webservices.handlers.websphere.WsdmWebSphereHandler;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerInfo;

public class WASModifyHandler {

    /**
     * Per-thread map, so values set for one request thread are never seen by another; each thread
     * gets its own empty HashMap on first access. Entries stay until remove or clear is called on
     * that thread.
     */
    private static ThreadLocal Cache = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return new HashMap();
        }
    };


    /**
     * Stores a value in the calling thread's map; modifyHandlerChain later reads the
     * targeted-chain and engine keys from here.
     */
    public static void set(Object oKey, Object oValue) {
        get().put(oKey, oValue);
    }


    public static Object get(Object oKey) {
        return get().get(oKey);
    }

    private static Map get() {
        return ((Map) Cache.get());
    }

    /**
     * clear the data (must be called or low memory issues may occur as values are not removed)
     */
    public static void clear() {
        get().clear();
    }


    public static void remove(Object oKey) {
        get().remove(oKey);
    }

    private static final String kWSClientHandlerChain = "com.dorratra.powerpack.webservices.WASClientHandlerChain";
    private static final String kWSServerHandlerChain = "com.dorratra.powerpack.webservices.WASServerHandlerChain";

    /**
     * Holds the client handler descriptor. The static initializer runs only when
     * getClientWsdmHandler first reads the field, so the configuration lookup and handler creation
     * happen once and lazily. Java class initialization also guards against concurrent first use.
     */
    private static class ClientHandlerHolder {

        public static ExtendedHandlerInfo wsdmHandler = null;

        static {
            // getWSDMHandler returns null on failure, and the field then stays null for the life
            // of the class, so every later client chain is left unchanged.
            wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE));
        }

        private static void onError(Exception bomb) {
            StringBuilder message = new StringBuilder();
            message.append(Thread.currentThread()
                    + " Caught unexpected exception while creating SOA handler");
            WSMUtils.getLogger().error(message.toString());
        }
    }

    /**
     * Same lazy pattern as the client holder, built from the server observation configuration.
     */
    private static class ServerHandlerHolder {

        public static ExtendedHandlerInfo wsdmHandler = null;

        static {
            wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE));
        }

        private static void onError(Exception bomb) {
            StringBuilder message = new StringBuilder();
            message.append(Thread.currentThread()
                    + " Caught unexpected exception while creating SOA handler");
            WSMUtils.getLogger().error(message.toString());
        }
    }

    public static ExtendedHandlerInfo getClientWsdmHandler() {
        return ClientHandlerHolder.wsdmHandler;
    }

    public static ExtendedHandlerInfo getServerWsdmHandler() {
        return ServerHandlerHolder.wsdmHandler;
    }

    /**
     * Returns the chain to use for the current invocation. The handler is added only when the
     * thread's targeted chain is the global configuration and an engine type is recorded;
     * otherwise the incoming chain comes back untouched.
     */
    public static HandlerChain modifyHandlerChain(HandlerChain handlers) {
        WSMUtils.refreshLogLevels();
        HandlerChain newHandlers = handlers;
        String handlerChain = (String) get("com.dorratra.powerpack.webservices.WASTargettedChain");
        WSMUtils.getLogger().debug(
                "handerChain " + handlerChain);
        String engineType = (String) get("com.dorratra.powerpack.webservices.WASEngine");
        WSMUtils.getLogger().debug("engineType " + engineType);
        if (null != handlerChain &&
                handlerChain.equals("com.ibm.ws.webservices.engine.deployment.wsdd.WSDDGlobalConfiguration")) {
            if (null != engineType) {
                try {
                    StringBuilder message = new StringBuilder();
                    message.append(Thread.currentThread());
                    message.append(" [");
                    message.append(WASModifyHandler.class);
                    message.append("::modifyHandler] ");
                    message.append("Modifying handlerChain in handler");
                    WSMUtils.getLogger().trace(WSMUtils.getModule(), message.toString());
                    if (engineType.equals("com.ibm.ws.webservices.engine.server.ServerEngine")) {
                        // For the server engine the flag chooses appending when true and
                        // prepending when false; the client branch below reads a prepend flag, so
                        // the sense is reversed there.
                        boolean prop = WSMUtils.appendServerHandlerEnabled();
                        message = new StringBuilder();
                        message.append(Thread.currentThread()
                                + " Getting server handlers");
                        WSMUtils.getLogger().debug(message.toString());
                        ExtendedHandlerInfo wsdmHandler = getServerWsdmHandler();
                        if (null != wsdmHandler) {
                            // Both helpers modify the chain in place and return the same object,
                            // so newHandlers still refers to the incoming chain.
                            newHandlers = prop ? appendWSDMHandler(handlers, wsdmHandler)
                                    : prependWSDMHandler(handlers, wsdmHandler);
                        }
                    }
                    else if (engineType.equals("com.ibm.ws.webservices.engine.client.ClientEngine")) {
                        boolean prop = WSMUtils.prependClientHandlerEnabled();
                        message = new StringBuilder();
                        message.append(Thread.currentThread()
                                + " Getting client handlers");
                        WSMUtils.getLogger().debug(message.toString());
                        ExtendedHandlerInfo wsdmHandler = getClientWsdmHandler();
                        if (null != wsdmHandler) {
                            // With the prepend flag true the handler goes to index 0, ahead of the
                            // configured client handlers in chain order; false puts it at the end.
                            newHandlers = prop ? prependWSDMHandler(handlers, wsdmHandler)
                                    : appendWSDMHandler(handlers, wsdmHandler);
                        }
                    }
                    else {
                        message = new StringBuilder();
                        message.append(Thread.currentThread()
                                + " Detected unsupported WebSphere Mode " + engineType
                                + ", ignoring handlers");
                        WSMUtils.getLogger().debug(message.toString());
                    }
                } catch (ThreadDeath bomb) {
                    throw bomb;
                } catch (Throwable bomb) {
                    // Logging is wrapped in its own try, so a failure while reporting the error
                    // still falls through to returning the original chain.
                    try {
                        StringBuilder message = new StringBuilder();
                        message.append(Thread.currentThread()
                                + " Caught unexpected exception while modifying handlers, "
                                + bomb + ", using configured handlers");
                        WSMUtils.getLogger().error(message.toString());
                    }
                    catch (Throwable e) {
                        // unexpected fatal error in WebSphere logging!?
                    }
                    newHandlers = handlers;
                }
            }
        }
        // Lists the final chain only when debug logging is on; entries of other types are skipped
        // because reading the name needs the cast to ExtendedHandlerInfo.
        if (WSMUtils.getLogger().isDebugEnabled()) {
            for (int i = 0; i < newHandlers.size(); i++) {
                if (newHandlers.get(i) instanceof ExtendedHandlerInfo) {
                    WSMUtils.getLogger().debug("WLS9ModifyHandler modifyHandlerList(" + i + "):"
                            + ((ExtendedHandlerInfo) newHandlers.get(i)).getName());
                }
            }
        }
        return newHandlers;
    }

    /**
     * Add a WSDM handler to WebSphere's list of handlers, supposedly ensuring the handler remains
     * the last handler.
     * 
     * @throws WSDMHandlerInstantiationException
     */
    private static HandlerChain appendWSDMHandler(HandlerChain handler,
            ExtendedHandlerInfo wsdmHandler) throws WSDMHandlerInstantiationException {
        StringBuilder message = new StringBuilder();
        message.append(Thread.currentThread());
        message.append(" [");
        message.append("::appendWSDMHandler] ");
        message.append(" Appending WSDM handler to handler chain, size=");
        message.append(handler == null ? "null" : Integer.toString(handler.size()));
        WSMUtils.getLogger().trace(WSMUtils.getModule(), message.toString());
        // A null chain is logged and returned as null without change.
        if (null != handler) {
            try {
                // Inserting at index size() places the handler after every handler already in the
                // chain; for example, a chain of 3 gets it at index 3.
                int position = handler.size();
                handler.add(position, wsdmHandler);
            }
            catch (JAXRPCException bomb) {
                throw new WSDMHandlerInstantiationException(bomb);
            }
        }
        return handler;
    }

    /**
     * Add a WSDM handler to WebSphere's list of handlers as the first handler.
     * 
     * @throws WSDMHandlerInstantiationException
     */
    private static HandlerChain prependWSDMHandler(HandlerChain handler,
            ExtendedHandlerInfo wsdmHandler) throws WSDMHandlerInstantiationException {
        StringBuilder message = new StringBuilder();
        message.append(Thread.currentThread());
        message.append(" [");
        message.append("::appendWSDMHandler] ");
        message.append(" Appending WSDM handler to handler chain, size=");
        message.append(handler == null ? "null" : Integer.toString(handler.size()));
        WSMUtils.getLogger().trace(WSMUtils.getModule(), message.toString());
        if (null != handler) {
            try {
                // Index 0 places the handler ahead of all configured handlers, shifting each
                // existing one a place later.
                int position = 0;
                handler.add(position, wsdmHandler);
            }
            catch (JAXRPCException bomb) {
                throw new WSDMHandlerInstantiationException(bomb);
            }
        }
        return handler;
    }

    /**
     * Create a WebSphere handler.
     */
    public static ExtendedHandlerInfo getWSDMHandler(Hashtable config) {
        // Builds a JAX-RPC HandlerInfo for the WebSphere handler class with the given
        // configuration and no header names. It wraps this in WebSphere's extended descriptor and
        // names it so it can be found in chain listings. Any failure other than ThreadDeath is
        // logged and yields null.
        ExtendedHandlerInfo wsdmHandler = null;
        try {
            HandlerInfo hi = new HandlerInfo(WsdmWebSphereHandler.class, config, null);
            wsdmHandler = new ExtendedHandlerInfo(hi);
            wsdmHandler.setName("WsdmWebSphereHandler");
        }
        catch (ThreadDeath bomb) {
            throw bomb;
        }
        catch (Throwable bomb) {
            WSMUtils.getLogger()
                    .error("getWSDMHandler " + WSMUtils.dumpStackTrace(bomb));
        }
        return wsdmHandler;
    }
}
