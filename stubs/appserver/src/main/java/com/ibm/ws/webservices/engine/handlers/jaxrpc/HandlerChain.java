// Stand-in for IBM WebSphere (not served anywhere reachable): called members only.
package com.ibm.ws.webservices.engine.handlers.jaxrpc;

/** The engine's chain of handler infos. */
public class HandlerChain extends java.util.ArrayList<Object> {
}
