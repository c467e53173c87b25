/*
 * Sets this JAX-WS handler up as the server side by passing the server observation type to the
 * inherited init after construction.
 */
package com.dorratra.powerpack.webservices.handlers.weblogic10;

import javax.annotation.PostConstruct;

public class WsdmServerJAXWSHandler extends WsdmJAXWSHandler {

	@Override
	@PostConstruct
	void init() {
		init(kWSDMServerObservationType);
	}

}
