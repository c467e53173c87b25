// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.wsdl2java;

/** The client's ordered list of protocols. */
public class ProtocolList extends java.util.ArrayList<Object> {
}
