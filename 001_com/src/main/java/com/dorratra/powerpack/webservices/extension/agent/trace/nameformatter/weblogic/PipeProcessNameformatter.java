/*
 * Supplies the packet for a packet-based name formatter by handing on the first argument of the
 * traced call unchanged.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.PacketNameFormatter;

/**
 * Packet name formatter that takes the packet from the first invocation parameter.
 */
public class PipeProcessNameformatter extends PacketNameFormatter
{
	private final IAgent agent;

	public PipeProcessNameformatter(IAgent agent)
	{
		super(agent);
		this.agent = agent;
	}

	@Override
	public Object getPacket(InvocationData data)
	{
		// Whatever object sits at index zero is returned as the packet, with no type or null check
		// made here.
		Object pckObj = data.getInvocationParameterAsObject(0);
		WSMUtils.getLogger().debug("PipeProcessNameformatter::Got Packet Object");
		return pckObj;
	}
}
