/*
 * After a traced SOAP client call returns, looks through the SOAP envelope of its first argument
 * for a WSCorIDSOAPHeader element. If one is found, it builds a CorrelationId from that element's
 * CorID attribute; otherwise it builds a new CorrelationId. All SOAP access goes through
 * reflection along getMessage, getSOAPPart and getEnvelope, so only method and class names tie it
 * to the SAAJ API. The element and attribute names match those written by
 * WL81UpstreamServerSOAPCorrelationTracer. Nothing happens unless SOAP correlation insertion is
 * enabled.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.Iterator;

public class WL81UpstreamClientSOAPCorrelationTracer extends WSCorrelationTracer
{

    private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";

    public WL81UpstreamClientSOAPCorrelationTracer(IAgent agent, AttributeListing attributes, ProbeIdentification pi, Object sample)
    {

        super(agent, attributes, pi, sample);
    }

    @Override
    public void ITracer_startTrace(int i, InvocationData invocationdata)
    {
        WSMUtils.refreshLogLevels();
        WSMUtils.getLogger().debug(" WL81UpstreamClientSOAPCorrelationTracer ITracer_startTrace");
    }

    @Override
    public void ITracer_finishTrace(int i, InvocationData data)
    {
        try
        {
            WSMUtils.refreshLogLevels();
            if(WSMUtils.getLogger().isDebugEnabled())
            {
                WSMUtils.getLogger().debug((new StringBuilder()).append("WL81UpstreamClientSOAPCorrelationTracer ITracer_startTrace data.getInvocationObject() ").append(data.getInvocationObject().getClass()).toString());
            }
            if(!WSMUtils.correlationSOAPInsertionEnabled())
                return;
            Object wlsopRequestObject = data.getInvocationParameterAsObject(0);
            Object message = WSMUtils.invokeMethodOnObject(wlsopRequestObject, "getMessage");
            Object part = WSMUtils.invokeMethodOnObject(message, "getSOAPPart");
            Object envelope = WSMUtils.invokeMethodOnObject(part, "getEnvelope");
            // createName builds the Name for the CorID attribute, which is used below as the key
            // for getAttributeValue.
            Object correlationIdName = WSMUtils.invokeMethodOnObject(envelope, "createName", new Class[] {
                String.class
            }, new Object[] {
                "CorID"
            });
            // getAttributeValue is declared with javax.xml.soap.Name as its parameter type, so the
            // Name implementation's interfaces are scanned for it by class name. If none match,
            // interfaceClass stays null.
            Class interfaces[] = correlationIdName.getClass().getInterfaces();
            Class interfaceClass = null;
            for(int j = 0; j < interfaces.length; j++)
            {
                if(WSMUtils.getLogger().isDebugEnabled())
                {
                    WSMUtils.getLogger().debug((new StringBuilder()).append("WL81UpstreamServerSOAPCorrelationTracer interfaces=").append(interfaces[j].getName()).toString());
                }
                if(interfaces[j].getName().equals("javax.xml.soap.Name"))
                {
                    interfaceClass = interfaces[j];
                    break;
                }
            }

            // getHeader gives the envelope's SOAP header. When it is null, the search is skipped
            // and a new id is started.
            Object headers = WSMUtils.invokeMethodOnObject(envelope, "getHeader");
            boolean alreadyExisted = false;
            if(headers != null)
            {
                // look for an existing correlation header element and reuse its id
                Iterator headerChildren = (Iterator)WSMUtils.invokeMethodOnObject(headers, "getChildElements");
                Object aHeader = null;
                // Walks the header children until the first WSCorIDSOAPHeader element, so a later
                // duplicate element is never read.
                do
                {
                    if(!headerChildren.hasNext())
                        break;
                    aHeader = headerChildren.next();
                    // Text nodes between the header elements have no element name.
                    if(!Class.forName("javax.xml.soap.SOAPElement", true, aHeader.getClass().getClassLoader()).isInstance(aHeader))
                        continue;
                    Object headerName = WSMUtils.invokeMethodOnObject(aHeader, "getElementName");
                    String headerLocalName = (String)WSMUtils.invokeMethodOnObject(headerName, "getLocalName");
                    if(headerLocalName.equals("WSCorIDSOAPHeader"))
                    {
                        // Reads the CorID attribute using the Name from createName, and the string
                        // is passed straight to CorrelationId.
                        String bigCIDstr = (String)WSMUtils.invokeMethodOnObject(aHeader, "getAttributeValue", new Class[] {
                            interfaceClass
                        }, new Object[] {
                            correlationIdName
                        });
                        new CorrelationId(bigCIDstr);
                        alreadyExisted = true;
                        break;
                    }
                } while(true);
            }
            // alreadyExisted is still false here when there is no header, no matching element, or
            // the loop ran out of children.
            if(!alreadyExisted)
            {
                new CorrelationId();
            }
        }
        catch(Throwable e)
        {
            WSMUtils.getLogger().error((new StringBuilder()).append("WL81UpstreamClientSOAPCorrelationTracer ITracer_startTrace exception ").append(WSMUtils.dumpStackTrace(e)).toString());
        }
    }
}
