/*
 * Walks SOAP message objects by reflection, calling accessor methods by name through WSMUtils.
 * getBody follows the chain from message to SOAP part to envelope to body, and the fault and
 * message-element lookups both start from that body. Any reflective failure propagates to the
 * caller as one of the declared exceptions.
 */
package com.dorratra.powerpack.webservices;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

public class SOAPUtils implements KConstants {

    public static Object getBody(Object soapMessage) throws NoSuchMethodException, SecurityException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Object soapPart = WSMUtils.invokeMethodOnObject(soapMessage, "getSOAPPart");
        Object envelope = WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
        Object body = WSMUtils.invokeMethodOnObject(envelope, "getBody");
        return body;
    }

    public static String getFaultString(Object soapMessage) throws NoSuchMethodException, SecurityException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Object body = getBody(soapMessage);
        Object fault = WSMUtils.invokeMethodOnObject(body, "getFault");
        String faultString = (String) WSMUtils.invokeMethodOnObject(fault, "getFaultString");
        return faultString;
    }

    /**
     * Returns the first body child whose element-name prefix is kMPrefix or kAns1Prefix, ignoring
     * case, or null when none matches. For example, a child named m:getQuote is returned and one
     * prefixed ns2 is skipped.
     */
    public static Object getMessageElement(Object soapMessage) throws NoSuchMethodException, SecurityException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Object body = getBody(soapMessage);
        Iterator elements = (Iterator) WSMUtils.invokeMethodOnObject(body, "getChildElements");
        while (elements.hasNext()) {
            Object elem = elements.next();
            Object name = WSMUtils.invokeMethodOnObject(elem, "getElementName");
            String prefix = (String) WSMUtils.invokeMethodOnObject(name, "getPrefix");
            if (isTarget(prefix)) {
                return elem;
            }
        }
        return null;
    }
    
    private static final boolean isTarget(String prefix) {
        if (prefix.equalsIgnoreCase(kMPrefix) || (prefix.equalsIgnoreCase(kAns1Prefix))) {
            return true;
        }
        return false;
    }
    
    public static Object getMessage(Object messageContext) throws NoSuchMethodException, SecurityException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Takes a message context rather than a SOAP message and returns whatever its getMessage
        // accessor yields.
        return   WSMUtils.invokeMethodOnObject(messageContext,
                kMessageAccessorMethod);
    }

}
