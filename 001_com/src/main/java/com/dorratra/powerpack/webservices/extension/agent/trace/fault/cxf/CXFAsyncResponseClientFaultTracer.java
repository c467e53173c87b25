/*
 * Tracks asynchronous CXF client calls across the start and finish of one invocation, using the
 * InvocationData as state shared between the two phases. ITracer_startTrace reads the request
 * context of the invoked object reflectively and continues only when its async flag is TRUE. It
 * then copies the namespace, operation and service keys into the data, marks the data, and pushes
 * a component. ITracer_finishTrace acts only on data marked this way: it derives the fault text,
 * flags an error when the resource contains an operation-name placeholder, counts one incident,
 * and removes the component. Exceptions in each phase go to WSMUtils.handleException rather than
 * to the caller.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.cxf;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultSnapshotFeatureFactory;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

/**
 * CXFAsyncResponseClientFaultTracer is responsible for snapshot
 * generation as well as instance and aggregate event reporting for async 
 * response invocation SOAP/WS faults for the cxf framework.
 */
public class CXFAsyncResponseClientFaultTracer  extends ASingleMetricTracerFactory implements KConstants {

    /**
     * Assigned in the constructor from the agent's module feedback. The methods call it without a
     * null check.
     */
    protected IModuleFeedbackChannel logger = null;
    
    public CXFAsyncResponseClientFaultTracer(IAgent agent,
            AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
        logger = agent.IAgent_getModuleFeedback();
           
        WSMUtils.refreshLogLevels();
    }
   
    public void ITracer_finishTrace(int probeDefinitionId, InvocationData data)  {
        try {
           
            // "isAsync" is put into the data only by ITracer_startTrace for async calls.
            // Synchronous invocations therefore leave here, with no fault reporting and no
            // component removal to match a component that was never added.
            if (data.get("isAsync") == null) {
                return;
            }
           
            if(logger.isDebugEnabled())
                logger.debug("Finished SOAP Fault Trace:" + getTitle());
                           
            String faultErrorMessage = getFaultMessage(data);
            if(logger.isDebugEnabled())
                logger.debug("Fault Error message:" + faultErrorMessage);
            
            //generate fault snapshots 
            String componentForFault = getFormattedResource();
            // Searches the resource string for the literal "{operationname}" placeholder. The
            // result -1 means it is absent, which suppresses the snapshot flag but not the
            // incident count below.
            int nOperationIndex = componentForFault.indexOf("{operationname}"); // index of the operation name
            if (logger.isDebugEnabled()) logger.debug(getTitle() + "_finishTrace nOperationIndex= " + nOperationIndex 
                    + " componentForFault=" +componentForFault);
            // Both a null and an empty message count as no fault, so an exception whose getMessage
            // is null is neither flagged nor counted.
            if (faultErrorMessage != null && !faultErrorMessage.equals("") && nOperationIndex != -1) 
            {
                reportFault("SOAP Fault:" + faultErrorMessage, data);
            }
            
            //report fault instance
            if(faultErrorMessage != null && !faultErrorMessage.equals("")) {
                // The cast matches the long-interval counter that createDataAccumulator below
                // creates.
                ILongIntervalCounterDataAccumulator count = 
                                    (ILongIntervalCounterDataAccumulator)getDataAccumulator(data);
                
                // When the accumulator has been shut off, the incident is silently not counted.
                if (!count.IDataAccumulator_isShutOff()) {
                    count.ILongIntervalCounterDataAccumulator_addSingleIncident();
                }
            }
            
            //remove component from the stack
            String component =  formatParameterizedResource(data);
            if(logger.isDebugEnabled())
                logger.debug("ITracer_finishTrace component=" + component);
            // This runs for every async invocation, with or without a fault, and balances the
            // addComponent call made in ITracer_startTrace.
            getComponentTracer().removeComponent(component);
            
        } catch(Exception e) {
            WSMUtils.handleException(getAgent(),  "CXFAsyncResponseClientFaultTracer:ITracer_finishTrace exception", e );
        }
         
    }

    public void ITracer_startTrace(int probeDefinitionId, InvocationData data) {
        
        try {
                        
            if(logger.isDebugEnabled())
                logger.debug("Started CXFAsyncResponseClientFaultTracer");
        
            Object objClientImpl = data.getInvocationObject();
            // getMethod finds only public methods. If getRequestContext is missing, the reflection
            // exception is caught below and the call is not tracked.
            Map mapRequestContext =   
                (Map)objClientImpl.getClass().getMethod("getRequestContext").invoke(objClientImpl);
            Boolean isAsync = (Boolean)mapRequestContext.get("com.dorratra.cxf.jaxws.client.isAsync");
            // Checking for null first avoids a NullPointerException when unboxing, so only an
            // explicit TRUE continues.
            if (isAsync == null || isAsync == false) return;
            
            // Each value is copied as found, so a key missing from the request context puts null
            // into the data.
            data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", mapRequestContext.get("com.dorratra.powerpack.webservices.trace.NamespaceKey"));
            data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", mapRequestContext.get("com.dorratra.powerpack.webservices.trace.OperationNameKey"));
            data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", mapRequestContext.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey"));
            data.put("isPopulated",true);
            // This marker is what ITracer_finishTrace checks to decide whether the invocation
            // belongs to this tracer.
            data.put("isAsync", true);
            
            //enter component
            String component = formatParameterizedResource(data);
            logger.debug("CXFAsyncResponseClientFaultTracer:ITracer_startTrace component=" + component);
            // The component is registered together with the data, so the later removal must format
            // the same component name from that data.
            getComponentTracer().addComponent(component, data);
            
        }
        catch(Exception e) {
            WSMUtils.handleException(getAgent(),  "CXFAsyncResponseClientFaultTracer:ITracer_startTrace exception", e );
        }
       
    }
   
    protected String getFaultMessage(InvocationData data) {
         
         try { 
             // An exception thrown by the call wins, but its message may be null. In that case
             // ITracer_finishTrace treats the call as fault-free.
             Throwable error = data.getInvocationThrownException();
             if (error != null) {
                 return error.getMessage();
             }
             
             // Otherwise the text comes from the Exception-typed content of the exchange's inbound
             // fault message. Null content makes toString throw NullPointerException, which is
             // caught here and returns null.
             Object objMessage = data.getInvocationParameterAsObject(0);
             Object objExchange = WSMUtils.invokeMethodOnObject(objMessage, "getExchange");
             Object objInFaultMessage = 
                 WSMUtils.invokeMethodOnObject(objExchange, "getInFaultMessage");
             Object content =  WSMUtils.invokeMethodOnObject( objInFaultMessage,
                                                              "getContent",
                                                              new Class[]{Class.class}, 
                                                              new Object[]{Exception.class}
                 
                     );
             return content.toString();
         } 
         catch (Exception e) {
             WSMUtils.handleException(getAgent(),  "CXFAsyncResponseClientFaultTracer:ITracer_finishTrace", e );
         }
         
         return  null;
         
     }

    protected IDataAccumulator createDataAccumulator(String formattedMetricName) {
        // A long-interval counter, so that ITracer_finishTrace can add one incident per reported
        // fault.
        return getDataAccumulatorFactory().safeGetLongIntervalCounterDataAccumulator(formattedMetricName);
    }
    
    protected String getTitle() 
    {
        return "CXF Async Client Fault Tracer";
    }
    
    /*
     * Generate Snapshot and Metrics for the fault
     */
    protected void reportFault(String message, InvocationData data) {
        try {           
            if(logger.isDebugEnabled())
                logger.debug(getTitle() + " reportFault message " + message);
                    
            SoapFaultSnapshotFeatureFactory.flagErrorInManagedApplication( message );
        }
        catch(Throwable t) {
            WSMUtils.handleException(getAgent(),  "CXFAsyncResponseClientFaultTracer:reportFault", t );
        }
    }

}
