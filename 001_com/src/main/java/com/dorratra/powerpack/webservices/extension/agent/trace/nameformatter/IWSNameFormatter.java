package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;

/**
 * Interface for web service naming formatter.
 *
 */
public interface IWSNameFormatter extends INameFormatter {

  /**
   * Extracts web service namespace from traced method invocation data.
   */
  public String getNamespace(InvocationData data);

   /**
   * Extracts web service operation name from traced method invocation data.
   */
  public String getOperationName(InvocationData data);


   /**
   * Extracts web service service name from traced method invocation data.
   */
  public String getServiceName(InvocationData data);

}
