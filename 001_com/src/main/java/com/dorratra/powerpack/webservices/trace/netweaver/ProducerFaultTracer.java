/*
 * Reuses the consumer's fault reporting but takes the error from the first invocation parameter
 * instead of the return value.
 */
package com.dorratra.powerpack.webservices.trace.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.InvocationTargetException;

public class ProducerFaultTracer
  extends ConsumerFaultTracer
{
  public ProducerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
  {
    super(agent, parameters, probe, sampleTracedObject);
  }
  
  protected Throwable getError(InvocationData data)
  {
    // The parameter must be an InvocationTargetException; any other type, or null, throws, and the
    // inherited reportFaultIfExists logs that and returns false.
    return ((InvocationTargetException)data.getInvocationParameterAsObject(0)).getTargetException();
  }
}
