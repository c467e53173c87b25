/*
 * Splices a WSDM observer handler into WebLogic 10.3 handler lists, choosing server or client
 * placement from a dispatcher type stored earlier in a per-thread cache. modifyHandlerList reads
 * that type and hands the list to one of two paths. The server path inserts after the JAX-RPC
 * chain handler or before the codec handler. The client path inserts before the JAX-RPC chain
 * handler or after the addressing handler. The inserted HandlerInfo wraps the WSDM handler in its
 * own initialized JAX-RPC chain and is built once per side in lazily loaded holder classes. The
 * passed list is changed in place, and the cache is emptied after every call, so set must precede
 * each modifyHandlerList on the same thread.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.extension.agent.WSDMHandlerInstantiationException;
import com.dorratra.powerpack.webservices.handlers.weblogic9.WsdmWebLogic90Handler;

import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.rpc.handler.HandlerInfo;

import weblogic.wsee.handler.HandlerException;
import weblogic.wsee.handler.HandlerListImpl;
import weblogic.wsee.handler.JaxrpcHandlerChain;
import weblogic.wsee.monitoring.HandlerStats;
import weblogic.wsee.ws.dispatch.server.JaxrpcChainHandler;

public class WLS103ModifyHandler 
{
    /**
     * Each thread gets its own HashMap on first access, so values set on one thread are never seen
     * by another.
     */
    private static ThreadLocal Cache = new ThreadLocal() {
            protected synchronized Object initialValue(){
                return new HashMap();
            }
        };


    /**
     * Loading this nested class on the first getClientHandler call builds the client HandlerInfo
     * exactly once; if getWSDMHandler fails, the field stays null for as long as the class is
     * loaded.
     */
    private static class ClientHandlerHolder
    {
        public static HandlerInfo wsdmHandler = null;
       static {
            wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE));
        } 
    }
    
    public static HandlerInfo getClientHandler()
    {
        return ClientHandlerHolder.wsdmHandler;
    }
    
    /**
     * Same lazy one-time build as the client holder, but with the server observation
     * configuration.
     */
    private static class ServerHandlerHolder {
        public static HandlerInfo wsdmHandler = null;
        static {
            wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE));
        }
    }
    
    public static HandlerInfo getServerHandler()
    {
        return ServerHandlerHolder.wsdmHandler;
    }
        
    /**
     * Stores into the calling thread's map only; the debug line logs the map size followed by its
     * full contents.
     */
    public static void set(Object key, Object value) {
        get().put(key, value);
        WSMUtils.getLogger().debug("Set value in threadlocal cache:" + get().size() + get()); 
    }
    
    public static Object get(Object key) {
        WSMUtils.getLogger().debug("Get value in threadlocal cache:" + get().size() + get());
        return get().get(key);
    }
    
    /**
     * Returns the calling thread's map, which initialValue creates on first use.
     */
    private static java.util.Map get() {
        return (java.util.Map)Cache.get();
    }
    
    /**
     * Called from modifyHandlerList's finally block, so a cached dispatcher type lasts for a
     * single modification.
     */
    public static void clear() {
        get().clear();
    }

    /**
     * Wraps the WSDM WebLogic 9 handler in a one-entry JAX-RPC chain and initializes it. It then
     * records the chain and a pool size of "0" in the config under WebLogic's chain keys, and
     * names JaxrpcChainHandler as the returned handler class. Any failure other than ThreadDeath
     * is logged and null is returned.
     */
    public static HandlerInfo getWSDMHandler(Hashtable config)
    {
        HandlerInfo WSDMHandler = null;
        try {
            HandlerListImpl handlers = new HandlerListImpl();
            handlers.add("WSDM Weblogic 9 Handler",new HandlerInfo(WsdmWebLogic90Handler.class, config, null));
            JaxrpcHandlerChain handlerChain = new JaxrpcHandlerChain(handlers);
            handlerChain.init();
            config.put("weblogic.wsee.handler.jaxrpcHandlerChain", handlerChain);
            config.put("weblogic.wsee.handler.jaxrpcHandlerChainPoolSize", "0");
            WSDMHandler = new HandlerInfo(JaxrpcChainHandler.class, config, null);
        }
        catch (ThreadDeath bomb) {throw bomb;}
        catch (Throwable bomb) {
            WSMUtils.getLogger().error("getWSDMHandler " + WSMUtils.dumpStackTrace(bomb));
        }
        return WSDMHandler;
    }

    /**
     * Returns the same list object, possibly with one entry inserted. The input comes back
     * unchanged when no dispatcher type is cached, the type is unrecognized, or anything apart
     * from ThreadDeath throws.
     */
    public static HandlerListImpl modifyHandlerList(HandlerListImpl handlers)
    {
        HandlerListImpl newHandlers = handlers;
        WSMUtils.refreshLogLevels();
        try {
            try {
                WSMUtils.getLogger().debug("WLS103ModifyHandler modifyHandlerList");
                // The key must have been stored with set on this thread before this call; a
                // missing entry leaves the list untouched.
                String dispatcherType = (String)get("com.dorratra.powerpack.webservices.WLS103Dispatcher");
                WSMUtils.getLogger().debug("WLS103ModifyHandler:: cache size" + get().size());
                WSMUtils.getLogger().debug("WLS103ModifyHandler:: dispatcherType: " + dispatcherType);
                if (dispatcherType != null)
                {
                if (dispatcherType.equals("weblogic.wsee.ws.dispatch.server.ServerDispatcher")) {
                        WSMUtils.getLogger().debug("WLS103ModifyHandler modifyHandlerList ServerDispatcher");
                        newHandlers = getServerHandlerList(handlers);
                    }
                else if (dispatcherType.equals("weblogic.wsee.ws.dispatch.client.ClientDispatcher")) {
                        WSMUtils.getLogger().debug("WLS103ModifyHandler modifyHandlerList ClientDispatcher");
                        newHandlers = getClientHandlerList(handlers);
                    }
                    else {
                    	WSMUtils.getLogger().debug("Detected unsupported Weblogic103 dispatcher");
                    }                
                }
            }
            catch (ThreadDeath td) {throw td;}
            catch (Throwable th) {
                try {WSMUtils.getLogger().error("WLS103ModifyHandler modifyHandlerList error:" + WSMUtils.dumpStackTrace(th));} catch (java.lang.Throwable bomb) {}
                newHandlers=handlers;
            }
        }
        finally {
            // Runs on success and failure alike, so a dispatcher type cached for this call cannot
            // carry over into a later call on the same thread.
            try {
                clear();
            } catch (java.lang.Throwable bomb) {}
        }
        return newHandlers;
    }

    /**
     * Places the server observer right after JAX_RPC_CHAIN_HANDLER, else at CODEC_HANDLER's index
     * so it runs before it, else before the last entry. Example: names [A, CODEC_HANDLER, B] give
     * 1; [A, B, JAX_RPC_CHAIN_HANDLER] give 3; [A, B, C] give 2; an empty list gives 0.
     */
    private static int getServerInsertPoint(HandlerListImpl handlers)
    {
        int insertPoint;

        insertPoint = findHandler("JAX_RPC_CHAIN_HANDLER", handlers); 

        if (insertPoint == -1) {
            insertPoint = findHandler("CODEC_HANDLER", handlers); 
            if (insertPoint == -1) {
                insertPoint = Math.max(0, handlers.size() - 1);
            }
        }
        else {
            ++insertPoint;
        }

        return insertPoint;
    }

    /**
     * Skips a null list or one that already holds the server observer name, so repeated calls
     * never add a second copy. After inserting, a no-op HandlerStats is inserted at the same index
     * when the list reports stats there. If that step throws, the entry at the insert point is
     * removed and the error is rethrown wrapped.
     */
    protected static HandlerListImpl appendWSDMHandler(HandlerListImpl handlers,HandlerInfo WSDMHandler) throws WSDMHandlerInstantiationException
    {
        WSMUtils.getLogger().debug("WLS103ModifyHandler: Appending WSDM handler to handler chain");

        if (handlers == null || handlers.contains("WSDM Server Observer Handler")) {
            return handlers;
        }

        int insertPoint = getServerInsertPoint(handlers);

        try {
            handlers.insert("WSDM Server Observer Handler", insertPoint, 
                            WSDMHandler);
        }
        catch (HandlerException bomb) {
            throw new WSDMHandlerInstantiationException(bomb);
        }

        try {
            if (handlers.getStats(insertPoint) != null) {
                handlers.insert(insertPoint, kEmptyHandlerStats);
            }
        }
        catch (Throwable bomb) {
            try {
                handlers.remove(insertPoint);
            } catch (Throwable bomb2) {}

            throw new WSDMHandlerInstantiationException(bomb);
        }

        return handlers;
    }

    /**
     * Uses the server HandlerInfo built once by the holder; a null there is passed on as is to
     * appendWSDMHandler.
     */
    private static HandlerListImpl getServerHandlerList(HandlerListImpl handlers)
        throws AgentNotAvailableException, WSDMHandlerInstantiationException
    {
        HandlerInfo wsdmHandler = null;
        wsdmHandler = getServerHandler();
        return appendWSDMHandler(handlers,wsdmHandler);
    }

    /**
     * Places the client observer at JAX_RPC_CHAIN_HANDLER's own index, so it runs before that
     * handler; otherwise it goes just after ADDRESSING_HANDLER. When neither is present, -1 + 1
     * yields 0, the front of the list. Example: [ADDRESSING_HANDLER, X] gives 1.
     */
    private static int getClientInsertPoint(HandlerListImpl handlers)
    {
        int insertPoint;

        insertPoint = findHandler("JAX_RPC_CHAIN_HANDLER", handlers); 
        if (insertPoint == -1) {
            insertPoint = findHandler("ADDRESSING_HANDLER", handlers) + 1;
        }

        return insertPoint;
    }

    /**
     * Mirrors appendWSDMHandler for the client side, with the same duplicate check by name and the
     * same stats insertion and rollback; only the handler name and insert point differ.
     */
    protected static HandlerListImpl prependWSDMHandler(HandlerListImpl handlers, HandlerInfo WSDMHandler) throws WSDMHandlerInstantiationException
    {
        WSMUtils.getLogger().debug("WLS9ModifyHander::prependWSDMHandler");

        if (handlers == null || handlers.contains("WSDM Client Observer Handler")) {
            return handlers;
        }

        int insertPoint = getClientInsertPoint(handlers);
        try {
            handlers.insert("WSDM Client Observer Handler", insertPoint, 
                            WSDMHandler);
        }
        catch (HandlerException bomb) {
            throw new WSDMHandlerInstantiationException(bomb);
        }

        try {
            if (handlers.getStats(insertPoint) != null) {
                handlers.insert(insertPoint, kEmptyHandlerStats);
            }
        }
        catch (Throwable bomb) {
            try {
                handlers.remove(insertPoint);
            } catch (Throwable bomb2) {}

            throw new WSDMHandlerInstantiationException(bomb);
        }

        return handlers;
    }

    private static HandlerListImpl getClientHandlerList(HandlerListImpl handlers) throws AgentNotAvailableException, WSDMHandlerInstantiationException
    {
        HandlerInfo wsdmHandler = getClientHandler();
        return prependWSDMHandler(handlers,wsdmHandler);
    }

    /**
     * Shared no-op statistics object inserted alongside each observer entry; one instance serves
     * every list because it holds no state.
     */
    private static final HandlerStats kEmptyHandlerStats =
        new WLS9EmptyHandlerStats();

    /**
     * Every callback is empty, so statistics reports for the inserted handler are discarded.
     */
    private static class WLS9EmptyHandlerStats
        implements HandlerStats
    {
        public void reportInitError(Throwable throwable) {}
        public void reportRequestTermination() {}
        public void reportRequestError(Throwable throwable) {}
        public void reportResponseTermination() {}
        public void reportResponseError(Throwable throwable) {}
    }

    /**
     * Linear scan that returns the first index whose name equals handlerName, or -1; the pos < 0
     * condition stops the loop at the first match.
     */
    protected static int findHandler(String handlerName, HandlerListImpl handlers)
    {
        int pos = -1;

        for (int iter = 0; iter < handlers.size() && pos < 0; ++iter) {
            if (handlers.getName(iter).equals(handlerName)) {
                pos = iter;
            }
        }
        return pos;
    }

}
