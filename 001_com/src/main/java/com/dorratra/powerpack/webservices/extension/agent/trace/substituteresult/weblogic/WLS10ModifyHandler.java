/*
 * Adds WSDM observers to WebLogic 10 JAX-WS handler configuration. buildHandlerChains adds a
 * server handler chain to an array of handler-chain definitions, and modifyClientHandlerChains
 * adds a client handler instance to a handler list. Each method places its addition first or last
 * according to a WSMUtils setting and builds a new container rather than changing its input. If
 * anything fails, the input is returned unchanged.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic;

import com.sun.java.xml.ns.javaee.HandlerChainType;
import com.sun.java.xml.ns.javaee.HandlerChainsDocument;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.weblogic10.WsdmClientJAXWSHandler;

import java.util.List;

public class WLS10ModifyHandler 
{
	   /**
	    * The server chain comes from parsing a fixed handler-chains document naming
	    * WsdmServerJAXWSHandler and taking its first handler-chain. With
	    * appendServerHandlerEnabled true it is placed first, otherwise last: input [A, B] yields
	    * [W, A, B] or [A, B, W]. A null input yields a one-element array.
	    */
	   @SuppressWarnings("unchecked")
       public static Object[]  buildHandlerChains(Object[] inputArray)
	   {
	      WSMUtils.refreshLogLevels();
	      try {
	            if(WSMUtils.getLogger().isDebugEnabled()){
	              if(inputArray!=null){
	            	  WSMUtils.getLogger().debug("WLS10ModifyHandler buildHandlerChains inputArray.length="+inputArray.length); 
	              }else
	              {
	            	  WSMUtils.getLogger().debug("WLS10ModifyHandler buildHandlerChains inputArray null");
	              }
	            }
	            String handlerXML = 
	            	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
	            	"<handler-chains xmlns=\"http://java.sun.com/xml/ns/javaee\">\n"+
	            	"<handler-chain>\n"+
	            	"<handler>\n"+
	            	"<handler-class>"+"com.dorratra.powerpack.webservices.handlers.weblogic10.WsdmServerJAXWSHandler"+"</handler-class>\n"+
	            	"</handler>\n"+
	            	"</handler-chain>\n"+
	            	"</handler-chains>\n";
	            HandlerChainsDocument handlerchainsdocument = 
	            	HandlerChainsDocument.Factory.parse(handlerXML);
	            int length=0;
	            if(inputArray!=null){
	               length = inputArray.length;
	            }
	            // The array is created as HandlerChainType[] so the final cast succeeds. An input
	            // element of another type raises ArrayStoreException, which the catch turns into
	            // returning inputArray.
	            Object[] outputArray = new HandlerChainType[length+1];
	            HandlerChainType handlerchaintype =handlerchainsdocument.getHandlerChains().getHandlerChainArray()[0];
	            boolean prop = WSMUtils.appendServerHandlerEnabled();
	            int i;
	            if(prop){
	               outputArray[0] = handlerchaintype;
	               for(i=1;i<length+1;i++){
	                  outputArray[i]=inputArray[i-1];
	               }
	            }else
	            {
	               for(i=0;i<length;i++){
	                  outputArray[i]=inputArray[i];
	               }
	               outputArray[length]=handlerchaintype;
	            } 
	            if(WSMUtils.getLogger().isDebugEnabled()){
	               for(i=0;i<outputArray.length;i++){
	            	   WSMUtils.getLogger().debug("WLS10ModifyHandler( "+i+"):"+outputArray[i].getClass().getName());
	               } 
	            }
	            return (HandlerChainType[])outputArray;
	         } catch(java.lang.Throwable t){
	        	 try{ WSMUtils.getLogger().error(WSMUtils.dumpStackTrace(t));}catch(java.lang.Throwable ignore){}
	            return inputArray;
	         }
	   }
	   
	
	   /**
	    * Puts a new WsdmClientJAXWSHandler instance, not a HandlerInfo, at the front when
	    * prependClientHandlerEnabled is true and at the end otherwise. A null input yields a list
	    * holding just that handler. On failure the original list, possibly null, is returned.
	    */
	   @SuppressWarnings("unchecked")
       public static List modifyClientHandlerChains(List handlerInfos)
	   {
	      WSMUtils.refreshLogLevels();
	      List newHandlers = new java.util.ArrayList();
	      try {
	         boolean prop = WSMUtils.prependClientHandlerEnabled();
	         WSMUtils.getLogger().debug("WLS10ModifyHandler modifyClientHandlerChains ");
	         if (prop){
	               newHandlers.add(new WsdmClientJAXWSHandler());
	         }
	         if (handlerInfos != null){
	            newHandlers.addAll(handlerInfos);
	         }
	         if (!prop){
	            newHandlers.add(new WsdmClientJAXWSHandler());
	         }
	         if (WSMUtils.getLogger().isDebugEnabled()) {
	            java.util.Iterator it = newHandlers.iterator();
	            while (it.hasNext()) {
	               Object listEntry = it.next();
	               WSMUtils.getLogger().debug("modifyClientHandlerChains " + listEntry.getClass());	               
	            }
	         }
	      }
	      catch (java.lang.ThreadDeath td) {throw td;}
	      catch (java.lang.Throwable th) {
	         try{WSMUtils.getLogger().error(WSMUtils.dumpStackTrace(th));}catch(java.lang.Throwable ignore){}
	         newHandlers = handlerInfos;
	      }
	      return newHandlers;      
	   }
}
