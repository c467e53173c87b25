/*
 * Overrides getMessageContext to return the first invocation parameter (index 0) rather than the
 * third used by the parent. Any Throwable raised while reading the invocation is logged, and null
 * is returned instead of a context.
 */
package com.dorratra.powerpack.webservices.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WLS9ProducerFaultTracer
  extends WLS8ProducerFaultTracer
{
  public WLS9ProducerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
  {
    super(agent, parameters, probe, sampleTracedObject);
  }
  
  protected Object getMessageContext(InvocationData data)
  {
    try
    {
      // The result is discarded; the call only matters if it throws, which sends control to the
      // catch and yields null.
      data.getInvocationObject();
      
      Object context = data.getInvocationParameterAsObject(0);
      
      return context;
    }
    catch (Throwable t)
    {
      WSMUtils.handleError(getAgent(), "WebServices_Error_Retrieving_Message_Context", t);
    }
    return null;
  }
}
