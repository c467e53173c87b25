/*
 * Replaces a traced method's result with WSMUtils' current info-logging flag, ignoring object and
 * parameters.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.log;

import com.dorratra.powerpack.webservices.WSMUtils;

public class LoggingSubstituteIsInfo {

  public static Object substituteResult(Object obj, Object params) { 
    boolean isInfoParam = WSMUtils.isInfoLogging(); 
    return (isInfoParam);
  }
}
