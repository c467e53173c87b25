/*
 * Derives service, operation and namespace names for a traced JAX-WS call on Axis2, reading
 * everything by reflection from the first invocation parameter. On the normal path each result is
 * stored in the InvocationData under a fixed key, and later calls for the same invocation return
 * it from there. getNamespace calls getOperationName first, because the no-WSDL branch of
 * getOperationName may already have stored a namespace read from the SOAP body. Failures are
 * reported through WSMUtils.handleException or the debug log. They then end in fallbacks or
 * Unknown placeholders instead of propagating.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.JAXWSNameFormatter;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class JaxWSAxis2ServerNameformatter extends JAXWSNameFormatter
{
  public JaxWSAxis2ServerNameformatter(IAgent agent)
  {
    super(agent);
  }

  /**
   * Three sources are tried in order: the service context EPR for the inbound transport, then the
   * AxisService EPR list. Only if either of those throws is the no-argument getMyEPR() tried. A
   * null service context skips all three and yields UnknownService.
   */
  public final String getServiceName(InvocationData invocData)
  {
    // On a cache hit, a name already computed for this invocation is returned without any
    // reflection, and that includes the UnknownService placeholder.
    String serviceName=(String)invocData.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");
    if(serviceName!=null)
      return serviceName;
    try
    {
      // Parameter 0 is the object whose getOperationContext, getTransportIn and getAxisService
      // methods are invoked reflectively here and below.
      Object targetObj = invocData.getInvocationParameterAsObject(0);
      Object objOperationContext = WSMUtils.invokeMethodOnObject(targetObj, "getOperationContext");
      Object objServiceContext = WSMUtils.invokeMethodOnObject(objOperationContext, "getServiceContext");
      if(objServiceContext != null) 
      {
        try
        {
          // The inbound transport name, for example http, is the key for both the getMyEPR(String)
          // lookup and the prefix match over the EPR list.
          Object transportInDesc=WSMUtils.invokeMethodOnObject(targetObj, "getTransportIn");
          String transportIn=(String)WSMUtils.invokeMethodOnObject(transportInDesc, "getName");
          if(logger.isTraceEnabled())
          {
            logger.debug("JaxWSAxis2ServerNameformatter::TransportIn "+transportIn);
          }
          Object objEPR=WSMUtils.invokeMethodOnObject(objServiceContext, "getMyEPR", new Class[] {String.class}, new Object[] {transportIn});
          if(objEPR!=null)
          {
            serviceName = (String)WSMUtils.invokeMethodOnObject(objEPR, "getAddress");
            if(logger.isDebugEnabled())
            {
              logger.debug("JaxWSAxis2ServerNameformatter::getServiceName  getMyEPR(transport) serviceURI="+serviceName);
            }
          }
          else
          {
            // The service context has no EPR for this transport, so the addresses the AxisService
            // itself reports are used instead.
            Object axisService=WSMUtils.invokeMethodOnObject(targetObj, "getAxisService");
            String[] objEPRs=(String[])WSMUtils.invokeMethodOnObject(axisService, "getEPRs");

            if(objEPRs!=null)
            {
              if(logger.isDebugEnabled())
              {
                logger.debug("JaxWSAxis2ServerNameformatter::getServiceName Available EPRs :\n"+Arrays.toString(objEPRs));
              }
              // A lone EPR is taken whatever its scheme, even if it does not match the inbound
              // transport.
              if(objEPRs.length==1)
              {
                serviceName=objEPRs[0];
              }
              else
              {
                for(int i=0;i<objEPRs.length;i++)
                {
                  if(objEPRs[i]!=null && objEPRs[i].toLowerCase().startsWith(transportIn.toLowerCase()+":"))
                  {
                    serviceName=objEPRs[i];
                    break;
                  }
                }
              }

              if(logger.isDebugEnabled())
              {
                logger.debug("JaxWSAxis2ServerNameformatter::getServiceName  getEPRs returned serviceURI="+serviceName);
              }
            }
          }

        }
        catch(Exception objException)
        {
          // This is reached when any step of the transport-based lookup throws, and the
          // no-argument getMyEPR() is then the last source of an address.
          try
          {
            Object objEPRS = WSMUtils.invokeMethodOnObject(objServiceContext, "getMyEPR");
            if(objEPRS!=null)
            {
              serviceName = (String)WSMUtils.invokeMethodOnObject(objEPRS, "getAddress");
              if(logger.isDebugEnabled())
              {
                logger.debug("JaxWSAxis2ServerNameformatter::getServiceName  serviceURI="+serviceName);
              }
            }
          }
          catch(Exception e)
          {
            WSMUtils.handleException(getAgent(), "JaxWSAxis2ServerNameformatter:getServiceName exception ", e);
          }
        }

      }
    }
    catch(Throwable t)
    {
      WSMUtils.handleException(getAgent(), "JaxWSAxis2ServerNameformatter:getServiceName exception ", t);
    }

    // A null or empty address collapses to UnknownService. The result is cached either way, so
    // repeated calls for the same invocation skip the reflection.
    if(serviceName==null || serviceName.equals(""))
    {
      serviceName="UnknownService";
    }
    invocData.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey",serviceName);
    return serviceName;
  }

  /**
   * The operation context supplies the name. When that name is the generic
   * jaxwsNoWSDLProviderOperation, the real name is the local name of the first element in the SOAP
   * body. Four progressively more indirect readers are tried while either the local name or the
   * namespace is still missing.
   */
  public final String getOperationName(InvocationData invocData)
  {
    String operationName=(String)invocData.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
    if(operationName!=null)
    {
      return operationName;
    }
    try
    {
      Object targetObj = invocData.getInvocationParameterAsObject(0);
      Object objOperationContext = WSMUtils.invokeMethodOnObject(targetObj, "getOperationContext");
      Object objOperationName = WSMUtils.invokeMethodOnObject(objOperationContext, "getOperationName");
      if (logger.isDebugEnabled())
      {
        logger.debug("JaxWSAxis2ServerNameformatter::getOperationName OperationName=" + objOperationName);
      }
      // A null name from the operation context becomes UnknownOperationName, and that placeholder
      // is then cached like any real name.
      if(objOperationName != null)
      {
        operationName = objOperationName.toString();
      }
      else
      {
        operationName = "UnknownOperationName";
      }
      // Only this marker name, matched case-insensitively, triggers SOAP body inspection; any
      // other name is used exactly as reported.
      if("jaxwsNoWSDLProviderOperation".equalsIgnoreCase(operationName))
      {
        try
        {
          Object soapEnvelope = WSMUtils.invokeMethodOnObject(targetObj,
              "getEnvelope");
          Object soapBody = WSMUtils.invokeMethodOnObject(soapEnvelope,
              "getBody");
          if (logger.isTraceEnabled())
            logger
                .trace("JaxWSAxis2ServerNameformatter :: soapBody = "
                    + soapBody);
          // Both values start null. Each later stage runs only while either is still null, so a
          // stage may overwrite an opName found earlier. The first three stages also store the
          // namespace they find under NamespaceKey.
          String opName = null;
          String nameSpace = null;
          try
          {
            // Stage one uses the body's own accessors for the first child's local name and
            // namespace URI.
            opName = (String) WSMUtils.invokeMethodOnObject(soapBody,
                "getFirstElementLocalName");
            if (logger.isDebugEnabled())
            {
              logger
                  .debug("JaxWSAxis2ServerNameformatter :: getFirstElementLocalName = "
                                  + opName);
            }
            Object objNameSpace = WSMUtils.invokeMethodOnObject(soapBody,
                "getFirstElementNS");
            nameSpace = (String) WSMUtils.invokeMethodOnObject(objNameSpace,
                "getNamespaceURI");
            invocData.put(
                "com.dorratra.powerpack.webservices.trace.NamespaceKey",
                nameSpace);
            if (logger.isDebugEnabled())
            {
              logger
                  .debug("JaxWSAxis2ServerNameformatter :: getFirstElementNS = "
                      + nameSpace);
            }
          }
          catch (Exception eee)
          {
            if (logger.isDebugEnabled())
            {
              logger.debug("JaxWSAxis2ServerNameformatter :: Exception : "
                  + eee.getMessage());
            }
          }
          // Stage two walks to the first element and reads its local name, then takes its
          // getTextAsQName result, as a string, as the namespace. A null from getTextAsQName makes
          // toString throw, which moves the lookup on to the element's next sibling.
          if (opName == null || nameSpace == null)
          {
            try
            {
              Object firstElement = WSMUtils.invokeMethodOnObject(soapBody,
                  "getFirstElement");
              try
              {
                opName = (String) WSMUtils.invokeMethodOnObject(firstElement,
                    "getLocalName");
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getFirstElement().getLocalName() = "
                                      + opName);
                }
                Object objSN = WSMUtils.invokeMethodOnObject(firstElement,
                    "getTextAsQName");
                nameSpace = objSN.toString();
                invocData.put(
                    "com.dorratra.powerpack.webservices.trace.NamespaceKey",
                    nameSpace);
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getFirstElement().getTextAsQName = "
                          + nameSpace);
                }
              }
              catch (Exception ee)
              {
                // The next sibling is tried when reading the first element fails. If that also
                // throws, the outer catch keeps whatever opName was already assigned.
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: Exception : "
                          + ee.getMessage(), ee);
                }
                Object nextSibling = WSMUtils.invokeMethodOnObject(
                    firstElement, "getNextSibling");
                opName = (String) WSMUtils.invokeMethodOnObject(nextSibling,
                    "getLocalName");
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getOperationName :: getFirstElement().getNextSibling().getLocalName() = "
                                      + opName);
                }
                Object objSN = WSMUtils.invokeMethodOnObject(nextSibling,
                    "getTextAsQName");
                nameSpace = objSN.toString();
                invocData.put(
                    "com.dorratra.powerpack.webservices.trace.NamespaceKey",
                    nameSpace);
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getFirstElement().getNextSibling().getTextAsQName = "
                                      + nameSpace);
                }
              }
            }
            catch (Exception e)
            {
              if (logger.isDebugEnabled())
              {
                logger
                    .debug("JaxWSAxis2ServerNameformatter :: Exception : "
                        + e.getMessage(), e);
              }
            }
          }
          // Stage three follows the same first-node then next-sibling pattern over the first OM
          // child. Its local name is read through WSMUtils.invokeDeclaredMethodOnObject rather
          // than invokeMethodOnObject.
          if (opName == null || nameSpace == null)
          {
            try
            {
              Object firstOMChild = WSMUtils.invokeMethodOnObject(soapBody,
                  "getFirstOMChild");
              try
              {
                opName = (String) WSMUtils.invokeDeclaredMethodOnObject(
                    firstOMChild, "getLocalName");
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getFirstOMChild().getLocalName() = "
                                      + opName);
                }
                Object objSN = WSMUtils.invokeMethodOnObject(firstOMChild,
                    "getTextAsQName");
                nameSpace = objSN.toString();
                invocData.put(
                    "com.dorratra.powerpack.webservices.trace.NamespaceKey",
                    nameSpace);
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getFirstOMChild().getTextAsQName = "
                                      + nameSpace);
                }

              }
              catch (Exception ee)
              {
                if (logger.isDebugEnabled())
                {
                  logger.debug("Exception : " + ee.getMessage(), ee);
                }
                Object nextOMSibling = WSMUtils.invokeMethodOnObject(
                    firstOMChild, "getNextOMSibling");
                opName = (String) WSMUtils.invokeMethodOnObject(nextOMSibling,
                    "getLocalName");
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getOperationName :: getFirstOMChild().getNextOMSibling().getLocalName() = "
                                      + opName);
                }

                Object objSN = WSMUtils.invokeMethodOnObject(nextOMSibling,
                    "getTextAsQName");
                nameSpace = objSN.toString();
                invocData.put(
                    "com.dorratra.powerpack.webservices.trace.NamespaceKey",
                    nameSpace);
                if (logger.isDebugEnabled())
                {
                  logger
                      .debug("JaxWSAxis2ServerNameformatter :: getFirstOMChild().getNextOMSibling().getTextAsQName = "
                                      + nameSpace);
                }
              }

            }
            catch (Exception e)
            {
              if (logger.isDebugEnabled())
              {
                logger
                    .debug("JaxWSAxis2ServerNameformatter :: Exception : "
                        + e.getMessage(), e);
              }
            }
          }
          // Stage four serialises the body with toString and parses the result as UTF-8 with StAX.
          // The factory properties must be set before createXMLStreamReader is called to apply to
          // this reader.
          if (opName == null || nameSpace == null)
          {
            try
            {
              String soapBodyStr = (String) WSMUtils.invokeMethodOnObject(
                  soapBody, "toString");
              XMLInputFactory factory = XMLInputFactory.newInstance();
              // the body is untrusted input; no DTDs or external entities
              factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
              factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

              XMLStreamReader streamReader = factory
                  .createXMLStreamReader(new ByteArrayInputStream(soapBodyStr
                      .getBytes("UTF-8")));
              // The first next() is taken as the body's start element and the second as its first
              // child, whose name and namespace URI are read. A text event between them, such as
              // whitespace, makes getLocalName throw IllegalStateException. The catch then leaves
              // both values as they were. This namespace is not stored under NamespaceKey.
              streamReader.next();
              if (logger.isDebugEnabled())
              {
                logger
                    .debug("JaxWSAxis2ServerNameformatter :: First Element parsed = "
                        + streamReader.getLocalName());
              }
              streamReader.next();
              opName = streamReader.getLocalName();
              if (logger.isDebugEnabled())
              {
                logger
                    .debug("JaxWSAxis2ServerNameformatter :: Second Element :: Operation Name = "
                        + opName);
              }
              nameSpace = streamReader.getNamespaceURI();
              if (logger.isDebugEnabled())
              {
                logger
                    .debug("JaxWSAxis2ServerNameformatter :: Second Element :: nameSpace = "
                                    + nameSpace);
              }

            }
            catch (Exception e)
            {
              if (logger.isDebugEnabled())
              {
                logger
                    .debug("JaxWSAxis2ServerNameformatter :: Exception : "
                        + e.getMessage(), e);
              }
            }
          }
          if (logger.isDebugEnabled())
          {
            logger.debug("JaxWSAxis2ServerNameformatter :: opName = " + opName);
          }

          operationName = opName;
        }
        catch (Exception e)
        {
          if (logger.isDebugEnabled())
          {
            logger
                .debug("JaxWSAxis2ServerNameformatter :: Exception : "
                    + e.getMessage(), e);
          }
        }
      }
      invocData.put(
          "com.dorratra.powerpack.webservices.trace.OperationNameKey",
          operationName);
    }
    catch (Throwable t)
    {
      WSMUtils.handleException(getAgent(), "JaxWSAxis2ServerNameformatter:getOperationName exception ", t);
      return "UnknownOperationName";
    }

    return operationName;
  }

  /**
   * getOperationName runs first so that, for no-WSDL providers, a namespace read from the SOAP
   * body is found below and wins over the AxisService target namespace.
   */
  public final String getNamespace(InvocationData invocData) 
  {
    getOperationName(invocData);
    String namespace = (String) invocData.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
    if(namespace!=null)
    {
      if(logger.isDebugEnabled())
        logger.debug("JaxWSAxis2ServerNameformatter:getNamespace fromCache="+namespace);
      return namespace;
    }

    try
    {
      if(logger.isDebugEnabled())
        logger.debug("JaxWSAxis2ServerNameformatter:getNamespace");
      Object targetObj = invocData.getInvocationParameterAsObject(0);
      Object objOperationContext = WSMUtils.invokeMethodOnObject(targetObj, "getOperationContext");
      Object objServiceContext = WSMUtils.invokeMethodOnObject(objOperationContext, "getServiceContext");
      // The AxisService is reached through the service context. Its target namespace is made
      // resource-safe, and when it has none the service name from getServiceName stands in.
      Object axisService = WSMUtils.invokeMethodOnObject(objServiceContext, "getAxisService");
      Object objNamespace=WSMUtils.invokeMethodOnObject(axisService, "getTargetNamespace");
      if(objNamespace!=null)
      {
        namespace=WSMUtils.formatToBeResourceSafe(objNamespace.toString());
      }
      else
      {
        namespace=getServiceName(invocData);
      }
      // An empty result becomes UnknownService, the same placeholder getServiceName uses, and is
      // stored under NamespaceKey like any real value.
      if(namespace==null || namespace.equals(""))
        namespace="UnknownService";
      invocData.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",namespace);
    }
    catch(Throwable t)
    {
      // On failure the service name is returned without being stored under NamespaceKey, so the
      // next call repeats the whole lookup.
      WSMUtils.handleException(getAgent(), "JaxWSAxis2ServerNameformatter:getNamespace exception ", t);
      namespace=getServiceName(invocData);
    }
    return namespace;
  }
}
