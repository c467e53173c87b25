/*
 * Inserts the outgoing correlation id into WebLogic client SOAP calls in two places: a CorID HTTP
 * MIME header, and a WSCorIDSOAPHeader element in the SOAP header that carries a CorID attribute.
 * ITracer_startTrace reads a dispatcher class name from a per-thread map, which must be stored
 * under the tracer key through the static set method before the traced call starts. Only the
 * client dispatcher value leads into processClientCorrelation. All SAAJ objects are reached by
 * reflection through WSMUtils.invokeMethodOnObject, and exceptions from that work go to
 * WSMUtils.handleException instead of into the traced call.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WL9CorrelationTracer extends WSCorrelationTracer {
	private final IAgent agent;
	/**
	 * Key for the dispatcher class name in the per-thread map. The field belongs to each instance,
	 * but the map itself is static.
	 */
	final String tracerKey = "WL9CorrelationTracer";
	
	/**
	 * Per-thread map shared by every instance of this class. Each thread gets its own HashMap on
	 * its first get, so values set on one thread are invisible to others and stay until clear is
	 * called on that thread.
	 */
	private static ThreadLocal Cache = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return new HashMap();
		}
	};
	
	/**
	 * Stores a value in the calling thread's map. A later put with the same key replaces the
	 * earlier value.
	 */
	public static void set(Object key, Object value) {
		get().put(key, value);
	}

	public static Object get(Object key) {
		return get().get(key);
	}

	private static Map get() {
		return (Map) Cache.get();
	}

	/**
	 * Empties only the calling thread's map. Entries left in place remain visible to later traces
	 * on the same thread.
	 */
	public static void clear() {
		get().clear();
	}

	public WL9CorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, attributeListing, probeIdentification, sampleTracedObject);
		this.agent = agent;


	}

	
	/**
	 * Returns true when the header has a WebLogic SOAPHeaderElementImpl child whose local name is
	 * WSCorIDSOAPHeader. A null header or any reflection failure gives false, and on false the
	 * caller goes on to add the element.
	 */
	private boolean headerAlreadySet(Object soapHeader) {
		try {
			Object childElement = null;
			if (soapHeader != null) {
				logger.debug("WL9CorrelationTracer.headerAlreadySet header !=null");
				//Loop thru childnodes to see if the childElement is one we are looking for
				Iterator itr = (Iterator) WSMUtils.invokeMethodOnObject(soapHeader, "getChildElements");
				while (itr.hasNext()) {
					childElement = itr.next();
					logger.debug("WL9CorrelationTracer.headerAlreadySet soap in while childElement=" +childElement.getClass());
					// Children of any other class are skipped, even if their local name would
					// match.
					if (childElement.getClass().getName().equals("weblogic.xml.saaj.SOAPHeaderElementImpl") == false)
						continue;
					Object elementName = WSMUtils.invokeMethodOnObject(childElement, "getElementName");			
					String headerName = (String)WSMUtils.invokeMethodOnObject(elementName, "getLocalName");
					logger.debug("WL9CorrelationTracer.headerAlreadySet SOAP headerName=" +headerName);
					if (headerName.equals("WSCorIDSOAPHeader")==true) {
						if (logger != null && logger.isDebugEnabled())
							logger.debug("WL9CorrelationTracer.headerAlreadySet::CorId Found.");
						return true;
					}
				}
			}
		} catch (Exception e) {
			WSMUtils.handleException(agent, "WL9CorrelationTracer headerAlreadySet Error ", e);
		}
		return false;
	}
	
	private void processClientCorrelation(Object soapMessage) {
		try {
			// This value is used for the SOAP attribute. The HTTP path fetches its own value in
			// addCorrelationInfoToHttpHeaders.
			String correlationString = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
			logger.debug("WL9CorrelationTracer.processClientCorrelation correlationString=" + correlationString);

			// The HTTP header is added before the SOAP setting is checked, so with SOAP insertion
			// off the MIME header is still written when HTTP insertion is on.
			insertHTTPCorrelationInfo(soapMessage, WSMUtils.correlationHTTPInsertionEnabled());
			if (!WSMUtils.correlationSOAPInsertionEnabled())
				return;
			
			Object soapPart = WSMUtils.invokeMethodOnObject(soapMessage, "getSOAPPart");
			Object soapEnvelope = WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
			Object soapHeader = WSMUtils.invokeMethodOnObject(soapEnvelope, "getHeader");
			// An envelope without a header gets one created, so the correlation element has a
			// parent.
			if (soapHeader == null)
				soapHeader = WSMUtils.invokeMethodOnObject(soapEnvelope, "addHeader");
			// Skips insertion when the element is already present, so the message carries one
			// correlation element even if this runs twice for it.
			if (headerAlreadySet(soapHeader) == false) {
				// The Name for the CorID attribute is created by this envelope, through its own
				// createName.
				Object attrName = WSMUtils.invokeMethodOnObject(soapEnvelope, "createName", new Class[]{String.class}, new Object[]{"CorID"});
		        Object soapElement = WSMUtils.invokeMethodOnObject(soapHeader, "addChildElement", new Class[]{String.class, String.class, String.class},
		        		new Object[]{"WSCorIDSOAPHeader","","http://www.ca.com/apm"});
		        // Loads javax.xml.soap.Name through the thread context class loader without
		        // initialising it, and uses that class as the parameter type for the reflective
		        // addAttribute lookup.
		        ClassLoader threadClassLoader = Thread.currentThread().getContextClassLoader();
		        WSMUtils.invokeMethodOnObject(soapElement, "addAttribute", new Class[]{Class.forName("javax.xml.soap.Name", false, threadClassLoader), String.class}, new Object[]{attrName, correlationString});
				// Declares the fixed namespace as the default namespace on the new element.
				WSMUtils.invokeMethodOnObject(soapElement, "addNamespaceDeclaration", new Class[]{String.class,String.class}, new Object[]{"", "http://www.ca.com/apm"});
			}
		} catch (Exception e) {
			WSMUtils.handleException(agent, "WL9CorrelationTracer processClientCorrelation Error ", e);
		}
	}
	
    protected void insertHTTPCorrelationInfo(Object soapMessage, boolean isHTTPCorrelationEnabled) throws Exception
    {
      	// When disabled, the message is not read and no header is added.
      	if (isHTTPCorrelationEnabled) {
      		Object mimeheaders = WSMUtils.invokeMethodOnObject(soapMessage, "getMimeHeaders");
      		addCorrelationInfoToHttpHeaders(mimeheaders);
      	}
    }

    protected void addCorrelationInfoToHttpHeaders(Object mimeheaders) throws Exception {
		String corId = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
		// The value is fetched again here, independent of the one used for the SOAP element.
		WSMUtils.invokeMethodOnObject(mimeheaders, "addHeader", new Class[]{String.class, String.class}, new Object[]{"CorID", corId});
	}    
	
	/**
	 * In debug mode, logs whether the outgoing SOAP header carries the correlation id
	 * @param tracerIndex
	 * @param data
	 */
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		try {
			// data.getInvocationParameter(0) messagecontext
			if (logger != null && logger.isDebugEnabled()) {
				WSMUtils.getLogger().debug("WL9CorrelationTracer.ITracer_finishTrace ");
				Object messageContext = data.getInvocationParameterAsObject(0);
				Object soapMessage = WSMUtils.invokeMethodOnObject(messageContext, "getMessage");
				Object soapPart = WSMUtils.invokeMethodOnObject(soapMessage, "getSOAPPart");
				Object soapEnvelope = WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
				Object soapHeader = WSMUtils.invokeMethodOnObject(soapEnvelope, "getHeader");
				headerAlreadySet(soapHeader);
			}
			
		} catch (Exception e) {
			WSMUtils.handleException(agent, "WL9CorrelationTracer ITracer_finishTrace Error ", e);
		}
	}
	/**
	 * For the Weblogic client dispatcher, insert the outgoing correlation id
	 * into the SOAP message
	 * @param tracerIndex
	 * @param data first Parameter of InvocationData must be a message context
	 */

	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		try {
			// Null when nothing was stored under the tracer key for this thread; the message is
			// then read but left unchanged.
			String dispatcherType = (String) get(tracerKey);

			// data.getInvocationParameter(0) messagecontext
			Object messageContext = data.getInvocationParameterAsObject(0);
			// Parameter 0 is the message context. Its message is fetched before the dispatcher
			// check, so a failure here skips correlation for every dispatcher type.
			Object soapMessage = WSMUtils.invokeMethodOnObject(messageContext, "getMessage");
			
			WSMUtils.getLogger().debug("WL9CorrelationTracer:: cache size" + get().size());
			ClassLoader wsdmClassLoader = this.getClass().getClassLoader();
			WSMUtils.getLogger().debug("WL9CorrelationTracer: wsdmClassLoader=" + wsdmClassLoader);			
			
			if (dispatcherType != null) {
				// Server dispatcher calls are left alone; only the client dispatcher inserts the
				// outgoing id.
				if (dispatcherType.equals("weblogic.wsee.ws.dispatch.server.ServerDispatcher")) {// weblogic SOAP Messsage
					WSMUtils.getLogger().debug("WLS9CorrelationTracer ServerDispatcher do nothing");
				} else if (dispatcherType.equals("weblogic.wsee.ws.dispatch.client.ClientDispatcher")) {
					WSMUtils.getLogger().debug("WLS9CorrelationTracer ClientDispatcher");
					processClientCorrelation(soapMessage);
				} else // some fall through
				{
					WSMUtils.getLogger().debug("Detected unsupported Weblogic dispatcher");
				}
			}
		} catch (Exception e) {
			WSMUtils.handleException(agent, "WL9CorrelationTracer Error ", e);
		}
		// Runs after the try block, so the parent start logic still runs when insertion failed.
		super.ITracer_startTrace(tracerIndex, data);
	}
}
