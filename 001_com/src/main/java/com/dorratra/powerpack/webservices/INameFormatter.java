/*
 * Adds the two lookups that ANameFormatter calls to resolve service and operation names.
 */
package com.dorratra.powerpack.webservices;

public interface INameFormatter extends com.dorratra.introscope.agent.trace.INameFormatter, KConstants 
{

	public String getServiceName(
			com.dorratra.introscope.agent.trace.InvocationData invocationData);

	public String getOperation(
			com.dorratra.introscope.agent.trace.InvocationData invocationData);

}
