/*
 * Names server-side calls from the context object in the third argument of the traced call,
 * reading context.getOperation().getInput() by reflection. The input's namespace serves as both
 * the namespace and the service name, and the input's name serves as the operation. Failures are
 * logged with a stack trace and replaced by placeholder names.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;

public class WLS81ServerNoHandlerFormatter extends ANameFormatter
{
  public WLS81ServerNoHandlerFormatter(IAgent agent)
  {
    super(agent);
    // Log levels are refreshed each time a formatter is built, after the base class is set up.
    WSMUtils.refreshLogLevels();
  }

  public String getNamespace(InvocationData data)
  {
    Object context = data.getInvocationParameterAsObject(2);
    String namespaceURI = null;
    try
    {
      Object operation = WSMUtils.invokeMethodOnObject(context, "getOperation");
      Object input = WSMUtils.invokeMethodOnObject(operation, "getInput");
      // A null anywhere in the chain makes the next call or the toString throw. The exception is
      // logged and the value stays null.
      namespaceURI = WSMUtils.invokeMethodOnObject(input, "getNamespace").toString();
    } catch (Exception e) {
      WSMUtils.getLogger().error("WLS81ServerNoHandlerFormatter getNamespace exception " + WSMUtils.dumpStackTrace(e));
    }
    // A value that is null or only whitespace gives the placeholder. Any other value is returned
    // as read, without resource-safe formatting.
    if ((namespaceURI == null) || (namespaceURI.trim().length() == 0)) {
      return "UnknownNamespace";
    }
    return namespaceURI;
  }

  public String getOperationName(InvocationData data)
  {
    Object context = data.getInvocationParameterAsObject(2);
    String operationName = null;
    try
    {
      Object operation = WSMUtils.invokeMethodOnObject(context, "getOperation");
      Object input = WSMUtils.invokeMethodOnObject(operation, "getInput");
      operationName = WSMUtils.invokeMethodOnObject(input, "getName").toString();
    } catch (Exception e) {
      WSMUtils.getLogger().error("WLS81ServerNoHandlerFormatter getOperationName exception " + WSMUtils.dumpStackTrace(e));
    }
    if ((operationName == null) || (operationName.trim().length() == 0)) {
      return "UnknownOperationName";
    }
    return operationName;
  }

  public String getServiceName(InvocationData data)
  {
    return getNamespace(data);
  }
}
