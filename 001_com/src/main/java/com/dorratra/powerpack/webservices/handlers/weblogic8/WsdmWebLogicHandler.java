/*
 * Adapts the generic handler to WebLogic 8 message contexts. handleRequest runs the inherited
 * request handling, then fills a WsdmMessageContext from the WebLogic operation and the HTTP
 * request and passes it to weblogicHandleRequest. Any Throwable from these steps, or from init, is
 * logged and not rethrown. Because cleanSOAPHeader is overridden to do nothing, an incoming
 * correlation header stays in the message.
 */
package com.dorratra.powerpack.webservices.handlers.weblogic8;

import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;

import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

import weblogic.webservice.Operation;
import weblogic.webservice.binding.soap.HttpServerBinding;
import weblogic.webservice.core.DefaultMessage;
import weblogic.webservice.core.DefaultMessageContext;

public class WsdmWebLogicHandler extends WsdmWebLogicGenericHandler
{
	private static final int HANDLER_TYPE_WEBLOGIC_70=5;

	@Override
	public boolean handleFault(MessageContext context) {
		return super.handleFault(context);
	}

	@Override
	public boolean handleRequest(MessageContext context) {
		boolean ret=true;

		// ret ends as wsdmHandleRequest's result. If that throws, ret keeps the inherited result,
		// and if the inherited call throws, ret stays true.
		try{
			ret=super.handleRequest(context);
			ret=wsdmHandleRequest(context);
		}
		catch(Throwable e){
			log.error("WsdmWebLogicHandler::handleRequest: "+e);
			if(log.isDebugLogging()) log.debug("WsdmWebLogicHandler::handleRequest: "+WSMUtils.dumpStackTrace(e));
		}
		return ret;
	}

	public void init(HandlerInfo config) {
		try{
			wsdmInit(config);
		}catch(Throwable e){
			log.error("WsdmWebLogicHandler::init: "+e);
			if(log.isDebugLogging()) log.debug("WsdmWebLogicHandler::init: "+WSMUtils.dumpStackTrace(e));
		}
	}

	private boolean wsdmHandleRequest(MessageContext context) {
		String operationNamespace="";
		WsdmMessageContext wsdmMessageContext=new WsdmMessageContext(getObservationType());
		if(log.isDebugLogging()) log.debug("WsdmWebLogicHandler::handleRequest");

		// The cast requires a WebLogic DefaultMessageContext; without an operation, the name,
		// namespace and service name stay unset.
		Operation op=((DefaultMessageContext)context).getOperation();
		if(op!=null){
			DefaultMessage defMessage=(DefaultMessage)(Object)op.getInput();
			if(defMessage!=null){
				wsdmMessageContext.setOperationName(defMessage.getName());
				operationNamespace=defMessage.getNamespace();
			}

			String serviceName=null;
			// 2: outgoing client call, otherwise the server side
			if(getObservationType()==WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE)
			{ serviceName=(String)context.getProperty("javax.xml.rpc.service.endpoint.address");}
			else
			{ serviceName=op.getPort().getService().getName(); }
			wsdmMessageContext.setServiceName(serviceName);
		}

		HttpServletRequest req=null;
		// The servlet request comes from the HTTPRequest property, else from a private binding
		// property when it is an HttpServerBinding.
		if(context.containsProperty("HTTPRequest")){
			req=(HttpServletRequest)context.getProperty("HTTPRequest");
		}else if(context.containsProperty("__BEA_PRIVATE_BINDING_PROP")){
			Object bindingObj=context.getProperty("__BEA_PRIVATE_BINDING_PROP");
			if (bindingObj instanceof HttpServerBinding){
				HttpServerBinding binding=(HttpServerBinding)bindingObj;
				req=binding.getRequest();
			}
		}

		// The port name and requestor address are set only when a servlet request was found.
		if(req!=null){
			setPortName(req,wsdmMessageContext);
			wsdmMessageContext.setRequestorLocation(req.getRemoteAddr());
		}

		return weblogicHandleRequest(context,wsdmMessageContext, operationNamespace);
	}

	/**
	 * Leaves the correlation header in place, unlike the parent, which removes it.
	 */
	@Override
	protected void cleanSOAPHeader(SOAPHeader header,SOAPHeaderElement headerElement) {
	}
}
