/*
 * Subclass of WSDMHandlerFormatter whose only change is setClassLoader, which logs at debug level
 * and delegates to WSMUtils.setClassLoader; all name lookups are inherited unchanged.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.powerpack.webservices.WSMUtils;

public class WLWSDMHandlerFormatter extends WSDMHandlerFormatter{
	public WLWSDMHandlerFormatter(IAgent agent) {
		super(agent);
	}
	
	@Override
	public ClassLoader setClassLoader(ClassLoader cl, IAgent agent) {
		WSMUtils.getLogger().debug("WLWSDMHandlerFormatter.setClassLoader()");
		return WSMUtils.setClassLoader(cl, agent);
	}
}
