/*
 * Creates an outgoing correlation id when a traced client call starts and stores it as the
 * CORRELATION_ID property on the "Out" message context. When SOAP insertion is enabled, it also
 * writes the id as a CorID attribute on a WSCorIDSOAPHeader element in the SOAP header. All Axiom
 * types are loaded by name through the thread's context class loader and called through WSMUtils
 * reflection helpers. The code first tries addHeaderBlock, and if that path throws it builds a
 * plain element through the factory and adds that instead. Finish delegates to the superclass only
 * when doFinish is set and SOAP insertion is enabled.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.ArrayList;

import javax.xml.namespace.QName;

public class Axis2ClientCorrelationTracer extends WSClientCorrelationTracer {
	/**
	 * Read by ITracer_finishTrace; this class only reads it and never assigns it after
	 * initialisation.
	 */
	boolean doFinish = true;


	public Axis2ClientCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification fProbeIdentification, Object sampleTracedObject) {
		super(agent, attributeListing, fProbeIdentification, sampleTracedObject);
	}

	@Override
    public void ITracer_startTrace(int index, InvocationData data) {
		try {
			CorrelationId corIdTmp = new CorrelationId();
			// The id is computed before any configuration check, so the message context property
			// is set even when SOAP insertion is off; Axis2ClientHTTPCorrelationTracer later reads
			// this property to fill its HTTP header.
			String correlationId = corIdTmp.getOutgoingCorrelationIdStrippedForHeader();
            if ( (logger != null) && (logger.isDebugEnabled()) ){
                logger.debug("Axis2ClientCorrelationTracer::CorID: " + correlationId);
            }

			// Store the correlation id on the outgoing message context
			Object operationClient = data.getInvocationObject();
			Object messageContext = WSMUtils.invokeMethodOnObject(operationClient, "getMessageContext",  new Class[]{String.class}, new Object[]{"Out"});
			WSMUtils.invokeMethodOnObject(messageContext, "setProperty", new Class[]{String.class, Object.class}, new Object[]{"CORRELATION_ID", (Object)correlationId});
			
			// With insertion off, only the context property is set, and ITracer_finishTrace also
			// skips the superclass finish.
			if (!WSMUtils.correlationSOAPInsertionEnabled()){
				return;
			}		
			
			Class org_apache_axiom_om_OMAbstractFactory = null;
			Class org_apache_axiom_om_OMNamespace = null;
			Class org_apache_axiom_om_OMNode = null;

			if ((logger != null) && (logger.isDebugEnabled())) {
				logger.debug("Axis2ClientCorrelationTracer::ITracer_startTrace messageContext  = "+messageContext);
			}
		
			// Without a message context there is no envelope to edit, so nothing more is done.
			if (messageContext == null) {
				return;
			}
		
			Object soapEnvelope = WSMUtils.invokeMethodOnObject(messageContext, "getEnvelope");		
			if (soapEnvelope == null){
				if ((logger != null) && (logger.isDebugEnabled())) {
					logger.debug("Axis2ClientCorrelationTracer:: soapEnvelope==null");
				}
			} else {
				if ((logger != null) && (logger.isDebugEnabled())) {
					logger.debug("Axis2ClientCorrelationTracer:: soapEnvelope class="+soapEnvelope.getClass());
				}
			}
						
			Object soapheader = WSMUtils.invokeMethodOnObject(soapEnvelope, "getHeader");
		
	    	// Loaded without initialisation; if the classes are not visible to the context loader,
	    	// the ClassNotFoundException reaches the outer handler and no header is added.
	    	org_apache_axiom_om_OMAbstractFactory = Class.forName("org.apache.axiom.om.OMAbstractFactory", false, Thread.currentThread().getContextClassLoader());
			org_apache_axiom_om_OMNamespace = Class.forName("org.apache.axiom.om.OMNamespace", false, Thread.currentThread().getContextClassLoader());				
			
			Object factory = WSMUtils.invokeMethodOnClass(org_apache_axiom_om_OMAbstractFactory, "getOMFactory");		

			Object wilyNS = null;
			try {
				// Namespace with an empty prefix; the fallback path below reuses this object.
				wilyNS = WSMUtils.invokeMethodOnObject(factory, "createOMNamespace", new Class[]{String.class,String.class}, new Object[]{(Object)("http://www.ca.com/apm"),(Object) ""});	
				boolean isCorrPresent = false;
				try {
					Object isCorrelationAlreadyPresent = null;
					// Looks for an existing header block in the same namespace, so running start
					// twice on one envelope adds only one header; any exception here leaves
					// isCorrPresent false and insertion goes ahead.
					isCorrelationAlreadyPresent = WSMUtils.invokeMethodOnObject(soapheader, "getHeaderBlocksWithNSURI", new Class[]{String.class}, new Object[]{(Object)("http://www.ca.com/apm")});	
					// A non-ArrayList result throws ClassCastException, which the empty catch
					// treats as "not present".
					isCorrPresent = ((isCorrelationAlreadyPresent != null) && (((ArrayList)isCorrelationAlreadyPresent).size() > 0));
				} catch (Exception e) {}
				if (!isCorrPresent){
					Object soapHeaderBlock = WSMUtils.invokeMethodOnObject(soapheader, "addHeaderBlock", new Class[]{String.class, org_apache_axiom_om_OMNamespace}, new Object[]{"WSCorIDSOAPHeader", wilyNS});
				
					WSMUtils.invokeMethodOnObject(soapHeaderBlock, "addAttribute", new Class[] {String.class, String.class, org_apache_axiom_om_OMNamespace}, new Object[] {(Object)("CorID"), (Object)(correlationId), null});
					
					// Clearing the role is optional and is controlled by a separate WSMUtils
					// setting.
					if (WSMUtils.axisClearingSOAPActorAttributeEnabled()){
						WSMUtils.invokeMethodOnObject(soapHeaderBlock, "setRole", new Class[]{String.class}, new Object[] {null});
					}
				
					WSMUtils.invokeMethodOnObject(soapheader, "addChild", new Class[]{org_apache_axiom_om_OMNode}, new Object[] {soapHeaderBlock});	
				}
				// Returns after success, or when the header is already present, so the fallback
				// runs only when this path threw.
				return;
			} catch (Throwable t) {
				if (logger.isDebugEnabled()){
					logger.debug("An exception occured in adding Correlation header (SoapHeaderBlock) : " + t.getMessage());
				}
			}
		
			// Fall back to adding a plain OMElement to the header
			Class.forName("org.apache.axiom.om.OMElement", false, Thread.currentThread().getContextClassLoader());
			org_apache_axiom_om_OMNode = Class.forName("org.apache.axiom.om.OMNode", false, Thread.currentThread().getContextClassLoader());
			boolean isCorrPresent = false;
			try {
				// Uses the same namespace and local name as the header-block path, so an element
				// added by either path is detected here.
				QName qn = new QName("http://www.ca.com/apm", "WSCorIDSOAPHeader");
				Object omEle = WSMUtils.invokeMethodOnObject(soapheader, "getFirstChildWithName", new Class[]{QName.class}, new Object[]{(Object) qn});
				if(omEle != null){
					isCorrPresent = true;
				}
			}catch(Exception e){}
			if (isCorrPresent){
				return;
			}
			Object corElement = WSMUtils.invokeMethodOnObject(factory, "createOMElement", new Class[]{String.class, org_apache_axiom_om_OMNamespace}, new Object[]{"WSCorIDSOAPHeader", wilyNS});
		
			WSMUtils.invokeMethodOnObject(corElement, "addAttribute", new Class[] {String.class, String.class, org_apache_axiom_om_OMNamespace}, new Object[] {(Object)("CorID"), (Object)(correlationId), null});
		
			if (WSMUtils.axisClearingSOAPActorAttributeEnabled()){
				WSMUtils.invokeMethodOnObject(corElement, "setActor", new Class[]{String.class}, new Object[] {null});					
			}
					
			if ((logger != null) && (logger.isDebugEnabled())) {
				logger.debug("Axis2ClientCorrelationTracer::Got addAttribute...CorID: " + correlationId);
			}
		
			WSMUtils.invokeMethodOnObject(soapheader, "addChild", new Class[]{org_apache_axiom_om_OMNode}, new Object[] {corElement});				
		} catch (Throwable bomb) {
			String message = "Axis2ClientCorrelationTracer ITracer_startTrace exception:  ";
			message += bomb;
			WSMUtils.handleException(getAgent(), message, bomb);
		}
	}

	@Override
    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		if ((logger != null) && (logger.isDebugEnabled())) {
			logger.debug("Axis2ClientCorrelationTracer:: ITracer_finishTrace");
		}
		// Both conditions must hold; with SOAP insertion off, WSClientCorrelationTracer's finish
		// is never called from here.
		if (doFinish && WSMUtils.correlationSOAPInsertionEnabled()) {
			super.ITracer_finishTrace(tracerIndex, data);
		}
	}

}
