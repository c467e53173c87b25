/*
 * Derives namespace, service and operation names for a traced call from the message context passed
 * as its first invocation parameter, reaching every value through reflective calls. The namespace
 * comes from the operation's element QName or, failing that, from the first SOAP body child that
 * reports one. The service comes from the context's target service, and the operation from the
 * operation's name or its QName local part. Each lookup passes failures to the shared handler and
 * substitutes a fixed 'Unknown' label; formatting is left to the base class.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.axis1;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.Iterator;

public class Axis1NameFormatter extends ANameFormatter
{
    /**
     * Module feedback channel taken from the agent and used for debug output in the lookups.
     */
    protected IModuleFeedbackChannel logger;
    
    public Axis1NameFormatter(IAgent agent)
    {
       super(agent);
       logger = agent.IAgent_getModuleFeedback();
       WSMUtils.refreshLogLevels();
   }
 
    
	/**
	 * Tries the operation description first and reads the message body only when that yields null
	 * or an empty string.
	 */
	public String getNamespace(InvocationData data) {
        Object messageContext = null;
        String namespaceURI = null;
        try {
            if (logger.isDebugEnabled())
                logger.debug( "Axis1NameFormatter::getNamespace");

            // BT invocation parameter is the message context
            messageContext = data.getInvocationParameterAsObject(0);
            if (messageContext != null) {
                Object operationDesc = WSMUtils.invokeMethodOnObject(messageContext, "getOperation");
                if (operationDesc != null) {
                    Object opqname = WSMUtils.invokeMethodOnObject(operationDesc, "getElementQName");
                    if (opqname != null)
                        namespaceURI = (String)WSMUtils.invokeMethodOnObject(opqname, "getNamespaceURI");
                }
                // Also reached when there is no operation description or QName.
                if (namespaceURI == null || namespaceURI.isEmpty())
                {
                    Object message = WSMUtils.invokeMethodOnObject(messageContext, "getMessage");
                    Object soapPart = WSMUtils.invokeMethodOnObject(message, "getSOAPPart");
                    Object envelope = WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
                    Object soapBody = WSMUtils.invokeMethodOnObject(envelope, "getBody");
                    // Any exception along this chain reaches the outer catch and leaves
                    // namespaceURI as it was.
                    Iterator iter = (Iterator)WSMUtils.invokeMethodOnObject(soapBody, "getChildElements");
                    if (iter != null) {
                        while (iter.hasNext()) {
                            Object element = iter.next();
                         	if (logger != null && logger.isDebugEnabled())  logger.debug("Axis1NameFormatter::getNamespace in while element.getClass().getName()=" + element.getClass().getName());
                         	// A child lacking getNamespaceURI is skipped and the next one tried.
                         	// The loop stops at the first child whose call succeeds, even if that
                         	// call returns null.
                         	try
                         	{
                         		namespaceURI = (String)WSMUtils.invokeMethodOnObject(element, "getNamespaceURI");
                         		break;
                         	}
                         	catch(Throwable e)
                         	{
                         		logger.debug("Axis1NameFormatter::getNamespace in while, no getNamespaceURI");
                         	}
                        } 
                    }
                }
            }
        } catch (Throwable bomb) {
            String message = Thread.currentThread() +
            " Caught unexpected exception while resolving web service operation namespace URI from " +
            messageContext.getClass() + " " +
            bomb;
            // Throwable is caught, so errors as well as exceptions go to the handler. If the
            // handler returns, the fallback below still applies.
            WSMUtils.handleException(getAgent(), message, bomb);
        }

        if (logger.isDebugEnabled()) logger.debug("Axis1NameFormatter:: namespaceURI= " + namespaceURI);
        // The fallback label here is 'UnknownService', the same one getServiceName uses.
        if (namespaceURI == null || namespaceURI.equals(""))
            namespaceURI = "UnknownService";

        return namespaceURI;
	}

	
	/**
	 * Reads the target service name directly from the message context and falls back to
	 * 'UnknownService' when it is null or empty.
	 */
	public String getServiceName(InvocationData data)
   {
       String serviceURI = null;
       Object messageContext = null;
       try {
    	   // BT invocation parameter is the message context
           messageContext = data.getInvocationParameterAsObject(0);
           if (messageContext != null) {
              serviceURI = (String)WSMUtils.invokeMethodOnObject(messageContext, "getTargetService");
           }   
       } catch (Throwable bomb) {
           String message = Thread.currentThread() + 
               " Caught unexpected exception while resolving web service operation namespace URI from " +
               messageContext.getClass() + " " + bomb;
           WSMUtils.handleException(getAgent(), message, bomb);
       }
       if (serviceURI == null || serviceURI.equals(""))
           serviceURI = "UnknownService";
       
       return serviceURI;
   }
        
	/**
	 * Uses the operation description's name, and its element QName's local part only when that
	 * name is null or empty. With no message context or no operation description, the result is
	 * 'UnknownOperationName'.
	 */
	public String getOperationName(InvocationData data)
   {
       String operationName = null;
       Object messageContext = null;
       try {
    	   if (logger.isDebugEnabled())
                logger.debug( "Axis1NameFormatter::getOperationName");

    	   // BT invocation parameter is the message context
           messageContext = data.getInvocationParameterAsObject(0);
           if (messageContext != null) {
              Object operationDesc = WSMUtils.invokeMethodOnObject(messageContext, "getOperation");
              if (operationDesc != null) {
                  operationName = (String)WSMUtils.invokeMethodOnObject(operationDesc, "getName");
                  if (operationName == null || operationName.equals(""))
                  {
                      Object opqname = WSMUtils.invokeMethodOnObject(operationDesc, "getElementQName");
                      if (opqname != null)
                          operationName = (String)WSMUtils.invokeMethodOnObject(opqname, "getLocalPart");
                  }
              }   
           }
       } catch (Throwable bomb) {
           String message = Thread.currentThread() + 
               " Caught unexpected exception while resolving web service operation namespace URI from " +
               messageContext.getClass() + " " + bomb;
           WSMUtils.handleException(getAgent(), message, bomb);
       }
       
       if (logger.isDebugEnabled()) logger.debug("Axis1NameFormatter:: operationName= " + operationName);
       if (operationName == null || operationName.equals(""))
           operationName = "UnknownOperationName";
       
       return operationName;
   }

     /**
      * Adds nothing to the base formatting; the base class receives the name and data unchanged.
      */
     public String INameFormatter_format(String name, InvocationData data)
     {
         return super.INameFormatter_format(name, data);
     }
}
