/*
 * Detects SOAP faults in a JAX-WS server call through reflection. It first picks a packet from the
 * invocation and reads its message. It then walks up to the base Message class and asks it whether
 * it is a fault. For a fault, the message is read as a SOAP message and its fault string is
 * reported. When no SOAP fault is reported, a thrown exception's message is reported instead. The
 * message context is taken from invocation parameter 0.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.SOAPUtils;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.ASOAPFaultTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

public class WLS10ServerFaultTracer extends ASOAPFaultTracer {

    public WLS10ServerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
    {
        super(agent, parameters, probe, sampleTracedObject);
    }

    /**
     * Returns true when either the SOAP fault path or the thrown-exception fallback reported a
     * fault.
     */
    protected boolean reportFaultIfExists(InvocationData data) {

        boolean foundException = false;
        try {
            
        	data.getInvocationObject();
        	
            // use parameter 1 as the packet; fall back to the return value if it is not a Packet
            Object packet = data.getInvocationParameterAsObject(1);
            // A null parameter 1 throws here. The outer catch handles it, and the fallback below
            // still runs.
            if (!packet.getClass().getName().equals("com.sun.xml.ws.api.message.Packet")) {
                packet = data.getInvocationReturnValueAsObject();

                WSMUtils.getLogger().debug("Client error packet=" + packet);
            }

            // The packet's message is fetched by reflection, so no compile-time packet types are
            // needed.
            Object message = WSMUtils.invokeMethodOnObject(packet, "getMessage");
            Class messageClass = message.getClass();
            String messageClassName = messageClass.getName();

            // Walk up the class hierarchy until the base Message class is found.
            while (!messageClassName.equals("com.sun.xml.ws.api.message.Message") && !messageClassName.equals("java.lang.Object")) {
                // Stopping at java.lang.Object ends the loop. For a message not derived from the
                // base Message class, the loop ends at Object and the fault check is skipped.
                messageClass = messageClass.getSuperclass();
                messageClassName = messageClass.getName();
            }

            if (messageClassName.equals("com.sun.xml.ws.api.message.Message")) {
                // The methods are looked up on the base Message class found above and invoked on
                // the actual message instance.
                Method getMessageHasFault = messageClass.getMethod("isFault", (Class[])null);
            	Boolean hasFault = (Boolean)getMessageHasFault.invoke(message, (Object[])null);
                WSMUtils.getLogger().debug("WLS10ServerFaultTrace::reportFaultIfExists hasFault=" + hasFault);
            	// Unboxing a null result would throw, and the outer catch would handle it.
            	if (hasFault) {
            	    Method getMessageAsSoap = messageClass.getMethod("readAsSOAPMessage", (Class[])null);
                    // A failure while reading the SOAP message or extracting its fault string is
                    // only logged at debug level. It leaves foundException false, so the fallback
                    // can still report a thrown exception.
                    try {
                        Object msgAsSoap = getMessageAsSoap.invoke(message, (Object[])null);
                        String faultMsg = SOAPUtils.getFaultString(msgAsSoap);
                        foundException = true;
                        reportFault(faultMsg, data);
                    }
                    catch (Throwable e) {
                        WSMUtils.getLogger().debug("WLS10ServerFaultTracer reportFaultIfExists 1");
                    }

                }
            }

        }
        catch (Throwable t) {
            // Any other reflection or lookup failure is passed to the shared error handler with
            // its message key. Processing then continues to the fallback.
            WSMUtils.handleError(getAgent(), "WebServices_Error_Retrieving_Message_Fault", t);

        }

        // The thrown exception's message is reported only when no SOAP fault was reported. This
        // keeps a single call from being reported twice.
        if (!foundException && data.hasInvocationThrownException()) {
            reportFault(data.getInvocationThrownException().getMessage(), data);
            foundException = true;
        }

        return foundException;

    }

    protected Object getMessageContext(InvocationData data) {
        WSMUtils.getLogger().debug("WLS10ServerFaultTracer getMessageContext");
        try {
        	data.getInvocationObject();
        	// The context is invocation parameter 0, returned without any type check.
        	Object context = data.getInvocationParameterAsObject(0);
        	return context;
        }
        catch (Throwable t) {
            // On any failure the error is handed to the shared handler and null is returned.
            WSMUtils.handleError(getAgent(), "WebServices_Error_Retrieving_Message_Context", t);
        }
        return null;
    }
}
