/*
 * WebLogic 9 JAX-RPC handler that builds a WsdmMessageContext for each request and passes it to
 * the inherited weblogicHandleRequest. The context is filled with the requester address, the
 * operation name and namespace, and a port/service name, all read from WebLogic's SOAP message
 * context and its properties. handleRequest runs the superclass handler first, then this handler's
 * own path, and init delegates to wsdmInit. Both catch every Throwable and log it, so a failure
 * never reaches the container.
 */
package com.dorratra.powerpack.webservices.handlers.weblogic9;

import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;
import com.dorratra.powerpack.webservices.handlers.weblogic8.WsdmWebLogicGenericHandler;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;

import weblogic.wsee.connection.transport.servlet.HttpServerTransport;
import weblogic.wsee.message.soap.SoapMessageContext;
import weblogic.wsee.ws.dispatch.Dispatcher;

public class WsdmWebLogic90Handler extends WsdmWebLogicGenericHandler {
  protected static int HANDLER_TYPE_WEBLOGIC;

  @Override
  public boolean handleRequest(MessageContext context) {
    // The superclass result is kept only as a fallback: it is returned if wsdmHandleRequest
    // throws, and replaced otherwise.
    boolean ret = super.handleRequest(context);
    try {
      ret = wsdmHandleRequest(context);
    } catch (Throwable e) {
      log.error(new StringBuilder().append("WsdmWebLogic90Handler::handleRequest: ").append(e).toString());
      if (log.isDebugLogging())
        log.debug(new StringBuilder().append("WsdmWebLogic90Handler::handleRequest: ").append(WSMUtils.dumpStackTrace(e)).toString());
    }
    return ret;
  }

  public void init(HandlerInfo config) {
    try {
      wsdmInit(config);
    } catch (Throwable e) {
      log.error(new StringBuilder().append("WsdmWebLogic90Handler::init: ").append(e).toString());
      if (log.isDebugLogging())
        log.debug(new StringBuilder().append("WsdmWebLogic90Handler::init: ").append(WSMUtils.dumpStackTrace(e)).toString());
    }
  }

  private boolean wsdmHandleRequest(MessageContext context)
  {
    String operationNamespace = "";
    WsdmMessageContext wsdmMessageContext = new WsdmMessageContext(getObservationType());
    if (log.isDebugLogging())
      log.debug(new StringBuilder().append("WsdmWebLogic90Handler::wsdmHandleRequest").toString());
    HttpServletRequest req = null;
    // The context is expected to be WebLogic's SoapMessageContext; any other type throws
    // ClassCastException, which handleRequest catches and logs.
    SoapMessageContext sm = (SoapMessageContext) context;
    if (sm != null) {
      // Use the caller's address for HTTP transports, otherwise fall back to the observer's address
      if (sm.getDispatcher() != null && sm.getDispatcher().getConnection() != null
          && (Object) sm.getDispatcher().getConnection().getTransport() instanceof HttpServerTransport) {
        // For an HTTP transport whose servlet request is null, no requester location is set at
        // all.
        HttpServerTransport st = (HttpServerTransport) (Object) sm.getDispatcher().getConnection().getTransport();
        if (st != null) {
          req = st.getRequest();
          if (req != null)
            wsdmMessageContext.setRequestorLocation(req.getRemoteAddr());
        }
      } else {
        wsdmMessageContext.setRequestorLocation(wsdmHandlerUtil.getObserverIp());
      }
    }
    // On the server side the operation QName comes from this property; if it is present but null,
    // the name and namespace stay unset and empty.
    if (context.containsProperty("weblogic.wsee.ws.server.OperationName")) {
      QName qname = (QName) context.getProperty("weblogic.wsee.ws.server.OperationName");
      if (qname != null) {
        wsdmMessageContext.setOperationName(qname.getLocalPart());
        operationNamespace = qname.getNamespaceURI();
      }
    } else if (wsdmMessageContext.getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) {
      SoapMessageContext wls9MsgCtx = (SoapMessageContext) context;
      if (wls9MsgCtx != null) {
        Dispatcher dispatcher = wls9MsgCtx.getDispatcher();
        QName qname = dispatcher.getOperation().getName();
        wsdmMessageContext.setOperationName(qname.getLocalPart());
        operationNamespace = qname.getNamespaceURI();
      }
    }
    // The addressing To value takes precedence over the endpoint address, and the same string is
    // used as both port and service name. Null or empty values leave both unset.
    if (context.containsProperty("weblogic.wsee.addressing.To")) {
      String portName = (String) context.getProperty("weblogic.wsee.addressing.To");
      if (portName != null && !portName.equals("")) {
        wsdmMessageContext.setPortName(portName);
        wsdmMessageContext.setServiceName(portName);
      }
    } else if (context.containsProperty("javax.xml.rpc.service.endpoint.address")) {
      String portName = (String) context.getProperty("javax.xml.rpc.service.endpoint.address");
      if (portName != null && !portName.equals("")) {
        wsdmMessageContext.setPortName(portName);
        wsdmMessageContext.setServiceName(portName);
      }
    }
    // The namespace is passed separately because the message context stores only the operation's
    // local part.
    return weblogicHandleRequest(context, wsdmMessageContext, operationNamespace);
  }
}
