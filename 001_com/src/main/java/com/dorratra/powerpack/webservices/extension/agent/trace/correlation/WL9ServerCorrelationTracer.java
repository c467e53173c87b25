/*
 * Reads the incoming correlation id for WebLogic server-side SOAP calls and hands it to
 * CorrelationId. ITracer_startTrace first tries the CorID HTTP MIME header when HTTP reads are
 * enabled. Only if that found nothing and SOAP reads are enabled does it search the SOAP header
 * for the WSCorIDSOAPHeader element, take its CorID attribute and remove that element from the
 * header. If neither source gave a value, a CorrelationId is built with no argument before the
 * parent start logic runs.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.Iterator;

public class WL9ServerCorrelationTracer extends WSCorrelationTracer {
	

	public WL9ServerCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, attributeListing, probeIdentification, sampleTracedObject);
		// Every logging call in this class uses the logger taken here from the agent's module
		// feedback.
		logger = agent.IAgent_getModuleFeedback();

	}

	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		logger.debug("WL9ServerCorrelationTracer.ITracer_finishTrace");
		super.ITracer_finishTrace(tracerIndex,data);
	}
	
	/**
	 * Extract the incoming "correlationid" from the HTTP headers or the SOAP header
	 * and set it as the CorrelationId
	 * @param tracerIndex
	 * @param data first Parameter of InvocationData must be a message context
	 */
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		logger.debug("WL9ServerCorrelationTracer.ITracer_startTrace");
		// Stays false when reading fails part way, so the fallback below still runs after an
		// exception.
		boolean correlationIdFound = false;
		try {
			Object messageContext = data.getInvocationParameterAsObject(0);
			
			boolean isHTTPCorrelationEnabled = WSMUtils.correlationHTTPReadEnabled();
			// With HTTP reading disabled this returns false without touching the message.
			correlationIdFound= readHTTPCorrelationInfo(messageContext, isHTTPCorrelationEnabled);
			
			// From here the variable holds the SOAP read flag.
			isHTTPCorrelationEnabled= WSMUtils.correlationSOAPReadEnabled();
			if (isHTTPCorrelationEnabled && !correlationIdFound) {
				Object message = WSMUtils.invokeMethodOnObject (messageContext, "getMessage");
				Object soapPart = WSMUtils.invokeMethodOnObject(message, "getSOAPPart");
				
				Object envelope = WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
				Object soapHeader = WSMUtils.invokeMethodOnObject(envelope, "getHeader");
				Object childElement = null;
				if (soapHeader != null) {
					logger.debug("WL9ServerCorrelationTracer.ITracer_startTrace header !=null");
					//Loop thru childnodes to see if the childElement is one we are looking for
					Iterator itr = (Iterator) WSMUtils.invokeMethodOnObject (soapHeader, "getChildElements");
					while (itr.hasNext()) {
						childElement = itr.next();
						logger.debug("WL9ServerCorrelationTracer.ITracer_startTrace soap in while childElement=" +childElement.getClass());
						
						// Only WebLogic SOAPHeaderElementImpl children are examined.
						if (childElement.getClass().getName().equals("weblogic.xml.saaj.SOAPHeaderElementImpl") == false)
							continue;
						Object elementName = WSMUtils.invokeMethodOnObject(childElement, "getElementName");		
						String headerName = (String)WSMUtils.invokeMethodOnObject(elementName, "getLocalName");
						logger.debug("WL9ServerCorrelationTracer.ITracer_startTrace SOAP headerName=" +headerName);
						if (headerName.equals("WSCorIDSOAPHeader")==true) {
							if (logger != null && logger.isDebugEnabled())
								logger.debug("WL9ServerCorrelationTracer::CorId Found.");
							// This is set before the attribute is read. A matching element with an
							// empty or missing CorID attribute therefore still counts as found,
							// and the no-argument fallback at the end is skipped.
							correlationIdFound = true;
							Object attrName = WSMUtils.invokeMethodOnObject(envelope, "createName", new Class[]{String.class}, new Object[]{"CorID"});
							ClassLoader threadClassLoader = Thread.currentThread().getContextClassLoader();
							String corrID = (String)WSMUtils.invokeMethodOnObject(childElement, "getAttributeValue", 
									new Class[]{Class.forName("javax.xml.soap.Name", false, threadClassLoader)}, new Object[]{attrName});
							if (corrID != null && !corrID.equals("")) {
								// The constructed object is discarded, so any effect comes from
								// the constructor receiving the incoming id.
								new CorrelationId(corrID);
								correlationIdFound = true;
							}
							if (logger != null && logger.isDebugEnabled())
								logger.debug("WL9ServerCorrelationTracer CorID: " + corrID);
							// remove the correlation element from the header
							WSMUtils.invokeMethodOnObject(soapHeader, "removeChild", new Class[]{Class.forName("org.w3c.dom.Node")}, new Object[]{childElement});
							// Stops at the first matching element; any later element with the same
							// name stays in the header.
							break;
						}
					}
				} else {
					logger.debug("WL9ServerCorrelationTracer.ITracer_startTrace header ==null");
				}
			}
		} catch (Exception e) {
			WSMUtils.handleException(getAgent(), "WL9ServerCorrelationTracer:ITracer_startTrace", e);
		}
		// Covers both a missing id and an exception thrown before any id was found.
		if (!correlationIdFound) {
			new CorrelationId();
		}
		// Outside the try, so the parent start logic runs whatever happened above.
		super.ITracer_startTrace(tracerIndex, data);
	}


    /**
     * Returns true only when HTTP reading is enabled and a CorID MIME header was present.
     */
    protected boolean readHTTPCorrelationInfo(Object messageContext, boolean isHTTPCorrelationEnabled) throws Exception
    {
		boolean correlationIdFound=false;
      	if (isHTTPCorrelationEnabled) {
      		Object soapMess = WSMUtils.invokeMethodOnObject(messageContext, "getMessage");
      		Object mimeheaders = WSMUtils.invokeMethodOnObject(soapMess, "getMimeHeaders");
			correlationIdFound= getCorrelationInfoToHttpHeaders(mimeheaders);
      	}
      	return correlationIdFound;
    }
	/**
	 * getHeader returns every CorID value, and null or an empty array means none. For values
	 * ["a","b"] an info line is logged and "a" is used. When none is found, a CorrelationId is
	 * still built with no argument here, before the SOAP header is checked.
	 */
	protected boolean getCorrelationInfoToHttpHeaders(Object mimeheaders) throws Exception {
		String[] corid = (String[])WSMUtils.invokeMethodOnObject(mimeheaders, "getHeader", new Class[]{String.class}, new Object[]{"CorID"});
        boolean correlationIdFound = false;
		if (corid != null && corid.length >0) {
	     	if (corid.length > 1) {
	           	logger.info("WL9ServerCorrelationTracer: multiple Correlation ID values found, the first value will be used");
       	    }
            new CorrelationId(corid[0]);
            logger.debug("WL9ServerCorrelationTracer.ITracer_startTrace http correlationid found");
            correlationIdFound = true;
		} else {
			new CorrelationId();
	        logger.debug("WL9ServerCorrelationTracer.ITracer_startTrace http correlationid not found");
		}
		return correlationIdFound;
	}    
	
}
