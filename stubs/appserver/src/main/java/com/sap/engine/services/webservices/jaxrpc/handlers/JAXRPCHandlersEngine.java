// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.handlers;

/** Makes the SOAP messages of the engine's JAX-RPC handlers: here through the SAAJ factory. */
public class JAXRPCHandlersEngine {
    public static javax.xml.soap.SOAPMessage createMessage() throws Exception {
        return javax.xml.soap.MessageFactory.newInstance().createMessage();
    }
}
