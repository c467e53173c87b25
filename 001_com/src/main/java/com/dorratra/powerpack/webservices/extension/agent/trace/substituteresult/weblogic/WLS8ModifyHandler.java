/*
 * Adds a WSDM observer HandlerInfo to WebLogic 8 global handler lists, on both the outbound
 * (client) path and the inbound (server) path. Each side's HandlerInfo names WsdmWebLogicHandler
 * with that side's configuration and is built once in a lazily loaded holder class. If that build
 * fails, the holder's field stays null and the lists pass through unchanged. Placement is first or
 * last according to WSMUtils settings, and when the observer is added the result is a new list,
 * leaving the caller's list untouched.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.extension.agent.WSDMHandlerInstantiationException;
import com.dorratra.powerpack.webservices.handlers.weblogic8.WsdmWebLogicHandler;

import javax.xml.rpc.handler.HandlerInfo;

public class WLS8ModifyHandler {
    private static final String kWLS8ClientHandlerInfos = "com.dorratra.powerpack.webservices.WLS8ClientHandlerInfos";
    private static final String kWLS8ServerHandlerInfos = "com.dorratra.powerpack.webservices.WLS8ServerHandlerInfos";

    /**
     * Loading this class on the first getClientWsdmHandler call builds the client HandlerInfo
     * once; a WSDMHandlerInstantiationException is logged and leaves the field null.
     */
    private static class ClientHandlerHolder
    {
        public static HandlerInfo wsdmHandler = null;
       static {
          try {
             wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE));
          }
          catch (WSDMHandlerInstantiationException bomb) {
              onError(bomb);
          }
        } 
        private static void onError(java.lang.Exception bomb)
        {
            String message = Thread.currentThread() + " Caught unexpected exception while creating SOA handlers";
            WSMUtils.getLogger().error(message.toString());
            return;
        }
    }

    public static HandlerInfo getClientWsdmHandler()
    {
        return ClientHandlerHolder.wsdmHandler;
    }
    /**
     * Same one-time lazy build as the client holder, but with the server observation
     * configuration.
     */
    private static class ServerHandlerHolder
    {
        public static HandlerInfo wsdmHandler = null;
        
        static {
           try {
              wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE));
           }
           catch (WSDMHandlerInstantiationException bomb) {
               onError(bomb);
           }
        }
        private static void onError(java.lang.Exception bomb)
        {
            String message = Thread.currentThread() +" Caught unexpected exception while creating SOA handlers";
            WSMUtils.getLogger().error(message.toString());
            return;
        }
        
    }
    
    public static HandlerInfo getServerWsdmHandler()
    {
        return ServerHandlerHolder.wsdmHandler;
    }
        
    /**
     * With prependClientHandlerEnabled true the observer goes first, otherwise last; with no
     * client HandlerInfo the input is returned as is. Any Throwable except ThreadDeath is logged
     * and the input returned. Only on that failure path is the handler order written to the debug
     * log.
     */
    public static java.util.List modifyOutboundGlobalHandler(java.util.List handlerInfos)
    {
        java.util.List newHandlerInfos = handlerInfos;
        WSMUtils.refreshLogLevels();
        try {
            String message = Thread.currentThread() + " [" + WLS8ModifyHandler.class
               + "::modifyOutboundGlobalHandler] Modifying CLIENT global handler";
            WSMUtils.getLogger().trace(WSMUtils.getModule(),message);     	
            message  = Thread.currentThread() + " Getting CLIENT global handler";
            WSMUtils.getLogger().debug(message);
            HandlerInfo wsdmHandler = getClientWsdmHandler();
            if (wsdmHandler != null) {
               boolean prop = WSMUtils.prependClientHandlerEnabled();
               newHandlerInfos = (prop ? prependWSDMHandler(handlerInfos,wsdmHandler) : appendWSDMHandler(handlerInfos,wsdmHandler));
            }
        }
        catch (java.lang.ThreadDeath bomb) {throw bomb;}
        catch (java.lang.Throwable bomb) {
            try {
                String message =Thread.currentThread() + " Caught unexpected exception while modifying CLIENT global handler, "+ bomb + ", using configured CLIENT global handler";
                WSMUtils.getLogger().error(message);
            }
            catch (java.lang.Throwable bomb2) {}
        	newHandlerInfos = handlerInfos;
            if (WSMUtils.getLogger().isDebugEnabled() && newHandlerInfos != null) {
            	WSMUtils.getLogger().debug("WLS8ModifyHandler: Clientside Handler Order");
                for(int iter = 0; iter < newHandlerInfos.size(); ++iter) {
                    // Each entry is cast to HandlerInfo to print its handler class name, so the
                    // list is expected to hold only HandlerInfo objects.
                    WSMUtils.getLogger().debug("WLS8ModifyHandler  Handler("+iter +"):"+(((HandlerInfo) newHandlerInfos.get(iter)).getHandlerClass().getName()));
                }
            }
        }
        return newHandlerInfos;
    }
    
    /**
     * The flag works the other way round here: appendServerHandlerEnabled true appends the
     * observer, false prepends it, so [A, B] becomes [A, B, W] or [W, A, B]. Unlike the outbound
     * method, this one logs the handler order at debug level whether or not the modification
     * succeeded.
     */
    public static java.util.List modifyInboundGlobalHandler(java.util.List handlerInfos)
    {
        java.util.List newHandlerInfos = handlerInfos;
        WSMUtils.refreshLogLevels();   
        try {
            String message = Thread.currentThread() + " [" + WLS8ModifyHandler.class
                 + "::modifyInboundGlobalHandler] Modifying SERVER global handler";
              WSMUtils.getLogger().trace(WSMUtils.getModule(),message);                                   
            message = Thread.currentThread() +" Getting SERVER handler";
            WSMUtils.getLogger().debug(message);
            HandlerInfo wsdmHandler = getServerWsdmHandler();
            if (wsdmHandler != null) {
                boolean prop = WSMUtils.appendServerHandlerEnabled();
                newHandlerInfos = (prop ? appendWSDMHandler(handlerInfos,wsdmHandler) : prependWSDMHandler(handlerInfos,wsdmHandler));
            }
        }
        catch (java.lang.ThreadDeath bomb) {throw bomb;}

        catch (java.lang.Throwable bomb) {
            try{
                String message = Thread.currentThread() + " Caught unexpected exception while modifying SERVER handler, " + bomb + ", using configured SERVER handler";
                WSMUtils.getLogger().error(message.toString());
            }
            catch (java.lang.Throwable bomb2) {}
            newHandlerInfos = handlerInfos;
        }
        if (WSMUtils.getLogger().isDebugEnabled() && newHandlerInfos != null) {
        	WSMUtils.getLogger().debug("WLS8ModifyHandler: Serverside Handler Order");
            for(int iter = 0; iter < newHandlerInfos.size(); ++iter) {
                WSMUtils.getLogger().debug("WLS8ModifyHandler  Handler("+iter +"):"+(((HandlerInfo) newHandlerInfos.get(iter)).getHandlerClass().getName()));
            }
        }
        return newHandlerInfos;
    }
    
    /**
     * Builds a fresh ArrayList with the observer at index 0 followed by every given handler. A
     * null list yields just [W], and [A, B] yields [W, A, B].
     */
    private static java.util.List prependWSDMHandler(java.util.List handlers,HandlerInfo WSDMHandler) throws WSDMHandlerInstantiationException
    {
    	String message = Thread.currentThread()  + " [" +"::prependWSDMHandler] "
    			 + " Prepending WSDM handler to handler chain, size=" 
	     + (handlers == null ? "null" : Integer.toString(handlers.size()));
    	WSMUtils.getLogger().trace(WSMUtils.getModule(),message);
        java.util.List newHandlers = new java.util.ArrayList();
        newHandlers.add(WSDMHandler);
        if (handlers != null) 
        {
            newHandlers.addAll(handlers);
        }
        return newHandlers;
    }
    
    /**
     * Copies the given handlers into a fresh ArrayList and adds the observer last. A null list
     * yields [W], and [A, B] yields [A, B, W].
     */
    private static java.util.List appendWSDMHandler(java.util.List handlers,HandlerInfo WSDMHandler) throws WSDMHandlerInstantiationException
    {
        String message = Thread.currentThread() + " [" + "::appendWSDMHandler] "
          + " Appending WSDM handler to handler chain, size=" 
          + (handlers == null ? "null" : Integer.toString(handlers.size()));
        WSMUtils.getLogger().trace(WSMUtils.getModule(),message);
        java.util.List newHandlers = new java.util.ArrayList();
        if (handlers != null) 
        {
            newHandlers.addAll(handlers);
        }
        newHandlers.add(WSDMHandler);
        return newHandlers;
    }
    
    /**
     * Creates a HandlerInfo for WsdmWebLogicHandler with the given config and no headers. Any
     * Throwable but ThreadDeath is wrapped in WSDMHandlerInstantiationException, which the holder
     * classes catch and log.
     */
    private static HandlerInfo getWSDMHandler(java.util.Hashtable config) throws WSDMHandlerInstantiationException
    {
        try {
            HandlerInfo WSDMHandler = new HandlerInfo(WsdmWebLogicHandler.class, config, null);
            return WSDMHandler;
        }
        catch (java.lang.ThreadDeath bomb) {throw bomb;}
        catch (java.lang.Throwable bomb) {
            throw new WSDMHandlerInstantiationException(bomb);
        }
    }    
}
