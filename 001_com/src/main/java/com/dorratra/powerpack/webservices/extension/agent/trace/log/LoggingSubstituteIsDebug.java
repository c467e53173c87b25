/*
 * Replaces a traced method's result with WSMUtils' current debug-logging flag, ignoring the object
 * and parameters.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.log;

import com.dorratra.powerpack.webservices.WSMUtils;

public class LoggingSubstituteIsDebug {

  public static Object substituteResult(Object obj, Object params) { 
    boolean isDebugParam = WSMUtils.isDebugLogging(); 
    return (isDebugParam);
  }
}
