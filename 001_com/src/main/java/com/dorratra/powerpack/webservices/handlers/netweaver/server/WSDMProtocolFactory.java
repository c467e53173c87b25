/*
 * Implements the runtime's ProtocolFactory: each newInstance call returns a new WSDMProtocol, and
 * the constructor only keeps the given service context.
 */
package com.dorratra.powerpack.webservices.handlers.netweaver.server;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.webservices.runtime.Protocol;
import com.sap.engine.interfaces.webservices.runtime.component.ProtocolFactory;

public class WSDMProtocolFactory implements ProtocolFactory {
	ApplicationServiceContext ctx;

	public WSDMProtocolFactory(ApplicationServiceContext ctx){
		this.ctx = ctx;
	}
	public Protocol newInstance() {
		return new WSDMProtocol();
	}

}
