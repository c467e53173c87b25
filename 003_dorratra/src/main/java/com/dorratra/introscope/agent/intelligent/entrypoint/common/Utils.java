/*
 * Builds a readable text form of a wrapped stack trace: its type and invocation id on one line,
 * then the trace text from CommonUtils on the lines that follow.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.common;

import com.dorratra.introscope.agent.intelligent.detection.rules.CommonUtils;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.WrappedStackTrace;

public class Utils {
  public static String getStringRepresentationOfTrace(
      WrappedStackTrace trace) {
    return String.format("Type: %s, Invocation Id: %s, Stack Trace: \n%s",
        trace.findAndGetType(), trace.getInvocationId(),
        CommonUtils.getStringRepresentationOfTrace(trace.getTrace()));
  }
}
