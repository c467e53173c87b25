/*
 * Sets this JAX-WS handler up as the client side by passing the client observation type to the
 * inherited init after construction.
 */
package com.dorratra.powerpack.webservices.handlers.weblogic10;

import javax.annotation.PostConstruct;

public class WsdmClientJAXWSHandler extends WsdmJAXWSHandler {

	@Override
	@PostConstruct
	public void init() {
		init(kWSDMClientObservationType);
	}

}
