/*
 * Puts an outgoing correlation identifier into an Axis 1 request, as an HTTP header, a SOAP
 * header, or both, each switched on by its own WSMUtils setting. Start does the insertion and
 * reaches every Axis and SOAP type through reflection and the traced object's class loader. Finish
 * passes on to the superclass only when SOAP insertion is on. Any failure during insertion goes to
 * WSMUtils.handleException, and the request continues unchanged.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Constructor;

/**
 * Inserts correlation Id in the outgoing requests.
 */

public class Axis1ClientCorrelationTracer extends WSClientCorrelationTracer
{
        
    /**
     * Set to true and not changed here, so only the SOAP insertion setting decides whether finish
     * reaches the superclass.
     */
    boolean doFinish = true;

    public Axis1ClientCorrelationTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
                                Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }
    
    public void ITracer_startTrace(int tracerIndex, InvocationData invocData)
    {
        Object messageContext = null;                   
        
        boolean httpEnabled = WSMUtils.correlationHTTPInsertionEnabled();
        try 
        {            
           // HTTP insertion runs first and on its own, even when SOAP insertion is off. Both share
           // this try, so if HTTP insertion throws, the SOAP header is skipped as well.
           insertHTTPCorrelationInfo(invocData,httpEnabled); 
           
           if ( !WSMUtils.correlationSOAPInsertionEnabled() )
               return;                            
          
           // Parameter 0 of the traced method is the message context, and the chain below walks
           // from it to the message, the SOAP part and the envelope.
           messageContext = invocData.getInvocationParameterAsObject(0);    

           // the Axis classes are only reachable through reflection
           Object message = WSMUtils.invokeMethodOnObject(messageContext, "getMessage");
           
           Object sp = WSMUtils.invokeMethodOnObject(message, "getSOAPPart");
           
           Object se = WSMUtils.invokeMethodOnObject(sp, "getEnvelope"); 

           // The CorID attribute name is created by the envelope through its createName method and
           // is used later when the attribute is added.
           Object corIDName = WSMUtils.invokeMethodOnObject(se, "createName",
                                                          new Class [] { "CorID".getClass() }, new Object [] { "CorID" });                

           // Axis classes are loaded through the traced object's class loader so that they resolve
           // where the traced code runs, not in the agent's loader.
           Class XMLUtilsClass = Class.forName("org.apache.axis.utils.XMLUtils",true,invocData.getInvocationObject().getClass().getClassLoader());
           
           Class string_Class = "WSCorIDSOAPHeader".getClass();
           
           // Builds a DOM element with this namespace, the local name WSCorIDSOAPHeader, which is
           // the name Axis1ServerCorrelationTracer searches for, and empty text.
           Object element = WSMUtils.invokeMethodOnClass(XMLUtilsClass, "StringToElement", new Class [] { 
                                                      string_Class, string_Class, string_Class }, 
                                                      new Object [] { "http://correlation.example/apm", "WSCorIDSOAPHeader", "" });                    

           Class soapHeaderElemnt_Class = Class.forName("org.apache.axis.message.SOAPHeaderElement",true,invocData.getInvocationObject().getClass().getClassLoader());
           
           Class element_Class = Class.forName("org.w3c.dom.Element",true,invocData.getInvocationObject().getClass().getClassLoader());
           
           // The SOAPHeaderElement is built from the DOM element through its constructor that
           // takes an Element.
           Constructor soapHeaderElemnt_Const = soapHeaderElemnt_Class.getDeclaredConstructor(element_Class);
                      
           Object header = soapHeaderElemnt_Const.newInstance(element);
           
           WSMUtils.invokeMethodOnObject(header, "setPrefix",new Class [] { string_Class }, 
                                                             new Object [] { "" }); 
                     
           CorrelationId corIdTmp = new CorrelationId();
           // The value comes from its own new CorrelationId in header-ready form. The HTTP path
           // builds a separate one in addCorrelationInfoToHttpHeaders.
           String CorId = corIdTmp.getOutgoingCorrelationIdStrippedForHeader();
           
           if (logger != null && logger.isDebugEnabled()) logger.debug("Axis1ClientCorrelationTracer::CorID: " + CorId); 
                          
           Class name_Class = Class.forName("javax.xml.soap.Name",true,invocData.getInvocationObject().getClass().getClassLoader());
           
           // The identifier travels as the CorID attribute of the header element, which is where
           // the server tracer reads it.
           WSMUtils.invokeMethodOnObject(header,"addAttribute",new Class [] { name_Class, CorId.getClass() },
                                                               new Object [] { corIDName, CorId });
           
           // When this setting is on, the header's actor is set to null before the header is
           // attached.
           if (WSMUtils.axisClearingSOAPActorAttributeEnabled()) {            
              WSMUtils.invokeMethodOnObject(header,"setActor",new Class [] { String.class }, new Object [] { null });           
           }
           
           WSMUtils.invokeMethodOnObject(se,"addHeader",new Class [] { header.getClass() }, new Object [] { header });           
   
        } catch (Throwable b) 
        {           
            String msg = "Axis1ClientCorrelationTracer ITracer_startTrace exception:  " + b;
            WSMUtils.handleException(getAgent(), msg, b);
        }
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData invocData) 
    {
        if (logger != null && logger.isDebugEnabled()) 
                logger.debug("Axis1ClientCorrelationTracer:: ITracer_finishTrace");          
        
        
        // The superclass finish runs only when SOAP insertion is on, so with HTTP insertion alone
        // it is skipped.
        if (doFinish && WSMUtils.correlationSOAPInsertionEnabled()) 
           super.ITracer_finishTrace(tracerIndex, invocData);        
        
    }
    
    protected void insertHTTPCorrelationInfo(InvocationData invocData, boolean httpEnabled) throws Exception
    {
        // Does nothing when HTTP insertion is off. Otherwise it reads the MIME headers of the
        // message held by the context in parameter 0.
        if (httpEnabled) 
        {
            Object messageContext = invocData.getInvocationParameterAsObject(0);
            Object soapMess = WSMUtils.invokeMethodOnObject(messageContext, "getMessage");         
            Object mimeheaders =  WSMUtils.invokeMethodOnObject(soapMess, "getMimeHeaders");
            addCorrelationInfoToHttpHeaders(mimeheaders);
        }    
    }
    
    protected void addCorrelationInfoToHttpHeaders(Object mimeheaders) throws Exception 
    {
        CorrelationId id = new CorrelationId();
        String correlationId = id.getOutgoingCorrelationIdStrippedForHeader();
        // addHeader appends, so a request that already carries CorID ends up with two values. The
        // server tracer then uses the first and logs a note.
        WSMUtils.invokeMethodOnObject(mimeheaders,"addHeader",new Class [] { String.class, String.class }, 
                new Object [] { "CorID", correlationId });                                                        
        if (logger != null && logger.isDebugEnabled()) 
            logger.debug("Axis1ClientCorrelationTracer correlationHTTPInsertionEnabled ::CorID: " + correlationId);         
    }
    
}
