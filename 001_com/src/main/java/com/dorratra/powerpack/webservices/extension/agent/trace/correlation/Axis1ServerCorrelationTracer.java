/*
 * Reads an incoming correlation identifier for an Axis 1 request and passes it to a new
 * CorrelationId, or builds a CorrelationId with no argument when none is found. HTTP headers are
 * tried first. The SOAP header is searched only when SOAP reading is on and HTTP found nothing,
 * and a matching SOAP header element is detached after it is read. The superclass start and finish
 * run only when at least one of the two read settings is on. Both methods log through the logger
 * taken from the agent in the constructor.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.Iterator;

/**
 * Reads Correlation Id from SOAP Header or HTTP headers and then sets Correlation Id for TPool
 * 
 */

public class Axis1ServerCorrelationTracer extends WSCorrelationTracer {

    public Axis1ServerCorrelationTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
        logger = agent.IAgent_getModuleFeedback();        
    }


    public void ITracer_finishTrace(int tracerIndex, InvocationData invocData) 
    {
            logger.debug("Axis1ServerCorrelationTracer.ITracer_finishTrace");

            if ( WSMUtils.correlationSOAPReadEnabled() || WSMUtils.correlationHTTPReadEnabled() )
               super.ITracer_finishTrace(tracerIndex, invocData);
    }

        
    public void ITracer_startTrace(int tracerIndex, InvocationData invocData) 
    { 
        logger.debug("Axis1ServerCorrelationTracer.ITracer_startTrace");        
        
        boolean CorIDHeaderFound = false;                       
        boolean httpEnabled = WSMUtils.correlationHTTPReadEnabled();
        
        try 
        {
          // Example: HTTP reading is on but there is no CorID header and no SOAP header.
          // getCorrelationInfoFromHttpHeaders then builds one CorrelationId with no argument and
          // returns false, and the end of start builds another.
          CorIDHeaderFound = readHTTPCorrelationInfo(invocData, httpEnabled);  
            
          if ( WSMUtils.correlationSOAPReadEnabled() && !CorIDHeaderFound) 
          {        
            
              Object messagecontext = invocData.getInvocationParameterAsObject(0);
              
              Object message = WSMUtils.invokeMethodOnObject(messagecontext, "getMessage");

              Object soapPart = WSMUtils.invokeMethodOnObject(message, "getSOAPPart");

              Object envelope = WSMUtils.invokeMethodOnObject(soapPart, "getEnvelope");

              // When the envelope has no header this is null, and that case only logs.
              Object soapHeader = WSMUtils.invokeMethodOnObject(envelope, "getHeader");

              Object ele = null;              
              if (soapHeader != null) 
              {            
                
                 logger.debug("Axis1ServerCorrelationTracer.ITracer_startTrace header !=null");                 

                 Iterator itr = (Iterator) WSMUtils.invokeMethodOnObject(soapHeader, "getChildElements");
                 
                 boolean headerElementFound = false;
                 // Children are scanned until the first whose local name is WSCorIDSOAPHeader.
                 // After the break, ele holds that element, and if nothing matched it holds the
                 // last child.
                 while ( itr.hasNext() ){
                                                 
                    ele = itr.next();                    
                    
                    String eleName = (String) WSMUtils.invokeMethodOnObject(ele, "getLocalName");
                                        
                    if (eleName.equals("WSCorIDSOAPHeader")) {
                        headerElementFound = true;
                        break;
                    }
                 } 
                  
                 //only our own header element is read and removed
                 if (headerElementFound)
                 {
                     if (logger != null && logger.isDebugEnabled()) 
                         logger.debug("Axis1ServerCorrelationTracer::CorId Found.");
                     
                     // The header counts as found even when its CorID attribute is missing or
                     // empty, so no new identifier is created at the end of start in that case.
                     CorIDHeaderFound = true;
                     
                     String corrID = (String) WSMUtils.invokeMethodOnObject(ele, "getAttributeValue",
                                                                            new Class [] { String.class }, new Object [] { "CorID" }); 
     
                     // Only a non-empty value is passed to CorrelationId. A null or empty value
                     // leaves whatever the HTTP step created, if anything.
                     if (corrID != null && !corrID.equals("")) 
                     {                                               
                         new CorrelationId(corrID);
                         CorIDHeaderFound = true;
                     } 
                     
                     if (logger != null && logger.isDebugEnabled()) 
                         logger.debug("Axis1ServerCorrelationTracer CorID: " + corrID);                 
                     
                     //remove the header from SOAPEnvelope
                     WSMUtils.invokeMethodOnObject(ele, "detachNode");
                 }
                 
              }
              else
              {
                  logger.debug("Axis1ServerCorrelationTracer.ITracer_startTrace header ==null");
              }              
            
           }
        } 
        catch (Exception e)
        {
            // Exceptions from either read are reported, and start then continues. CorIDHeaderFound
            // keeps the last value it was given, so an exception after a SOAP match still skips
            // the new identifier below.
            WSMUtils.handleException(getAgent(), "Axis1ServerCorrelationTracer:ITracer_startTrace", e);
        }
        
        //always set a CorrelationId
        if (!CorIDHeaderFound) new CorrelationId();         
                
        // Uses the same condition as finish, so the superclass start and finish are called
        // together.
        if ( WSMUtils.correlationSOAPReadEnabled() || WSMUtils.correlationHTTPReadEnabled() )
            super.ITracer_startTrace(tracerIndex, invocData);    

    }    
    
    /**
     * When several CorID values arrive, only the first is used. For example, the values "a" and
     * "b" give "a" and an info message. When there are none, a CorrelationId with no argument is
     * built and false is returned.
     */
    protected boolean getCorrelationInfoFromHttpHeaders(Object mimeheaders) throws Exception 
    {
       boolean CorIDHeaderFound = false;
        
       // getHeader returns every value stored under the name, or null when the name is absent.
       String[] corid = (String[]) WSMUtils.invokeMethodOnObject(mimeheaders, "getHeader",
                                                                 new Class [] { String.class }, new Object [] { "CorID" });       

       if (corid != null && corid.length > 0) 
       {
           if (corid.length > 1) logger.info("Axis1ServerCorrelationTracer: multiple Correlation ID values found, the first value will be used");
           new CorrelationId( corid[0] ); 
           CorIDHeaderFound = true;
       } 
       else 
       {
           new CorrelationId(); 
       }         
       return CorIDHeaderFound;
    }   
    
    protected boolean readHTTPCorrelationInfo(InvocationData invocationData, boolean httpEnabled) throws Exception
    {
        boolean CorIDHeaderFound = false;
        // With HTTP reading off, nothing is read or created and false is returned, which leaves
        // the decision to the SOAP path.
        if (httpEnabled) 
        {
          Object messageContext = invocationData.getInvocationParameterAsObject(0);
          
          Object soapMess = WSMUtils.invokeMethodOnObject(messageContext, "getMessage");          
          
          Object mimeheaders =  WSMUtils.invokeMethodOnObject(soapMess, "getMimeHeaders");            

          CorIDHeaderFound = getCorrelationInfoFromHttpHeaders(mimeheaders);
       }
       return CorIDHeaderFound;
    }    
}
