package com.dorratra.powerpack.webservices.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

public class WLS10ProducerFaultTracer
  extends WLS8ProducerFaultTracer
{
  public WLS10ProducerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject)
  {
    super(agent, parameters, probe, sampleTracedObject);
  }
  
  protected boolean reportFaultIfExists(InvocationData data)
  {
    boolean faultExists = false;
    try
    {
      Object dispatcher = data.getInvocationObject();
      
      // throws when there is no invocation object
      dispatcher.getClass();
      
      Object packet = data.getInvocationParameterAsObject(0);
      
      Object message = WSMUtils.invokeMethodOnObject(packet, "getMessage");
      
      // isFault is looked up two levels above the concrete message class
      Class superclass = message.getClass().getSuperclass().getSuperclass();
      Method isFault = superclass.getMethod("isFault", null);
      
      // A null result from isFault throws here, so no fault is reported.
      Boolean hasFault = (Boolean)isFault.invoke(message, null);
      if (hasFault.booleanValue())
      {
        Object fault = WSMUtils.invokeMethodOnObject(message, "getFaultString");
        
        reportFault(fault.toString(), data);
        faultExists = true;
      }
    }
    catch (Throwable t)
    {
      // Any failure along this chain, including a null packet or message, reports no SOAP fault; a
      // fault already reported stays reported, and a thrown exception is still checked below.
      WSMUtils.handleError(getAgent(), "WebServices_Error_Retrieving_Message_Fault", t);
    }
    // The thrown exception is reported only when the message itself carried no fault, so one
    // call reports at most one fault.
    if ((!faultExists) && (data.hasInvocationThrownException()))
    {
      reportFault(data.getInvocationThrownException().getMessage(), data);
      
      faultExists = true;
    }
    return faultExists;
  }
}
