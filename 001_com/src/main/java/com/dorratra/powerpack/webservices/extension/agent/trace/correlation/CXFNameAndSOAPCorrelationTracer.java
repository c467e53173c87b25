/*
 * Server-side reader for CXF services. On probe start it takes an incoming correlation id from the
 * inbound message's HTTP protocol headers. Only when none is found there, and SOAP reading is
 * enabled, does it look for the first SOAP header in the correlation namespace. Parameter 0 must
 * be a CXF exchange whose getInMessage() returns a Map. The only effect is building a
 * CorrelationId from the value found, and errors go to WSMUtils.handleException.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class CXFNameAndSOAPCorrelationTracer extends WSCorrelationTracer implements KConstants {

	public CXFNameAndSOAPCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	public void ITracer_startTrace(int arg0, InvocationData data) {
		// Read the correlation id from the HTTP headers first, then fall back to the SOAP headers.

		try{
			boolean correlationIdFound = false;
			WSMUtils.refreshLogLevels();
			
			boolean isHTTPReadEnabled = WSMUtils.correlationHTTPReadEnabled();
			correlationIdFound = readHTTPCorrelationInfo(data, isHTTPReadEnabled);
			// The SOAP lookup runs only when the HTTP lookup found nothing and SOAP reading is
			// enabled.
			if (!correlationIdFound && WSMUtils.correlationSOAPReadEnabled()) {
				
				Object objExchange = data.getInvocationParameterAsObject(0);
	
				// get the incoming message
				Map mapInMessage = (Map)WSMUtils.invokeMethodOnObject(objExchange, "getInMessage");
	
				// get the incoming Headers
				List lstHeaders = (List)mapInMessage.get("org.apache.cxf.headers.Header.list");
	
				// find the one we are looking for.
				// and extract the parts we are interested in if found
	
				String correlationId = null;
	
				if (lstHeaders != null) {
					int nHeaders = lstHeaders.size();
					// The loop stops at the first header in the correlation namespace, so later
					// headers in that namespace are ignored.
					for (int i=0; i<nHeaders;i++) {
	
						Object objHeader = lstHeaders.get(i);
	
						Object currentQName = WSMUtils.invokeMethodOnObject(objHeader, "getName");
						String namespace = (String)WSMUtils.invokeMethodOnObject(currentQName, "getNamespaceURI");
						if (namespace.equals(KCOR_HEADER_QNAME.getNamespaceURI())) {
	
	
							Element elemWSSoapHeader = (Element)WSMUtils.invokeMethodOnObject(objHeader, "getObject");
	
							// Reads the CorID attribute of the header's DOM element, the same
							// attribute the client side sets when it inserts the header.
							correlationId = elemWSSoapHeader.getAttributeNode("CorID").getValue();
							WSMUtils.getLogger().debug("CXFNameAndSOAPCorrelationTracer CorrelationId found"+ correlationId );
							break;
						}
	
					}
				}
	
				// create a correlationId if we found one
				if (correlationId != null) {
					new CorrelationId(correlationId);
				}
	
				if (correlationId == null) {
					WSMUtils.getLogger().debug("CXFNameAndSOAPCorrelationTracer CorrelationId not found");
                                }
			}

		}
		catch(Exception e)
		{
                    WSMUtils.handleException(getAgent(), "CXFNameAndSOAPCorrelationTracer ITracer_startTrace", e);
		}

	}

	/**
	 * Adds no behaviour beyond the base class's finishTrace.
	 */
	public void ITracer_finishTrace(int traceId, InvocationData data)
	{
		super.ITracer_finishTrace(traceId, data);
	}

	/**
	 * Must use the same namespace as the header written by CXFClientCorrelationProxy, or the SOAP
	 * lookup finds nothing.
	 */
	private static final QName KCOR_HEADER_QNAME = new QName("http://www.ca.com/apm", "WSCorIDSOAPHeader");

	/**
	 * This method reads HTTP correlation data supplied in the HTTP headers.
	 *
	 * @throws Exception
	 */
	protected boolean readHTTPCorrelationInfo(InvocationData data, boolean isHTTPReadEnabled) throws Exception
	{
		boolean found = false;
		// When reading is disabled this returns false, so the caller goes on to the SOAP fallback.
		if (isHTTPReadEnabled)
		{
			Object objExchange = data.getInvocationParameterAsObject(0);
			// get the incoming message
			Map mapInMessage = (Map)WSMUtils.invokeMethodOnObject(objExchange, "getInMessage");
			Map<String, List<String>> protocolHeaders = (Map<String, List<String>>)mapInMessage.get("org.apache.cxf.message.Message.PROTOCOL_HEADERS");
			found = getCorrelationInfoFromHttpHeaders(protocolHeaders);
		}
		return found;
	}


	protected boolean getCorrelationInfoFromHttpHeaders(Map<String, List<String>> protocolHeaders) throws Exception{
		boolean corIdFound = false;
		if (protocolHeaders != null){

			// The key is lowercased to "corid". Whether a header sent as "CorID" matches depends
			// on how the message's map compares keys.
			List<String> correlationIdList = protocolHeaders.get("CorID".toLowerCase());

			if (correlationIdList != null) {
				// create a correlationId if we found one
				new CorrelationId(correlationIdList.get(0));
				corIdFound = true;
			}
			else {
				WSMUtils.getLogger().debug("CXFNameAndSOAPCorrelationTracer HTTP CorrelationId not found");
			}
		}
		else{
			WSMUtils.getLogger().debug("CXFNameAndSOAPCorrelationTracer protocolHeaders=null");
		}

		return corIdFound;
	}
}
