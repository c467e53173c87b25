/*
 * Inserts a correlation id into the SOAP header of outgoing client messages when SOAP insertion is
 * enabled. ITracer_startTrace treats the first invocation parameter as a message context. When its
 * TRANSPORT_OUT property is null, it builds an Axiom WSCorIDSOAPHeader element carrying the
 * outgoing id as a CorID attribute and adds it to the envelope header. Axiom classes are resolved
 * by name and every call on them goes through WSMUtils reflection helpers. The doFinish field
 * carries the start decision to ITracer_finishTrace, which delegates to the superclass only when
 * it is set.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WebsphereClientCorrelationTracer extends WSClientCorrelationTracer {
	
	/**
	 * Instance field, not per call: each start that reaches the TRANSPORT_OUT check overwrites it,
	 * and a start that returns early leaves the previous value.
	 */
	boolean doFinish = true; //don't do finish if not starting
	public WebsphereClientCorrelationTracer(IAgent agent, AttributeListing attributes, ProbeIdentification probe,
		Object tracedClass)
	{
	    super(agent, attributes, probe, tracedClass);		
	}
	 public void ITracer_startTrace(int index, InvocationData invocationData)
	 {      
		 if(!WSMUtils.correlationSOAPInsertionEnabled()) {
			 return;
		 } 
		 Object messageContext = null;
		 Class OMAbstractFactory = null;
		 Class OMNamespace = null;
		 Class OMNode = null;
		 try
		 { 
			 messageContext = invocationData.getInvocationParameterAsObject(0);
			 
			 if (logger != null && logger.isDebugEnabled())
			 {
				 logger.debug("WebsphereClientCorrelationTracer::ITracer_startTrace messageContext  = " + messageContext);
			 }
			 
			 // A null context ends the start without touching doFinish.
			 if(messageContext == null)
				 return;
			 
			 Object transportOut = WSMUtils.invokeMethodOnObject(messageContext, "getProperty", new Class[]{ String.class }, new Object[]{ "TRANSPORT_OUT" });
			 if(transportOut == null) {// client
				 doFinish = true;
				 // Loaded through the thread's context class loader without running static
				 // initialisers. A missing class throws ClassNotFoundException, which the catch
				 // hands to WSMUtils.handleException.
				 OMAbstractFactory = Class.forName("org.apache.axiom.om.OMAbstractFactory", false, Thread.currentThread().getContextClassLoader());
				 OMNamespace = Class.forName("org.apache.axiom.om.OMNamespace", false, Thread.currentThread().getContextClassLoader());
				 // Only the presence of this class is checked; its Class object is not kept.
				 Class.forName("org.apache.axiom.om.OMElement", false, Thread.currentThread().getContextClassLoader());
				 OMNode = Class.forName("org.apache.axiom.om.OMNode", false, Thread.currentThread().getContextClassLoader());
				 
				 Object omf = WSMUtils.invokeMethodOnClass(OMAbstractFactory, "getOMFactory");
				 Object ns = WSMUtils.invokeMethodOnObject(omf, "createOMNamespace", 
						 new Class[]{ String.class, String.class }, new Object[]{ "http://www.vendor.example/apm",""});	                			
							 	 
				 Object corElement = WSMUtils.invokeMethodOnObject(omf, "createOMElement", 
						 new Class[]{ String.class, OMNamespace }, new Object[]{ "WSCorIDSOAPHeader", ns });
	    		 
				 CorrelationId corIdTmp = new CorrelationId();
				 String correlationId = corIdTmp.getOutgoingCorrelationIdStrippedForHeader();			                			
				 
				 if(logger != null && logger.isDebugEnabled())
				 {
					 logger.debug("WebsphereClientCorrelationTracer::CorID: "+correlationId);	                		 			                			 
				 }
				 					 
				 // The attribute is added with a null OMNamespace, so it is not
				 // namespace-qualified.
				 WSMUtils.invokeMethodOnObject(corElement, "addAttribute",
						 new Class[]{ String.class, String.class, OMNamespace }, new Object[] { "CorID", correlationId, null });
				 if(logger != null && logger.isDebugEnabled())
				 {
					 logger.debug("WebsphereClientCorrelationTracer::Got addAttribute.");	                					                					 
				 }	
				 
				 Object soapEnvelope = WSMUtils.invokeMethodOnObject(messageContext, "getEnvelope");					
				 if(soapEnvelope == null)
				 {
					 if(logger != null && logger.isDebugEnabled())
					 {					 
						 logger.debug("WebsphereClientCorrelationTracer:: soapEnvelope==null");
					 }
				 }
				 else
				 {
					 if(logger != null && logger.isDebugEnabled())
					 {
						 logger.debug("WebsphereClientCorrelationTracer:: soapEnvelope class=" + soapEnvelope.getClass());
					 }
				 }
				 				
				 Object soapheader = WSMUtils.invokeMethodOnObject(soapEnvelope, "getHeader");
				 // The method lookup uses OMNode as the parameter type, so it resolves
				 // addChild(OMNode).
				 WSMUtils.invokeMethodOnObject(soapheader, "addChild", new Class[] { OMNode }, new Object[]{ corElement });
			 } else  {
				 // A context that already has an outgoing transport gets no header, and finish
				 // then skips the superclass work.
				 doFinish = false;
				 if(logger != null && logger.isDebugEnabled()) {
					 logger.debug("WebsphereClientCorrelationTracer::transportOut==null");
				 }
			 }
		 }
		 catch(Throwable bomb) {
			 String message = "WebsphereClientCorrelationTracer ITracer_startTrace exception:  " + bomb;
			 WSMUtils.handleException( getAgent(), message, bomb );
		 }
	 }
	 
	 public void ITracer_finishTrace(int tracerIndex, InvocationData data)
	 {
		 if(logger != null && logger.isDebugEnabled()) {
			 logger.debug("WebsphereClientCorrelationTracer:: ITracer_finishTrace");
		 }
		 // Both the start decision and the current setting are checked, so turning SOAP insertion
		 // off after a start also skips the superclass finish.
		 if(doFinish && WSMUtils.correlationSOAPInsertionEnabled()) {                  
			 super.ITracer_finishTrace(tracerIndex, data);
		 }
	 }

	 
}
