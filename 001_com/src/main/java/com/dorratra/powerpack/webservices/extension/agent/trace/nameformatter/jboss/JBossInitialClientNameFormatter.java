package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.jboss;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;

/**
 * Client name formatter that clears the web service name cache before resolving the names,
 * so that they are read once from the "invocation-data" utilities and served from the
 * cache by the following getServiceName(), getNamespace() and getOperationName() calls.
 */
public class JBossInitialClientNameFormatter extends JBossClientNameFormatter {

	/**
	 * Cache hits in the parent methods depend on these overrides clearing the cache first.
	 */
	public JBossInitialClientNameFormatter(IAgent agent) {
		super(agent);
	}

	/**
	 * Clearing here makes this call start from a fresh lookup instead of names left from an
	 * earlier invocation.
	 */
	public String getServiceName(InvocationData data) {
		// Clear the web service names from the cache
		WSNameCache.clear();
		return super.getServiceName(data);
	}

	public String getNamespace(InvocationData data) {
		// Clear the web service names from the cache
		WSNameCache.clear();
		return super.getNamespace(data);
	}
}
