/*
 * Marks outgoing SOAP calls with a correlation ID when SOAP correlation insertion is enabled.
 * startTrace takes the first invocation argument as the SOAP message, gets or creates its envelope
 * header, and adds a header element that carries the outgoing correlation string as a CorID
 * attribute. Every call on the message goes through WSMUtils reflection helpers, so SOAP types
 * appear here only by name. finishTrace checks the same flag and calls decrementCorrelationCount
 * on a new CorrelationId.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.jboss;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

public class JBossClientSOAPCorrelationTracer extends ASingleInstanceTracerFactory {
	private final IAgent agent;
 	/**
 	 * Taken from the agent's module feedback channel in the constructor; the debug calls below
 	 * check it for null first.
 	 */
 	private IModuleFeedbackChannel logger = null;
 	public JBossClientSOAPCorrelationTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject){
		super(agent, parameters, probe, sampleTracedObject);
	    this.agent = agent;
	    logger = agent.IAgent_getModuleFeedback();
        WSMUtils.refreshLogLevels();
	}
	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
    	// The flag is read on every call, so changing it takes effect without rebuilding the
    	// tracer.
    	if(!WSMUtils.correlationSOAPInsertionEnabled()){
    		return;
    	}
    	
    	if (logger!=null && logger.isDebugEnabled())
    		logger.debug("JBossClientSOAPCorrelationTracer.ITracer_startTrace()");    	
    	
    			 
    	try {
    	  // Argument 0 must be a SOAP message; anything else makes the reflective calls below
    	  // throw, and the catch block logs it.
    	  Object soapMessage = data.getInvocationParameterAsObject(0);
          Object soapPart =  WSMUtils.invokeMethodOnObject(soapMessage, "getSOAPPart");
          Object envelope =  WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
          // This Name becomes the attribute key when the correlation string is attached to the
          // header element.
          Object attrName =  WSMUtils.invokeMethodOnObject(envelope, "createName", new Class[]{String.class}, new Object[]{"CorID"});
          Object header =  WSMUtils.invokeMethodOnObject(envelope, "getHeader");
          // An envelope without a header returns null here, so one is added before a child element
          // can be attached.
          if(header==null) {
        	  header =  WSMUtils.invokeMethodOnObject(envelope, "addHeader");
          }
          CorrelationId correlationId = new CorrelationId();

          String correlationString = correlationId.getOutgoingCorrelationIdStrippedForHeader();
          if (logger!=null && logger.isDebugEnabled()){
        	  logger.debug("JBossClientSOAPCorrelationTracer ITracer_startTrace correlationString  ="+correlationString);
          }

          // The element is created with an empty prefix and a namespace URI; the same URI is then
          // declared as the default namespace so the unprefixed element resolves to it.
          Object headerElement = WSMUtils.invokeMethodOnObject(header, "addChildElement", new Class[] {String.class, String.class, String.class} , new Object[]{"WSCorIDSOAPHeader", "", "http://www.ca.com/apm"});
          ClassLoader cl = Thread.currentThread().getContextClassLoader();
          // The Name class is loaded through the context class loader, without initialization, so
          // that the reflective lookup matches addAttribute's parameter type.
          WSMUtils.invokeMethodOnObject(headerElement, "addAttribute", new Class[] {Class.forName("javax.xml.soap.Name", false, cl), String.class}, new Object[]{attrName, correlationString});
          WSMUtils.invokeMethodOnObject(headerElement, "addNamespaceDeclaration", new Class[] {String.class, String.class}, new Object[]{"","http://www.ca.com/apm" });        
 
    	} catch(Exception e){
    		// Failures are logged at info level and swallowed, so nothing is thrown out of
    		// startTrace; a header added before the failure stays on the message.
    		logger.info("JBossClientSOAPCorrelationTracer Error "+WSMUtils.dumpStackTrace(e));
    	}    	
	}

    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return ReentrancyLevel.kNone;       //not re-entrant
    }
	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		 // Catches Throwable rather than Exception, and reports it through WSMUtils.handleError
		 // together with the current thread.
		 try
		 {
			 if(!WSMUtils.correlationSOAPInsertionEnabled()){
				 return;
			 }
			 CorrelationId correlationId = new CorrelationId();
	
			 correlationId.decrementCorrelationCount();

			 if (logger!=null && logger.isDebugEnabled()) {
				 getAgent().IAgent_getModuleFeedback().debug("JBossClientSOAPCorrelationTracer::FinishTrace.");
			 }
		 }catch (Throwable bomb) {
			 String str = Thread.currentThread() + "JBossClientSOAPCorrelationTracer ITracer_finishTrace exception: " + " " + bomb;
			 WSMUtils.handleError(getAgent(), str, bomb);
		 }	
	}
	@Override
	public boolean ITracerFactory_isShutoff() {
		return false;
	}
	
}
