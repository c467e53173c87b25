// Stand-in for IBM WebSphere (not served anywhere reachable): called members only.
package com.ibm.ws.webservices.engine;

/** The engine's message context; handlers get it as their JAX-RPC context. */
public abstract class MessageContext {
    public abstract javax.xml.soap.SOAPMessage getMessage();
    public abstract com.ibm.ws.webservices.engine.description.OperationDesc getOperation();
}
