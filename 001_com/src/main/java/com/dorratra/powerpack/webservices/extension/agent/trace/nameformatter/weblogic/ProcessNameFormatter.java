package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.PacketNameFormatter;

/**
 * Packet name formatter for calls whose first parameter is the Packet object.
 */
public class ProcessNameFormatter extends PacketNameFormatter 
{

	public ProcessNameFormatter(IAgent agent) {
		super(agent);
	}
	
	@Override
	public Object getPacket(InvocationData data)
	{
		// The first invocation parameter is the packet
		Object pckObj = data.getInvocationParameterAsObject(0);
		// Logged at debug on every call, so this should stay cheap.
		WSMUtils.getLogger().debug("ProcessNameFormatter::Got Packet Object");
		
		return pckObj;	
	}
}
