/*
 * Sets a CorID HTTP header carrying the outgoing correlation id on client requests when HTTP
 * insertion is enabled. ITracer_startTrace skips message contexts (the first parameter) that
 * already have a TRANSPORT_OUT property. Otherwise it reads the httpOutSC field of the invoked
 * sender object, gets its request and sets the header. ITracer_finishTrace decrements the
 * correlation count only when doFinish records that the last start reached the insertion path.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;

public class WebsphereClientHTTPCorrelationTracer extends WSCorrelationTracer {
	
	/**
	 * Shared instance field holding the outcome of the latest start's TRANSPORT_OUT check; starts
	 * that return earlier leave it as it was.
	 */
	boolean doFinish = true;
	
	public WebsphereClientHTTPCorrelationTracer(IAgent agent, AttributeListing attributes, ProbeIdentification probe,
		Object tracedClass)
	{
		super(agent, attributes, probe, tracedClass);		
	}
	 
	 public void ITracer_startTrace(int index, InvocationData invocationData) {
		 if(!WSMUtils.correlationHTTPInsertionEnabled()) {
			 return;
		 } 
		 
		 try
		 {	
			 if(logger != null && logger.isDebugEnabled()) {
				 logger.debug("WebsphereClientHTTPCorrelationTracer:: getInvocationParameterCount=" + 
					 invocationData.getInvocationParameterCount());
				 for(int i=0;i<invocationData.getInvocationParameterCount();i++) {
					 logger.debug("WebsphereClientHTTPCorrelationTracer::" + invocationData.getInvocationParameterAsObject(i).getClass());                  
				 }
			 }
			 
			 //Only insert the header when no outgoing transport is set on the message context
			 Object messageContext = invocationData.getInvocationParameterAsObject(0);
			 
			 Object transportOut = WSMUtils.invokeMethodOnObject(messageContext, "getProperty", new Class[]{ String.class }, new Object[]{ "TRANSPORT_OUT" });
			 // Setting doFinish to false here keeps finish from decrementing the correlation count
			 // for a call that got no header.
			 if(transportOut != null) {
				 doFinish = false;
				 return;
			 }			 
			 doFinish = true;
			 Object sOAPOverHTTPSender = invocationData.getInvocationObject();	

			 // getDeclaredField sees only fields declared on the runtime class itself, not
			 // inherited ones; a missing field throws NoSuchFieldException, which the catch below
			 // handles.
			 Field hTTPOutSc = sOAPOverHTTPSender.getClass().getDeclaredField("httpOutSC");
			 // Allows reading the field whatever its declared access.
			 hTTPOutSc.setAccessible(true);
			 Object hTTPOutScObject = hTTPOutSc.get(sOAPOverHTTPSender);

			 Object hTTPRequestMessage = WSMUtils.invokeMethodOnObject(hTTPOutScObject, "getRequest");
			 
			 // insert correlation			 
			 CorrelationId corIdTmp = new CorrelationId();
			 String correlationId = corIdTmp.getOutgoingCorrelationIdStrippedForHeader();			                			
			 
			 if(logger != null && logger.isDebugEnabled())
			 {
				 logger.debug("WebsphereClientHTTPCorrelationTracer CorID: "+correlationId);
			 }
			 
			 WSMUtils.invokeMethodOnObject(hTTPRequestMessage, "setHeader", new Class[] { String.class, String.class }, new Object[]
			                                                                                     { "CorID", correlationId } );
						
		 }	
		 catch(Throwable bomb)
		 {
			 String message = "WebsphereClientHTTPCorrelationTracer ITracer_startTrace exception:  " + bomb;
			 WSMUtils.handleException( getAgent(), message, bomb );
		 }
	 }
	 
	 public void ITracer_finishTrace(int tracerIndex, InvocationData data)
	 {
		 // When HTTP insertion is off, finish does nothing, matching the start that returned at
		 // once.
		 if(!WSMUtils.correlationHTTPInsertionEnabled()) {
			 return;
		 } 
		 if(doFinish) {
   	 		CorrelationId corIdTmp = new CorrelationId();
   	 		// The returned count is only logged.
   	 		int correlationCount =  corIdTmp.decrementCorrelationCount();
   	 		if(logger != null && logger.isDebugEnabled()) {
   	 			logger.debug("WebsphereClientHTTPCorrelationTracer ITracer_finishTrace correlationCount=" + correlationCount); 
   	 		}
		 }
	 }

	 
}
