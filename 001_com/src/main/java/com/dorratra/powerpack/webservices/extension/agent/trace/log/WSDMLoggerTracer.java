/*
 * Forwards a traced logging call to the WSMUtils logger. The probe's method name picks the level
 * (debug, info, warn or error), and the first invocation argument, cast to String, is the message.
 * Other method names log nothing, and finishTrace does nothing. The reentrancy level is computed
 * once at construction with kNone as the default.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.log;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WSDMLoggerTracer extends ASingleInstanceTracerFactory {

  
  private ReentrancyLevel fReEntryLeveL;  
  
  public WSDMLoggerTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
    super(agent, attributeListing, probeIdentification, sample);
    // Computed once here and returned unchanged by ITracerFactory_getReentrancyLevel.
    fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);  
  }

  public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
    return fReEntryLeveL;
  }

  public boolean ITracerFactory_isShutoff() {
    return false;
  }

  public void ITracer_startTrace(int tracerIndex, InvocationData data) {    
    try {
      String method = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
      // A non-String argument throws ClassCastException, which is caught below; a null argument is
      // passed through to the logger as null.
      String message = (String)data.getInvocationParameterAsObject(0);
      // Matching is exact and case-sensitive, so a probe method named "Debug" or "trace" logs
      // nothing.
      if (method.equals("debug")) {
        WSMUtils.getLogger().debug(message);
      } else if (method.equals("info")) {
        WSMUtils.getLogger().info(message);
      } else if (method.equals("warn")) {
        WSMUtils.getLogger().warn(message);
      } else if (method.equals("error")) {
        WSMUtils.getLogger().error(message);
      }
    } catch (Exception bomb) {
      // Exceptions are printed to standard error and not rethrown.
      bomb.printStackTrace();      
    }
  }

  public void ITracer_finishTrace(int tracerIndex, InvocationData data) {    
  }

}
