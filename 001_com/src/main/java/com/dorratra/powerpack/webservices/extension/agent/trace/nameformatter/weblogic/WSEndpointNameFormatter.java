package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.PacketNameFormatter;

/**
 * Retrieves the Packet from the invocation parameters.
 * Given the Packet, the superclass resolves the service name, namespace etc.
 */
public class WSEndpointNameFormatter extends PacketNameFormatter
{
    
    public WSEndpointNameFormatter(IAgent agent)
    {
        super(agent);
    }   
    
    /**
     * The packet is the second invocation parameter; the superclass derives all names from it.
     */
    public Object getPacket(InvocationData id)
    {
        Object pckObj  = null;
        pckObj = id.getInvocationParameterAsObject( 1 ); 
        WSMUtils.getLogger().debug("WSEndpointNameFormatter::Got Packet");
        return pckObj;
    }   

}
