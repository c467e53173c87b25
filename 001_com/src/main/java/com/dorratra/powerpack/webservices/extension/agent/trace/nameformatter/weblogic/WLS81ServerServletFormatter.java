/*
 * Names servlet calls from the request object in the first argument. Its request URL serves as
 * both the namespace and the service name, while the operation name is always
 * UnknownOperationName.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;

public class WLS81ServerServletFormatter extends ANameFormatter
{
  public WLS81ServerServletFormatter(IAgent agent)
  {
    super(agent);
  }

  public String getNamespace(InvocationData data)
  {
    Object context = data.getInvocationParameterAsObject(0);
    String namespaceURI = null;
    try
    {
      Object requestURL = WSMUtils.invokeMethodOnObject(context, "getRequestURL");
      // If the reflective call throws, the exception is dropped without logging, and the null
      // value leads to UnknownNamespace below.
      namespaceURI = (requestURL == null) ? null : requestURL.toString();
    } catch (Exception e) {
    }
    if ((namespaceURI == null) || (namespaceURI.trim().length() == 0)) {
      return "UnknownNamespace";
    }
    return namespaceURI;
  }

  public String getOperationName(InvocationData data)
  {
    return "UnknownOperationName";
  }

  public String getServiceName(InvocationData data)
  {
    return getNamespace(data);
  }
}
