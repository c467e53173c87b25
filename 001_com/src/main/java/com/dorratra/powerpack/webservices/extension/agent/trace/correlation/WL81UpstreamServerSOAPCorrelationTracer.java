/*
 * Adds the outgoing correlation id to the SOAP envelope of a traced upstream call's first argument
 * at trace start. It builds a CorrelationId and walks getMessage, getSOAPPart, getEnvelope and
 * getHeader by reflection. It then adds a WSCorIDSOAPHeader child element in a fixed namespace,
 * sets that element's CorID attribute to the header-ready id, and declares the namespace as the
 * default. WL81UpstreamClientSOAPCorrelationTracer reads these same names back. Nothing is done
 * unless SOAP correlation insertion is enabled.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WL81UpstreamServerSOAPCorrelationTracer extends
		WSClientCorrelationTracer {
	
	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";

	public WL81UpstreamServerSOAPCorrelationTracer(IAgent agent,
			AttributeListing attributes, ProbeIdentification pi, Object sample) {
		super(agent, attributes, pi, sample);
	}

	@Override
	public void ITracer_startTrace(int index, InvocationData data) {

		try {
			WSMUtils.refreshLogLevels();
			if(WSMUtils.getLogger().isDebugEnabled())
				WSMUtils.getLogger().debug("WL81UpstreamServerSOAPCorrelationTracer ITracer_startTrace data ="+data+" data.getInvocationObject()="+data.getInvocationObject()+" agent="+getAgent()+" data.getClass()="+data.getClass());

			if(!WSMUtils.correlationSOAPInsertionEnabled())
    			return; 

  			CorrelationId cid = new CorrelationId();

  			String HeaderValue = cid.getOutgoingCorrelationIdStrippedForHeader();
  			
  			Object wlsopRequestObject = data.getInvocationParameterAsObject(0);
  			Object message = WSMUtils.invokeMethodOnObject(wlsopRequestObject, "getMessage");
  			Object part = WSMUtils.invokeMethodOnObject(message, "getSOAPPart");
  			Object envelope = WSMUtils.invokeMethodOnObject(part, "getEnvelope");
      		Object head = WSMUtils.invokeMethodOnObject(envelope, "getHeader");
  			// The empty second argument is the prefix, so the element is unprefixed and relies on
  			// the default namespace declared below.
  			Object httpIBHeaderElement = WSMUtils.invokeMethodOnObject(head, "addChildElement", new Class[] { String.class, String.class, String.class }, new Object[] { "WSCorIDSOAPHeader", "", "http://www.vendor.example/apm" } );
            Object soapHeaderKey = WSMUtils.invokeMethodOnObject(envelope, "createName", new Class[] { String.class}, new Object[] { "CorID" });
            // addAttribute must be found with javax.xml.soap.Name as its first parameter type, so
            // that interface is picked from the Name implementation's interfaces. If none matches,
            // null is passed as the type.
            Class interfaces[] = soapHeaderKey.getClass().getInterfaces();
            Class interfaceClass = null;
            for (int j = 0; j < interfaces.length; j++) {
    			if(WSMUtils.getLogger().isDebugEnabled())
    				WSMUtils.getLogger().debug("WL81UpstreamServerSOAPCorrelationTracer interfaces="+interfaces[j].getName());
                if(interfaces[j].getName().equals("javax.xml.soap.Name")) {
                	interfaceClass = interfaces[j];
                	break;
                }
            } 
            WSMUtils.invokeMethodOnObject(httpIBHeaderElement, "addAttribute", new Class[] { interfaceClass, String.class }, new Object[] { soapHeaderKey, HeaderValue } ); 
            // Declaring the namespace with an empty prefix makes it the default for the unprefixed
            // element added above.
            WSMUtils.invokeMethodOnObject(httpIBHeaderElement, "addNamespaceDeclaration", new Class[] { String.class, String.class }, new Object[] { "", "http://www.vendor.example/apm" } ); 
			WSMUtils.getLogger().debug("WL81UpstreamServerSOAPCorrelationTracer correlationId set in cache="+HeaderValue);	            
  			
		} catch (Throwable e) {
			// Any failure while editing the envelope is logged and not rethrown, so the message
			// keeps whatever edits were made before the failure.
			WSMUtils.getLogger().error("WL81UpstreamServerSOAPCorrelationTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(e));
		}
	}
}
