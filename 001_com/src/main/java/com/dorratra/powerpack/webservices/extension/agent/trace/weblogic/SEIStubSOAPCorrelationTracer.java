/*
 * Adds a correlation identifier as a SOAP header to each outgoing message that passes through the
 * traced stub call, but only while correlation SOAP insertion is enabled in WSMUtils. On start,
 * the tracer takes the first invocation parameter and reaches its message by reflection. It builds
 * a WSCorIDSOAPHeader element under the envelope's SOAP header, with the outgoing correlation ID
 * set as a CorID attribute. It then wraps that element in a DOMHeader and appends it to the
 * message's header list. On finish it calls decrementCorrelationCount, under the same enabled
 * check. Insertion failures go to WSMUtils.handleException and are not thrown into the traced
 * call.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Constructor;

public class SEIStubSOAPCorrelationTracer extends ASingleInstanceTracerFactory {

    /**
     * Kept so the catch block in ITracer_startTrace can pass the agent to
     * WSMUtils.handleException.
     */
    private   final IAgent agent;
    /**
     * Set from the agent's module feedback channel in the constructor, and checked for null before
     * every debug call.
     */
    private   IModuleFeedbackChannel logger = null;

    public SEIStubSOAPCorrelationTracer(IAgent agent, AttributeListing configuration, ProbeIdentification probeDetails, Object sampleTracedObject)
    {
        super(agent, configuration, probeDetails, sampleTracedObject);
        this.agent = agent;
        this.logger = this.agent.IAgent_getModuleFeedback();

        // Log levels are refreshed once, when the tracer is constructed, not on each traced call.
        WSMUtils.refreshLogLevels();
    }
    
    public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData)
    {
        // When insertion is disabled, nothing is read or changed on the message.
        if (!WSMUtils.correlationSOAPInsertionEnabled()) return;
        
        if (logger!=null && logger.isDebugEnabled())
            logger.debug((new StringBuilder("SEIStubSOAPCorrelationTracer")).append(".ITracer_startTrace()").toString());
        try
        {
            // Parameter 0 must expose getMessage. If it does not, the reflective call fails and
            // the catch block reports it.
            Object pkt = 
                invocationData.getInvocationParameterAsObject(0);
            Object msg = WSMUtils.invokeMethodOnObject(pkt, "getMessage");
            if (logger!=null && logger.isDebugEnabled())
                logger.debug((new StringBuilder("SEIStubSOAPCorrelationTracer")).append(".ITracer_startTrace() message class ").append(msg.getClass()).toString());

            // This header list is the one the finished DOMHeader is added to at the end of the
            // method.
            Object hdrs = WSMUtils.invokeMethodOnObject(msg, "getHeaders");
            Object soapMessage = WSMUtils.invokeMethodOnObject(msg, "readAsSOAPMessage");
            Object soapPart = WSMUtils.invokeMethodOnObject(soapMessage, "getSOAPPart");
            Object soapEnv = WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");
            // The Name made here for "CorID" is used later as the attribute name on the new header
            // element.
            Object corNameObj = WSMUtils.invokeMethodOnObject(soapEnv, "createName", new Class[] {
                String.class
            }, new Object[] {
                "CorID"
            });
            // An envelope may have no header yet, so one is created when getHeader returns null.
            Object soapHdr = WSMUtils.invokeMethodOnObject(soapEnv, "getHeader");
            if(soapHdr == null)
                soapHdr = WSMUtils.invokeMethodOnObject(soapEnv, "addHeader");

            
	        CorrelationId corID = new CorrelationId();
	        String corIDvalue = corID.getOutgoingCorrelationIdStrippedForHeader();
            
            if (logger!=null && logger.isDebugEnabled())
                logger.debug("SEIStubSOAPCorrelationTracer ITracer_startTrace correlationString  =" +corIDvalue);

            // The element gets an empty prefix, together with the namespace URI given here, as its
            // qualified name.
            Object corElement = WSMUtils.invokeMethodOnObject(soapHdr, "addChildElement", new Class[]{
                String.class, String.class, String.class
            }, new Object[] {
                "WSCorIDSOAPHeader", "", "http://www.ca.com/apm"
            });
            // Types are looked up through the thread's context class loader so that they come from
            // the web service runtime's loader. Passing false to Class.forName loads a class
            // without initializing it.
            ClassLoader cLoader = Thread.currentThread().getContextClassLoader();
            // The javax.xml.soap.Name class is resolved so that addAttribute can be found by its
            // exact parameter types.
            WSMUtils.invokeMethodOnObject(corElement, "addAttribute", new Class[] {
                Class.forName("javax.xml.soap.Name", false, cLoader), String.class
            }, new Object[] {
                corNameObj, corIDvalue
            });
            // With an empty prefix, this declaration makes the URI the element's default
            // namespace.
            WSMUtils.invokeMethodOnObject(corElement, "addNamespaceDeclaration", new Class[] {
                String.class, String.class
            }, new Object[] {
                "", "http://www.ca.com/apm"
            });
            Class handlerHeaderCls = Class.forName("com.sun.xml.ws.api.message.Header", false, cLoader);
            Class elementClass = Class.forName("org.w3c.dom.Element", false, cLoader);
            // DOMHeader is built from an org.w3c.dom.Element. The SOAP element qualifies because
            // SAAJ's SOAPElement extends Element.
            Class DOMHeaderClass = Class.forName("com.sun.xml.ws.message.DOMHeader", false, cLoader);
            Constructor DOMHeaderClassConstructor = DOMHeaderClass.getConstructor(new Class[] {
                elementClass
            });
            Object header = DOMHeaderClassConstructor.newInstance(new Object[] {
                corElement
            });
            // The add method is looked up with the Header type as its parameter, so the DOMHeader
            // instance is passed through that signature.
            WSMUtils.invokeMethodOnObject(hdrs, "add", new Class[] {
                handlerHeaderCls
            }, new Object[] {
                header
            });
  
        } catch(Exception ex){
            WSMUtils.handleException(agent, "SEIStubSOAPCorrelationTracer Error ", ex);
        }
       
    }


    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return ReentrancyLevel.kNone;
    }

    public void ITracer_finishTrace(int finishCalledTimesOnStamp, InvocationData invocationData)
    {
        // The same enabled check as at start applies here, so nothing is decremented while
        // insertion is off.
        if (!WSMUtils.correlationSOAPInsertionEnabled()) return;

        CorrelationId corId = new CorrelationId();
        corId.decrementCorrelationCount();
        
    }


    public boolean ITracerFactory_isShutoff() {
        // Always reports not shut off.
        return false;
    }

 }
