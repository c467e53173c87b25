/*
 * Detects whether a traced call ended in a fault and reports it. reportFaultIfExists asks getError
 * for a Throwable (here the call's return value) and, when there is one, passes its string form to
 * the inherited reportFault and returns true.
 */
package com.dorratra.powerpack.webservices.trace.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.trace.AFaultTracer;
import com.dorratra.util.properties.AttributeListing;

public class ConsumerFaultTracer
  extends AFaultTracer
{
  public ConsumerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
  {
    super(agent, parameters, probe, sampleTracedObject);
  }
  
  public boolean reportFaultIfExists(InvocationData data)
  {
    try
    {
      Throwable faultException = getError(data);
      if (faultException == null) {
        return false;
      }
      reportFault(faultException.toString(), data);
      













      return true;
    }
    catch (Throwable t)
    {
      // A return value that is not a Throwable fails the cast in getError and is logged without
      // the exception; other failures are logged with it, and both cases return false.
      if ((t instanceof ClassCastException)) {
        WSMUtils.handleError(getAgent(), "WebServices_Error_Detecting_Fault");
      } else {
        WSMUtils.handleError(getAgent(), "WebServices_Error_Detecting_Fault", t);
      }
    }
    return false;
  }
  
  protected Throwable getError(InvocationData data)
  {
    return (Throwable)data.getInvocationReturnValueAsObject();
  }
}
