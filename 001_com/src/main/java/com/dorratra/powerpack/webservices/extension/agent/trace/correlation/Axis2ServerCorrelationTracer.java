/*
 * Reads an incoming correlation id from the SOAP header when a traced server call starts and SOAP
 * read is enabled. It takes invocation parameter 0, gets its envelope and header, and scans the
 * header children for an element whose local name is WSCorIDSOAPHeader. The element's CorID
 * attribute becomes the current correlation id, and the element is then detached from the header.
 * Only the first matching element is used. A fresh id is created when there is no header, no
 * matching element, or an empty attribute.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.Iterator;

import javax.xml.namespace.QName;

public class Axis2ServerCorrelationTracer extends WSCorrelationTracer {

    public Axis2ServerCorrelationTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification fProbeIdentification,
            Object sampleTracedObject) {
        super(agent, attributeListing, fProbeIdentification, sampleTracedObject);
    }
    

    @SuppressWarnings(value = { "unchecked" })
    @Override
    public void ITracer_startTrace(int index, InvocationData data) {
    	if (!WSMUtils.correlationSOAPReadEnabled()){
    		return;
    	}
    	Object call = null;
    	// Set as soon as a matching element is seen, even if its attribute is empty; this stops
    	// the default id below from being created a second time.
    	boolean correlationIdFound = false;
        try {
        	Object ele = null;
        	
        	if ((logger != null) && (logger.isDebugEnabled())) {
        		logger.debug("Axis2ServerCorr::startTrace.");
        	}
            	
            call = data.getInvocationParameterAsObject(0);
            if (call == null) {
                return;
            }
                
            call = WSMUtils.invokeMethodOnObject(call, "getEnvelope");
            if (call == null) {
                return;
            }
                
            Object headers = WSMUtils.invokeMethodOnObject(call, "getHeader");
            if (headers != null) {
                // Look for the WSCorIDSOAPHeader element carrying the CorID attribute
                Iterator itr = (Iterator) WSMUtils.invokeMethodOnObject(headers, "getChildElements");
                    
                // Matching is by local name only, so an element with that name in any namespace is
                // accepted.
                while (itr.hasNext()) {
                    ele = itr.next();
                    String eleName = (String) WSMUtils.invokeMethodOnObject(ele, "getLocalName");
                    if (eleName.equals("WSCorIDSOAPHeader")){
                        if ( (logger != null) && (logger.isDebugEnabled()) ){
                        	logger.debug("Axis2ServerCorrelationTracer::CorId Found.");
                        }
                        correlationIdFound = true;
                        String corrID = (String) WSMUtils.invokeMethodOnObject(ele, "getAttributeValue", new Class[]{QName.class}, new Object[]{(Object) new QName("CorID")});
                        if ((corrID != null) && (!corrID.equals(""))) {
                            // The constructor is called only for its effect; the object itself is
                            // discarded.
                            new CorrelationId(corrID, true);
                        }else{
                            // A matching element with a missing or empty CorID still produces an
                            // id, so the call always ends with exactly one new id from this
                            // method.
                            new CorrelationId();
                        }
            					
                        if ((logger != null) && (logger.isDebugEnabled())) {
                            logger.debug("Axis2ServerCorrelationTracer CorID: " + corrID);
                        }
            					
                        // Removes the correlation element from the header after its value has been
                        // read.
                        WSMUtils.invokeMethodOnObject(ele, "detach");
            					
                        break;
                    }
                }
            }

            if (!correlationIdFound){
                if ((logger != null) && (logger.isDebugEnabled())) {
                    logger.debug("Axis2ServerCorrelationTracer ITracer_startTrace no header.");
                }
                 new CorrelationId();
            }
        } catch (Throwable bomb) {
            // call holds either parameter 0 or its envelope, depending on how far the method got,
            // so the message names the class of the last value reached.
            String message = Thread.currentThread() + "Axis2ServerCorrelationTracer ITracer_startTrace exception: " + call.getClass() + " " + bomb;		
		
            // Reported through handleError, unlike the other tracers here, which use
            // handleException.
            WSMUtils.handleError(getAgent(), message, bomb);
        }
    }

}
