/*
 * Splices a WSDM JAX-RPC observation handler into the global request or response handler chain of
 * an Axis engine. The public modify methods find the engine bound to the current thread's message
 * context and take the client or server WSDM handler from a lazily built holder. An agent property
 * then decides whether that handler goes first or last. The chain is rebuilt as a new SimpleChain,
 * not edited in place. Any failure other than ThreadDeath returns the handler that was passed in,
 * as do an unsupported chain type and a WSDM handler that could not be built.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.axis;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.extension.agent.UnsupportedHandlerException;
import com.dorratra.powerpack.webservices.extension.agent.WSDMHandlerInstantiationException;

import java.util.Hashtable;

import org.apache.axis.AxisEngine;
import org.apache.axis.Handler;
import org.apache.axis.MessageContext;
import org.apache.axis.SimpleChain;
import org.apache.axis.client.AxisClient;
import org.apache.axis.handlers.JAXRPCHandler;
import org.apache.axis.server.AxisServer;

public class  Axis13ModifyGlobalHandler
{
   /**
    * Agent property keys read as booleans, each defaulting to true when unset; the name says which
    * placement true selects, so true here puts the WSDM handler first in the client request chain.
    */
   private static final String kAxis13ClientGlobalRequestPrependHandler = "com.dorratra.introscope.soa.client.requesthandler.prependhandler";
   private static final String kAxis13ServerGlobalRequestAppendHandler = "com.dorratra.introscope.soa.server.requesthander.appendhandler";
   private static final String kAxis13ClientGlobalResponseAppendHandler = "com.dorratra.introscope.soa.client.responsehandler.appendhandler";
   private static final String kAxis13ServerGlobalResponsePrependHandler = "com.dorratra.introscope.soa.server.responsehander.prependhandler";
   /**
    * Option key that Axis's JAXRPCHandler reads to learn which JAX-RPC handler class to wrap;
    * getWSDMHandler sets it to the class name below.
    */
   private static final String kAxisClassNameWSDMHandlerProperty = "className";
   private static final String kAxisWSDMHandlerClassName = "com.dorratra.powerpack.webservices.handlers.axis.WsdmJaxRpcHandler";
   private static final String kAxis13ServerGlobalRequestHandler  = "com.dorratra.powerpack.webservices.Axis13ServerGlobalRequestHandler";
   private static final String kAxis13ServerGlobalResponseHandler = "com.dorratra.powerpack.webservices.Axis13ServerGlobalResponseHandler";
   private static final String kAxis13ClientGlobalRequestHandler  = "com.dorratra.powerpack.webservices.Axis13ClientGlobalRequestHandler";
   private static final String kAxis13ClientGlobalResponseHandler = "com.dorratra.powerpack.webservices.Axis13ClientGlobalResponseHandler";
   
   /** the singleton instance for the handler */
   private static class ClientHandlerHolder
   {
      /**
       * Built once, by the static block below, the first time getClientWsdmHandler touches this
       * class. It stays null if building failed, and building is not retried because class
       * initialization still completes normally.
       */
      public static Handler wsdmHandler = null;
      
      static
      {
         try
   	     {
            // An instantiation error is only logged, leaving the handler null so the modify
            // methods fall back to the unchanged chain.
            wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE));
         }
         catch(WSDMHandlerInstantiationException e)
         {
             onError(e);
         }
      }
   
      private static void onError(Exception e){
    	 StringBuilder builder = new StringBuilder();
   	     builder.append(Thread.currentThread()).append(" Caught unexpected exception while modifying client handlers, ").append(e);
   	     WSMUtils.getLogger().error(builder.toString());
      }
   }
    
   private static class ServerHandlerHolder
   {
      /**
       * Server counterpart of the client holder: the same lazy, once-only construction, using the
       * server observation type, and null when construction failed.
       */
      public static Handler wsdmHandler = null;

      static
      {
         try
         {
            wsdmHandler = getWSDMHandler(WSMUtils.getWSDMHandlerConfig(WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE));
         }
         catch(WSDMHandlerInstantiationException e)
         {
            onError(e);
         }
      }
      
      private static void onError(Exception e){
    	  StringBuilder builder = new StringBuilder();
    	  builder.append(Thread.currentThread()).append(" Caught unexpected exception while modifying server handlers, ").append(e);
    	  WSMUtils.getLogger().error(builder.toString());
      }
   }

   public static Handler getClientWsdmHandler()
   {
      return ClientHandlerHolder.wsdmHandler;
   }
    
   public static Handler getServerWsdmHandler()
   {
      return ServerHandlerHolder.wsdmHandler;
   }
    
   /**
    * Writes the className option into the given table, so the caller's table is changed, then
    * configures and initializes a JAXRPCHandler from it. ThreadDeath is rethrown as is so thread
    * stops still propagate; any other Throwable, including one from init, is wrapped in
    * WSDMHandlerInstantiationException for the holders to log.
    */
   private static Handler getWSDMHandler(Hashtable config) throws WSDMHandlerInstantiationException
   {
      try
      {
         // now set the class name for the handler
    	  
         config.put(kAxisClassNameWSDMHandlerProperty, kAxisWSDMHandlerClassName);
        
         JAXRPCHandler handler = new JAXRPCHandler();
        
         handler.setOptions(config);
         handler.init();

         return (Handler)handler;
      }
      catch(ThreadDeath bomb)
      {
         throw bomb;
      }
      catch(Throwable bomb)
      {
         throw new WSDMHandlerInstantiationException(bomb);
      }
   }
   
   /**
    * Accepts only a SimpleChain or null; any other Handler type raises
    * UnsupportedHandlerException, which the modify methods catch and answer with the original
    * handler. The cast selects the SimpleChain overload at compile time, null included.
    */
   private static Handler appendWSDMHandler(Handler handlerChain, Handler WSDMHandler) throws UnsupportedHandlerException{
		if (handlerChain != null && (!(handlerChain instanceof SimpleChain))){
			StringBuilder builder = new StringBuilder();
			builder.append(" Detected unsupported handler chain ")
				.append(handlerChain.getClass());
			throw new UnsupportedHandlerException(builder.toString());
		}			  	 
		return appendWSDMHandler((SimpleChain)handlerChain, WSDMHandler);
  	}
		
   /**
    * Same type check as the append overload, then delegates to the SimpleChain prepend.
    */
   private static Handler prependWSDMHandler(Handler handlerChain, Handler WSDMHandler) throws UnsupportedHandlerException{ 	
   		if (handlerChain != null && (!(handlerChain instanceof SimpleChain))){
   			StringBuilder builder = new StringBuilder();
   			builder.append(" Detected unsupported handler chain ")
   				.append(handlerChain.getClass());
   			throw new UnsupportedHandlerException(builder.toString());
   		}			  	 
   		return prependWSDMHandler((SimpleChain)handlerChain, WSDMHandler);

   }
   
   /**
    * Builds a fresh chain and leaves the original untouched: existing handlers are copied in order
    * and the WSDM handler is added last. A chain [A, B] becomes [A, B, W], and the final debug
    * line reports index 2; a null chain gives just [W].
    */
   private static SimpleChain appendWSDMHandler(SimpleChain handlerChain, Handler WSDMHandler)
   {
		StringBuilder message = new StringBuilder();
		message.append(Thread.currentThread())
			.append(" [").append("::appendWSDMHandler] ")
			.append(" Appending WSDM handler to handler chain, size=").append(((handlerChain == null) ? "null" : Integer
				.toString(handlerChain.getHandlers().length
				)));
		WSMUtils.getLogger().trace(WSMUtils.getModule(), message.toString());
	  	
	    SimpleChain newHandlerChain = new SimpleChain();
 
	    if (handlerChain != null){
	    	Handler[] handlers = handlerChain.getHandlers();
	    	WSMUtils.getLogger().debug(WSMUtils.getModule(), "Append WSDM handler");
	    	for (int iter = 0; iter < handlers.length; iter++){
	    		newHandlerChain.addHandler(handlers[iter]);	    		
	    	    WSMUtils.getLogger().debug(WSMUtils.getModule(), new StringBuilder("Handler[").append(iter).append("]:")
					.append(handlers[iter].getClass().getName()).toString());
	    	}
	    }
	  	  
	   	newHandlerChain.addHandler(WSDMHandler);	// Add the WSDM Handler to the chain
  		WSMUtils.getLogger().debug(WSMUtils.getModule(), new StringBuilder("Handler[").append(newHandlerChain.getHandlers().length - 1).append("]:")
				.append(WSDMHandler.getClass().getName()).toString());
	    return newHandlerChain;
   }
    
   /**
    * Builds a fresh chain with the WSDM handler at index 0, followed by the original handlers in
    * order, so [A, B] becomes [W, A, B]. The iter + 1 in the debug output matches each copied
    * handler's new position. A null chain gives [W] with default name and options.
    */
   private static SimpleChain prependWSDMHandler(SimpleChain handlerChain, Handler WSDMHandler)
	{
		StringBuilder message = new StringBuilder();
		message.append(Thread.currentThread())
			.append(" [").append("::prependWSDMHandler] ")
			.append(" Prepending WSDM handler to handler chain, size=")
			.append(((handlerChain == null) ? "null" : Integer
					.toString(handlerChain.getHandlers().length)));
		WSMUtils.getLogger().trace(WSMUtils.getModule(), message.toString());
	  	
    	SimpleChain newHandlerChain = new SimpleChain();	
    	
    	newHandlerChain.addHandler(WSDMHandler);		// Put our WSDM Handler first in the chain

    	WSMUtils.getLogger().debug(WSMUtils.getModule(), "Prepend WSDM handler");
		WSMUtils.getLogger().debug(WSMUtils.getModule(), new StringBuilder("Handler[").append(newHandlerChain.getHandlers().length - 1).append("]:")
				.append(WSDMHandler.getClass().getName()).toString());
        
    	if (handlerChain != null){
    	  	Handler[] handlers = handlerChain.getHandlers();
    	   	for (int iter = 0; iter < handlers.length; iter++){
    	   		newHandlerChain.addHandler(handlers[iter]);
    	   		WSMUtils.getLogger().debug(WSMUtils.getModule(), new StringBuilder("Handler[").append(iter + 1).append("]:")
					.append(handlers[iter].getClass().getName()).toString());
    	   	}
    		
    		// Set the options for the new chain
    		newHandlerChain.setName(handlerChain.getName());
    		// Carries the original chain's options over to the replacement; the name is copied
    		// just above.
    		newHandlerChain.setOptions(handlerChain.getOptions());
    	}

    	return newHandlerChain;
    }
    
   /**
    * Axis binds the message context being processed to the calling thread. Outside such processing
    * this returns null, and the later getAxisEngine call throws, which the modify methods turn
    * into the original handler.
    */
   private static MessageContext getMessageContext()
   {
       return AxisEngine.getCurrentMessageContext();
   }
    
   private static AxisEngine getAxisEngine()
   {
       return getMessageContext().getAxisEngine();
   }
    
   private static AxisEngine getAxisEngine(MessageContext msgCtx)
   {
       return msgCtx.getAxisEngine();
   }
    
   /**
    * Returns the global request chain to use. This is the given handler with the WSDM handler
    * spliced in for a client or server engine. The given handler comes back as is when no WSDM
    * handler exists, the engine is of another type, or anything fails. By default the WSDM handler
    * goes first on a client and last on a server.
    */
   public static Handler modifyGlobalRequestHandler(Handler handler)
   {
      Handler newHandler = handler;
      
      // Check if the user changed log levels lately
      WSMUtils.refreshLogLevels();
            
      try
      {
         StringBuilder message = new StringBuilder();
    	  message.append(Thread.currentThread())
    	  					.append(" [").append(Axis13ModifyGlobalHandler.class).append("::modifyGlobalRequestHandler] ")
    	  					.append("Modifying global REQUEST handler");
   	  	  WSMUtils.getLogger().trace(WSMUtils.getModule(), message.toString());
  
           // retrieve the actual axisEngine
          MessageContext msgCtx = getMessageContext();
          // The engine type decides between client and server placement. A null engine fails both
          // instanceof tests, and engine.getClass() in the last branch then throws into the catch,
          // giving the same unchanged result.
          AxisEngine engine = getAxisEngine(msgCtx);
          
          if(engine instanceof AxisClient)
          {
        	  String message1 = Thread.currentThread() + " Getting global REQUEST handler for Axis CLIENT engine";
        	  WSMUtils.getLogger().debug(message1);
            
              Handler wsdmHandler = getClientWsdmHandler();
              
              if(null != wsdmHandler)
              {            	              
            	  // When this property is unset or true, the WSDM handler is prepended, so it sees
            	  // the client request before any configured global handler; false appends it
            	  // instead.
            	  boolean prop = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties().getBooleanProperty(kAxis13ClientGlobalRequestPrependHandler,true);
                  if (prop){
                	  newHandler = prependWSDMHandler(handler, wsdmHandler);
                  }
                  else
                  {
                	  newHandler = appendWSDMHandler(handler, wsdmHandler);
                  }
              }
              else
              {
                  newHandler = handler;
              }
          }
          else if(engine instanceof AxisServer)
          {
        	  String message1 = Thread.currentThread() + " Getting global REQUEST handler for Axis SERVER engine";
        	  WSMUtils.getLogger().debug(message1);
            
	          Handler wsdmHandler = getServerWsdmHandler();
	          if(null != wsdmHandler)
	          {
	        	  // On a server the default appends, putting the WSDM handler after the configured
	        	  // global request handlers; false moves it to the front.
	        	  boolean prop = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties().getBooleanProperty(kAxis13ServerGlobalRequestAppendHandler,true);
	        	  if (prop){
	        		  newHandler = appendWSDMHandler(handler, wsdmHandler);
	        	  }
	        	  else{
	        		  newHandler = prependWSDMHandler(handler, wsdmHandler);
	        	  }
	          }
	          else
	          {
	        	  newHandler = handler;
	          }
          }
          else
          {
        	  String message1 =  Thread.currentThread() + " Detected unsupported Axis engine " + engine.getClass() + ", ignoring global REQUEST handler";
        	  WSMUtils.getLogger().debug(message1.toString());

          }
      } 
      catch(ThreadDeath bomb)
      {
         throw bomb;
      }
      catch (Throwable bomb)
      {
         // Logging has its own try so that even a failure while reporting cannot stop the fallback
         // to the caller's handler.
         try
         {
        	 StringBuilder message = new StringBuilder();
        	 message.append(Thread.currentThread())
        	 				.append(" Caught unexpected exception while modifying global REQUEST handler, ").append(bomb)
        	 				.append(", using configured global REQUEST handler");
        	 WSMUtils.getLogger().error(message.toString());
         }
         catch (Throwable e2){}
         newHandler = handler;    	  
      }
      
      return newHandler;
   }
    
   private static void onError(String s){
	   String message = Thread.currentThread() + "Unexpected error while modifying handlers, " + s;
 	   WSMUtils.getLogger().error(message);
   }
   
   /**
    * Mirror of modifyGlobalRequestHandler for the response chain, with the opposite defaults: the
    * client appends the WSDM handler and the server prepends it. When the WSDM handler is null,
    * the given handler comes back through the initial assignment, as there is no explicit else
    * branch.
    */
   public static Handler modifyGlobalResponseHandler(Handler handler)
   {
      Handler newHandler = handler;
      
      // Check if the user changed log levels lately
      WSMUtils.refreshLogLevels();
      
      try {
         StringBuilder message = new StringBuilder();
    	  message.append(Thread.currentThread())
    	  					.append(" [").append(Axis13ModifyGlobalHandler.class).append("::modifyGlobalResponseHandler] ")
    	  					.append("Modifying global RESPONSE handler");
   	  	  WSMUtils.getLogger().debug(message.toString());         

          // retrieve the actual axisEngine
          MessageContext msgCtx = getMessageContext();

          AxisEngine engine = getAxisEngine(msgCtx);
          
          if(engine instanceof AxisClient)
          {
        	  String message1 = Thread.currentThread() + " Getting global RESPONSE handler for Axis CLIENT engine";
        	  WSMUtils.getLogger().debug(message1);
            
        	  Handler wsdmHandler = getClientWsdmHandler();
              WSMUtils.getLogger().debug(new StringBuilder("Handler is :")
				.append(wsdmHandler != null)
				
      				.toString());
              
              if(null != wsdmHandler){
            	  // When unset or true, the WSDM handler is appended to the client response chain;
            	  // false puts it first.
            	  boolean prop = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties().getBooleanProperty(kAxis13ClientGlobalResponseAppendHandler,true);
            	  if (prop){
            		  newHandler = appendWSDMHandler(handler, wsdmHandler);
                  }
                  else
                  {
                	  newHandler = prependWSDMHandler(handler, wsdmHandler);
                  }
              }
          }
          else if(engine instanceof AxisServer){
        	  String message1 = Thread.currentThread() + " Getting global RESPONSE handler for Axis SERVER engine";
        	  WSMUtils.getLogger().debug(message1);
            
        	  Handler wsdmHandler = getServerWsdmHandler();
              WSMUtils.getLogger().debug(new StringBuilder("Handler is :")
				.append(wsdmHandler != null)
				
      				.toString());
              
              if(null != wsdmHandler)
              {
            	  // When unset or true, the WSDM handler is prepended to the server response
            	  // chain; false puts it last.
            	  boolean prop = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties().getBooleanProperty(kAxis13ServerGlobalResponsePrependHandler,true);
            	  if (prop)
            	  {
            		  newHandler = prependWSDMHandler(handler, wsdmHandler);
                  }
            	  else
            	  {
            		  newHandler = appendWSDMHandler(handler, wsdmHandler);
            	  }
              }
          }
          else
          {
        	  String message1 =  Thread.currentThread() + " Detected unsupported Axis Engine " + engine.getClass() + ", ignoring global RESPONSE handler";
        	  WSMUtils.getLogger().debug(message1);

          }
      } 
      catch(ThreadDeath bomb)
      {
         throw bomb;
      }
      catch (Throwable bomb)
      {
         // As for requests, a failure while logging is swallowed so the original response handler
         // is still returned.
         try
         {
        	 StringBuilder message = new StringBuilder();
        	 message.append(Thread.currentThread())
        	 					.append(" Caught unexpected exception while modifying global RESPONSE handler, ").append(bomb)
        	 					.append(", using configured global RESPONSE handler");
        	 WSMUtils.getLogger().error(message.toString());
         }
         catch (Throwable e2){}
         newHandler = handler;    	  
      }
            
      return newHandler;
   }
}
