/*
 * Reads incoming SOAP correlation IDs on the server side when SOAP correlation reading is enabled.
 * getSOAPMessage finds the message through the second invocation argument's invocation context. It
 * first tries the JAX-WS MessageContext attachment, then the JAX-RPC one. If that context has no
 * working getSOAPMessage, it wraps the context's "message" field in a CXF SOAPMessageContextImpl.
 * startTrace scans the header's SOAP child elements for one named WSCorIDSOAPHeader and builds a
 * CorrelationId from its CorID attribute; if none is found, it builds a CorrelationId with no
 * argument.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.jboss;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.WSCorrelationTracer;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Constructor;
import java.util.Iterator;

public class JBossServerSOAPCorrelationTracer extends WSCorrelationTracer {
	private IModuleFeedbackChannel logger = null;
	public JBossServerSOAPCorrelationTracer(IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
		logger = agent.IAgent_getModuleFeedback();
        WSMUtils.refreshLogLevels();
	} 

	/**
	 * Returns null when there are fewer than two arguments or no MessageContext attachment exists;
	 * reflective failures propagate to startTrace, which catches Throwable.
	 */
	public Object getSOAPMessage(InvocationData invocationData) throws Exception {
    	  int numberOfParams = invocationData.getInvocationParameterCount();
    	  // For example, a call with one argument logs its count and class and returns null, and
    	  // startTrace then takes the no-ID branch.
    	  if (numberOfParams < 2) {
    			logger.debug("JBossServerNameFormatter getOperationMetaData getInvocationParameterCount="+
    			invocationData.getInvocationParameterCount()+" getInvocationObject()="+invocationData.getInvocationObject().getClass());
    		 return null;
    	  }
    	  Object messageContextObj = invocationData.getInvocationParameterAsObject(1);
                  
    	  Object invocationContext = WSMUtils.invokeMethodOnObject(messageContextObj, "getInvocationContext"); 
   
    	  // The MessageContext interfaces are loaded, with initialization, from the invocation
    	  // context's own class loader, so the Class keys match those the attachments were stored
    	  // under.
    	  ClassLoader cl = invocationContext.getClass().getClassLoader();
    	  Object messageContext = WSMUtils.invokeMethodOnObject(invocationContext, "getAttachment", new Class [] {Class.class},
    			  new Object [] { Class.forName("javax.xml.ws.handler.MessageContext", true, cl)});                                           
    	  // A null JAX-WS attachment causes the lookup to be repeated with the JAX-RPC
    	  // MessageContext interface.
    	  if (messageContext == null) {
    		 messageContext = WSMUtils.invokeMethodOnObject(invocationContext, "getAttachment", new Class [] {Class.class}, 
    				   new Object [] { Class.forName("javax.xml.rpc.handler.MessageContext", true,cl)});          
    	  }   
    	  if (messageContext == null) {
    		 	logger.debug("JBossServerNameFormatter getOperationMetaData (messageContext == null)");
    		 return null;
    	  }
    	  
    	  Object soapMessage= null;
    	  try{
    		  // If invoking getSOAPMessage throws, for example because the method does not exist,
    		  // the CXF unwrapping path is tried instead.
    		  soapMessage = WSMUtils.invokeMethodOnObject(messageContext, "getSOAPMessage");
    	  }catch(Exception e){
    		  // no getSOAPMessage on this context: unwrap the underlying CXF message instead
    		  soapMessage= getSoapMessageFromWrappedMessageContext(messageContext, cl);
    	  }
    	  return soapMessage;
	}
	
	/**
	 * Returns null when msgContext is null, when its "message" field cannot be read, or when the
	 * wrapper cannot be built. Field read errors are ignored silently, while construction errors
	 * are passed to WSMUtils.handleException.
	 */
	private Object getSoapMessageFromWrappedMessageContext(Object msgContext, ClassLoader cl)
	{    			
		Object result = null;
		Object wmsg = null;
		if (msgContext!=null) { 
			try {
				wmsg = WSMUtils.getField(msgContext, "message");
			} catch (Throwable t) {
			}
		}
		if (wmsg != null) {
			try {
		    	// The CXF classes are resolved through the raw message's class loader so the
		    	// constructor accepts that message instance.
		    	Class cls = Class.forName("org.apache.cxf.jaxws.handler.soap.SOAPMessageContextImpl", false, wmsg.getClass().getClassLoader());
    			Class[] partypes = new Class[1];
    			partypes[0] = Class.forName("org.apache.cxf.message.Message", true, wmsg.getClass().getClassLoader());
    			Constructor ct = cls.getConstructor(partypes);
    			Object[] arglist = new Object[1];
    			arglist[0] = wmsg;
    			Object sOAPMessageContextImpl = null;
    			sOAPMessageContextImpl = ct.newInstance(arglist);
                // getMessage on the constructed wrapper yields the SOAP message, fetched as a
                // declared method through the reflective helper.
                result = WSMUtils.invokeDeclaredMethodOnObject(sOAPMessageContextImpl, "getMessage");
			} catch (Throwable t) {
				WSMUtils.handleException(getAgent(), "", t);
			}
		}
		return result;
	}

  	@Override
  	public void ITracer_startTrace(int index, InvocationData invocationData){
   	    if(!WSMUtils.correlationSOAPReadEnabled()){
   	    	return;
   	    }   	
   	    if (logger!=null && logger.isDebugEnabled()) {
	        	logger.debug("JBossServerSOAPCorrelationTracer.ITracer_startTrace() "+
	        			"invoking class="+invocationData.getInvocationObject().getClass().getName());
	    }	
   	    try {
   	    	// Stays false when there is no message, no header, or no matching child element, and
   	    	// any of these leads to the no-argument CorrelationId below.
   	    	boolean correlationIdFound=false;
   	    	Object soapMessageImpl = getSOAPMessage(invocationData);
   	    	if(soapMessageImpl!=null){  	    		
              ClassLoader cl = soapMessageImpl.getClass().getClassLoader();
              Object soapPart =  WSMUtils.invokeMethodOnObject(soapMessageImpl, "getSOAPPart");
              Object envelope =  WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
              Object header =  WSMUtils.invokeMethodOnObject(envelope, "getHeader");
              
              // Created before the header check and used later as the key for reading the CorID
              // attribute.
              Object attrName =  WSMUtils.invokeMethodOnObject(envelope, "createName", new Class[]{String.class}, new Object[]{"CorID"});
              String headerName;
              String correlationId="";
              if (logger!=null && logger.isDebugEnabled()) {
            	  logger.debug("JBossServerSOAPCorrelationTracer::ITracer_startTrace: header="+header);
              }
              if(header!=null){
            	    Object element=null;
            	  	// The iterator can yield non-element nodes such as text, and those are skipped
            	  	// by the instance check below.
            	  	Iterator it = (Iterator) 
        	    		WSMUtils.invokeMethodOnObject(header, "getChildElements");
	            	while(it.hasNext()){
            			element = it.next();
            			if(!Class.forName("javax.xml.soap.SOAPElement", true, cl).isInstance(element)){
            				continue;
            			}
                	    if (logger!=null && logger.isDebugEnabled()) {
                      	  logger.debug("JBossServerSOAPCorrelationTracer::ITracer_startTrace: in while childElement class="+element.getClass());
            	    		  
	                    }
            			Object elementName =  WSMUtils.invokeMethodOnObject(element, "getElementName");
            			headerName =  (String) WSMUtils.invokeMethodOnObject(elementName, "getLocalName");
            			// Only the local name is compared, not the namespace; the first match ends
            			// the loop, and element is left pointing at it.
            			if(headerName.equals("WSCorIDSOAPHeader")){
            				correlationIdFound = true;
            				break;
            			}
	            	}
            	  	if(correlationIdFound){
                      // The attribute is looked up with the Name from createName("CorID"); with no
                      // such attribute the returned value is passed on as is.
                      correlationId =  (String)WSMUtils.invokeMethodOnObject(element, "getAttributeValue", new Class[] {Class.forName("javax.xml.soap.Name", true, cl)}, new Object[]{attrName});
                      if (logger!=null && logger.isDebugEnabled()) {
                    	  logger.debug("JBossServerSOAPCorrelationTracer::ITracer_startTrace: server correlationId="+correlationId);
                      }
                      CorrelationId correlationIdImpl = new CorrelationId(correlationId);
                   }            		
              }
   	    	}
   	    	if(!correlationIdFound){
            	  logger.debug("JBossServerSOAPCorrelationTracer::processCorrelationId: correlation id not found");
                CorrelationId correlationId = new CorrelationId();
   	    	}
	   	 }catch (Throwable t) {
	  		 logger.error("JBossServerSOAPCorrelationTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(t));
	 	 }         
   	} 	  
   
 
}
