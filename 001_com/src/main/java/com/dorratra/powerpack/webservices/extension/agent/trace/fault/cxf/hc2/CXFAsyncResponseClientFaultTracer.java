/*
 * Records SOAP faults for asynchronous CXF client responses and feeds them into the tracer's fault
 * metric. ITracer_startTrace reads the client's request context by reflection and goes on only
 * when the async flag there is Boolean.TRUE. It then copies the namespace, operation and service
 * keys into the InvocationData and marks it with isAsync. ITracer_finishTrace does nothing unless
 * that mark is present. When it runs, it gets the fault text, stores it under faultErrorMessage
 * and may send a fault snapshot. updateCustomMetricsIfAny later reads that stored text to decide
 * whether to increment the fault metric.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.cxf.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.FaultFeature;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.introscope.agent.trace.cas.IBlameTransactionElement;
import com.dorratra.introscope.agent.trace.cas.IRepository;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionElement;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.HashMap;
import java.util.Map;

public class CXFAsyncResponseClientFaultTracer extends WebServiceBlamePointTracer implements KConstants {
	/**
	 * Set from the agent's module feedback channel in the constructor; every trace method calls it
	 * without a null check.
	 */
	protected IModuleFeedbackChannel logger = null; 

    public CXFAsyncResponseClientFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
		logger = agent.IAgent_getModuleFeedback();
		// Log levels are refreshed each time a tracer instance is built, before any trace runs.
		WSMUtils.refreshLogLevels();
	}
	/**
	 * Returns at once when startTrace returned early, so non-async calls never reach the
	 * superclass finish and never touch the metrics.
	 */
	public void ITracer_finishTrace(int index, InvocationData data) {
		try{
			if(data.get("isAsync") == null)return;
			if (logger.isDebugEnabled()) 
				logger.debug("Finished SOAP Fault Trace:" + getTitle());
			
			// Stored even when null, because updateCustomMetricsIfAny reads this key to decide
			// whether to count a fault.
			String faultErrorMessage    =  getFaultMessage(data);
			data.put("faultErrorMessage", faultErrorMessage);
			
			if (logger.isDebugEnabled()) 
				logger.debug("Fault Error message:" + faultErrorMessage);
			
			String componentforFault = getFormattedName();
			logger.debug("CXFASyncResponseClientFaultTracer::componentforFault" + componentforFault);
			
			// A formatted name that contains the {operationname} placeholder gives an index of 0
			// or more; without it, indexOf returns -1 and no snapshot is sent.
			int nOperationIndex = componentforFault.indexOf("{operationname}");
			if(logger.isDebugEnabled())
				logger.debug(getTitle() + "_finishTrace nOperationIndex= " + nOperationIndex +" componentForFault=" + componentforFault);
			if (faultErrorMessage !=null && !faultErrorMessage.equals("") && nOperationIndex != -1){
				reportFault("SOAP Fault:"+ faultErrorMessage, data);
			}

			String component = data.getComponentNameAt(index);
			
			if(logger.isDebugEnabled())
				logger.debug("ITracer_finishTrace component="+component);
			
			// Runs after the fault has been reported, so the blame point finishes with
			// faultErrorMessage already in the data.
			super.ITracer_finishTrace(index,data);
		
		}catch(Exception e){
			WSMUtils.handleException(getAgent(), "CXFAsyncResponseClientFaultTracer:ITracer_finishTrace exception",e);
		}
	}
	
	/**
	 * The invocation object must expose a public no-argument getRequestContext returning a Map; if
	 * it does not, reflection throws and the exception is handled here.
	 */
	public void ITracer_startTrace(int index, InvocationData data) {
		try{
			if (logger.isDebugEnabled()) logger.debug("Started CXFAsyncResponseClientFaultTracer");
			
			Object objClientImpl	=	data.getInvocationObject();
			Map mapRequestContext	=	(Map)objClientImpl.getClass().getMethod("getRequestContext").invoke(objClientImpl);
			Boolean isAsync = (Boolean)mapRequestContext.get("com.dorratra.cxf.jaxws.client.isAsync");
			

			// Both a missing flag and Boolean.FALSE leave the invocation untraced, which also
			// makes ITracer_finishTrace return early.
			if(isAsync == null || !(isAsync.booleanValue())){
				return;
			}

			// These three request-context values are copied as they are, nulls included, so later
			// naming code can find them in the InvocationData.
			data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",
					mapRequestContext.get("com.dorratra.powerpack.webservices.trace.NamespaceKey"));
			data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey",
					mapRequestContext.get("com.dorratra.powerpack.webservices.trace.OperationNameKey"));
			data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey",
					mapRequestContext.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey"));
			data.put("isPopulated",
					true );
			// This mark is the only thing that lets ITracer_finishTrace go ahead for this
			// invocation.
			data.put("isAsync",true);
			
			String component = getComponentName(data);
			logger.debug("CXFAsyncResponseClientFaultTracer:ITracer_startTrace component="+component);
			// Starts the blame point directly, without passing through this class's superclass
			// ITracer_startTrace.
			super.doStartBlamePointTrace(index,data);
		}catch(Exception e){
			WSMUtils.handleException(getAgent(), "CXFAsyncResponseClientFaultTracer:ITracer_startTrace exception",e);
		}
	}

	/**
	 * A thrown exception's message wins; otherwise the text is the Exception content of the
	 * exchange's inbound fault message, reached from parameter 0. Any failure in that chain is
	 * handled and null is returned.
	 */
	protected String getFaultMessage(InvocationData data){
		try {
			// Prefer the message of the thrown exception when there is one
			Throwable error = data.getInvocationThrownException();
			if(error!=null){
				return error.getMessage();
			}
	        // Get the in fault message of the org.apache.cxf.message.MessageImpl
			Object objMessage = data.getInvocationParameterAsObject(0);
	        Object objExchange = WSMUtils.invokeMethodOnObject(objMessage, "getExchange"); //NOI18N
	        Object objInFaultMessage = WSMUtils.invokeMethodOnObject(objExchange, "getInFaultMessage"); //NOI18N
	        // Only toString of the content is returned, so the fault text is whatever the
	        // Exception's toString produces.
	        return WSMUtils.invokeMethodOnObject(objInFaultMessage, "getContent", new Class[] { Class.class }, new Object[] { java.lang.Exception.class }).toString();//NOI18N
	    } catch (Exception e) {
	    	WSMUtils.handleException(getAgent(), "CXFAsyncResponseClientFaultTracer:ITracer_finishTrace",e);
	    }
	    return null;
	}
    
    protected String getTitle() {
        return "CXF Async Client Fault Tracer";
    }
    
    /**
     * Sends a snapshot and then decorates the transactions with the same message; a Throwable from
     * either step is handled so tracing goes on.
     */
    protected void reportFault(String message, InvocationData data) {
    	try {
    		if (logger.isDebugEnabled()) {logger.debug(getTitle()+" reportFault message "+ message);}
    		FaultFeature.constructAndSendFaultSnapshotToServer(data, message, getAgent());
    		FaultFeature.decorateTransactionsWithFault(data, message);
    	}catch(Throwable t) {
    		WSMUtils.handleException(getAgent(), "CXFAsyncResponseClientFaultTracer:reportFault", t);
    	}
    }
     

	/**
	 * The element is always built as fleeting, whatever isFleeting is passed, with null
	 * micro-timed parent, null repositories and an empty metric map. Its only metric is the faults
	 * metric for the formatted data-store name.
	 */
	@Override
    protected WilyTransactionElement constructTransactionElement(Object key, String dataStore, int minCollectionType,
            boolean isFleeting, ITransactionElement wilyParent, IBlameTransactionElement timedParent, 
            IBlameTransactionElement microTimedParent, ProbeInformation probeInformation) {
    	Map metrics = new HashMap(5);
		IRepository concurrentSds = null;
		IRepository timerSds = null;
		IRepository stallSds = null;
		IRepository errorsSds = null;
		IRepository perIntervalSds = null;
		AgentMetric[] faultMetric = createFaultsMetric(getFormattedMetricName(dataStore));
    	return FaultFeature.createFaultedBlameTransactionElement(key, dataStore, minCollectionType, true, wilyParent, timedParent, null, metrics, 
    			timerSds, perIntervalSds, concurrentSds, errorsSds, stallSds, probeInformation, faultMetric, 
    			subscribeToDownstreamErrors(), subscribeToDownstreamStalls(), subscribeToDownstreamFaults());

    }
	
	/**
	 * Increments only for a non-null, non-empty message stored by ITracer_finishTrace; when
	 * finishTrace returned early, the key is absent and nothing is counted.
	 */
	protected void updateCustomMetricsIfAny(WilyTransactionElement start, InvocationData data) {
		String faultErrorMessage = (String)data.get("faultErrorMessage");
		if (faultErrorMessage !=null && !faultErrorMessage.equals("")) {
			FaultFeature.incrementFaultMetric(data);
		}
	}
}
