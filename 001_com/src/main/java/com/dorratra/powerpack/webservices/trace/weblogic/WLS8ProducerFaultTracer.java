/*
 * Overrides getMessageContext to return the third invocation parameter (index 2) as it is, with no
 * null or type check here, so a null parameter comes back as null.
 */
package com.dorratra.powerpack.webservices.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.trace.AProducerFaultTracer;
import com.dorratra.util.properties.AttributeListing;

public class WLS8ProducerFaultTracer
  extends AProducerFaultTracer
{
  public WLS8ProducerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
  {
    super(agent, parameters, probe, sampleTracedObject);
  }
  
  protected Object getMessageContext(InvocationData data)
  {
    Object context = data.getInvocationParameterAsObject(2);
    
    return context;
  }
}
