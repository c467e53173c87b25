/*
 * Overrides getMessageContext to return the first invocation parameter (index 0) as it is. It
 * makes no null or type check, and it catches nothing, unlike the WebLogic 9 variant.
 */
package com.dorratra.powerpack.webservices.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.trace.AProducerFaultTracer;
import com.dorratra.util.properties.AttributeListing;

public class WAS5ProducerFaultTracer
  extends AProducerFaultTracer
{
  public WAS5ProducerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
  {
    super(agent, parameters, probe, sampleTracedObject);
  }
  
  protected Object getMessageContext(InvocationData data)
  {
    Object context = data.getInvocationParameterAsObject(0);
    return context;
  }
}
