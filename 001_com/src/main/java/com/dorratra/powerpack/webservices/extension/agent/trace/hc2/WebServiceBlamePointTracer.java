/*
 * Web-service blame-point tracer that names its metrics by service and operation and adds a
 * SOAP-fault counter. At start it registers itself as the invocation's parameter callback, so
 * addParameters fills namespace and operation name from values stored in the invocation data.
 * constructTransactionElement builds the concurrency, elapsed-time, per-interval, optional stall
 * and error, and fault metrics for a URL. It groups them under that URL with the metric recording
 * administrator and hands them to FaultFeature to make the blame element. Downstream errors and
 * faults are followed only when a "service" parameter is configured; stalls always are.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.FaultFeature;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.introscope.agent.trace.cas.AAgentMetricArray;
import com.dorratra.introscope.agent.trace.cas.IBlameTransactionElement;
import com.dorratra.introscope.agent.trace.cas.IRepository;
import com.dorratra.introscope.agent.trace.cas.ISharedElement;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.cas.SharedDataStructure2;
import com.dorratra.introscope.agent.trace.hc2.AverageMetricGathererWrapper;
import com.dorratra.introscope.agent.trace.hc2.BlamePointTracer;
import com.dorratra.introscope.agent.trace.hc2.CountMetricGathererWrapper;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionElement;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionStructure;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceBlamePointTracer extends BlamePointTracer implements IInvocationDataParameterCallback, KConstants
{
	/**
	 * True only when the tracer has a "service" parameter.
	 */
	protected boolean subscribeToDownstreamErrors()
	{
		if(this.isServiceContext())
			return true;
		else
			return false;
	}
	/**
	 * Stalls are followed downstream in every context, unlike errors and faults.
	 */
	protected boolean subscribeToDownstreamStalls()
	{
		return true;
	}
	protected boolean subscribeToDownstreamFaults()
	{
		if(this.isServiceContext())
			return true;
		else
			return false;
	}
	
	/**
	 * Stays null if the agent returns no feedback channel, which is why each debug call checks it
	 * first.
	 */
	private IModuleFeedbackChannel logger = null;
	private static final String kServiceTag = "service";
	/**
	 * Appended to the URL key, e.g. "A|B" becomes "A|B:SOAP Faults Per Interval".
	 */
	private static final String faultsAttrSuffix = ":SOAP Faults Per Interval";
	
    public WebServiceBlamePointTracer(IAgent pAgent, AttributeListing pAttributes, ProbeIdentification pInfo, Object pSampleObject)
    {
        super(pAgent, pAttributes, pInfo, pSampleObject);
        logger = pAgent.IAgent_getModuleFeedback();
    }
	
	public void ITracer_startTrace(int tracerIndex, InvocationData invocationData)
	{
		// The callback is set before the blame-point start runs.
		invocationData.setParameterCallback(this);
		
		doStartBlamePointTrace(tracerIndex, invocationData);
	}
	
	protected boolean isServiceContext()
	{
		if(this.getParameter(kServiceTag) != null)
			return true;
		else
			return false;
	}
	public void IInvocationDataParameterCallback_addParameters(InvocationData invocationData, Map paramValueMap)
	{
		// Values are cast to String, so a non-String stored under one of these keys throws here.
		String nameSpace            = (String) invocationData.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
		String serviceName          = (String) invocationData.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");
		String operationName        = (String) invocationData.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
		
		if(operationName == null || operationName.length() == 0)
		{
			if(logger != null && logger.isDebugEnabled())
				logger.debug("WebServiceBlamePointTracer:ITracer_startTrace : operationname is null, using method name");
			// Missing or empty operation names fall back to the probed method's name.
			operationName = invocationData.getProbeInformation().getProbeIdentification().getProbeMethodName();
		}
		
		if(logger != null && logger.isDebugEnabled())
		{
			logger.debug("WebServiceBlamePointTracer : namespace" + nameSpace);
			logger.debug("WebServiceBlamePointTracer : serviceName" + serviceName);
			logger.debug("WebServiceBlamePointTracer : operationName" + operationName);
		}
		
		// Both branches write "namespace": a non-empty namespace overwrites the service name, e.g.
		// service "Orders" with namespace "urn:x" gives "urn:x", while an empty namespace leaves
		// "Orders".
		if(serviceName != null && serviceName.length() > 0)
			paramValueMap.put("namespace", serviceName);
		
		if(nameSpace != null && nameSpace.length() > 0)
			paramValueMap.put("namespace", nameSpace);

		// If the method-name fallback is also empty, no operation name is put in the map.
		if(operationName != null && operationName.length() > 0)
			paramValueMap.put("operationname", operationName);
	}
	
	protected AgentMetric[] createFaultsMetric(String metricRoot)
	{
	    int faultsMetricType = 8194;
		// Wrapped in a one-element array so callers read element 0, like the other metric
		// creators.
		AgentMetric faultMetric = this.getDataAccumulatorFactory().safeGetMetricOfType(metricRoot, faultsMetricType, "Invalid Names:Invalid name given for a long interval counter metric");
		
		return new AgentMetric[] {faultMetric};
	}
    
	protected String getFormattedMetricName(String key)
	{
		String metricName = null;
		// A null key gives a null metric name.
		if(key != null)
			metricName = key + faultsAttrSuffix; 
		return metricName;
	}
	
	
	
	protected WilyTransactionElement constructTransactionElement(Object pKey, String url, int componentId, boolean pIgnoreExceptions, ITransactionElement pParentElement, IBlameTransactionElement pMergedParent,               IBlameTransactionElement pChainStart, ProbeInformation pInfo)
    {
		// Maps each shared repository to the metric array it feeds; metricsForGrouping collects
		// element 0 of every metric built, six at most.
		Map sharedElements = new HashMap(5);
		IRepository sharedConcurrency = null;
		IRepository sharedConcurrencyResult = null;
		IRepository sharedElapsedTime = null;
		IRepository sharedStalls = null;
		IRepository sharedErrors = null;
		IRepository sharedFaults = null;
		List metricsForGrouping = new ArrayList(6);

		// Concurrency
        AgentMetric[] concurrencyMetric = createConcurrentInvocationMetric(getConcurrentInvocationMetricName(url));
        sharedConcurrency = getSharedRepositoryNoSharedStructure(false);
        // When the global gatherer returns a repository, it replaces the new one, so elements
        // sharing this concurrency metric share one repository. Concurrency is not put in
        // sharedElements.
        sharedConcurrencyResult = WilyTransactionStructure.putIntoGlobalGathererIfAbsent(new AAgentMetricArray(concurrencyMetric), sharedConcurrency);
        if(sharedConcurrencyResult != null)
        	sharedConcurrency = sharedConcurrencyResult;
        
        metricsForGrouping.add(concurrencyMetric[0]);
        
        // Elapsed Time
        AgentMetric[] elapsedTimeMetric = createTimerMetric(getTimerMetricName(url));
        ISharedElement elapsedTimeWrapper = AverageMetricGathererWrapper.getFactory(true);
        
        sharedElapsedTime = getSharedRepository(elapsedTimeWrapper);

        sharedElements.put(sharedElapsedTime, elapsedTimeMetric);
        
        metricsForGrouping.add(elapsedTimeMetric[0]);
        
        // Intervals
        AgentMetric[] intervalsMetric = createPerIntervalMetric(getPerIntervalMetricName(url));
        // Reset-on-interval count repository; it is also the one passed in the faults position to
        // FaultFeature below.
        sharedFaults = getSharedRepository(true);
        sharedElements.put(sharedFaults, intervalsMetric);
        metricsForGrouping.add(intervalsMetric[0]);

        // Without forced standard metrics, sharedStalls and sharedErrors stay null when passed to
        // FaultFeature.
        if (shouldForceStandardBlameMetrics())
        {
        	// Stalls
			AgentMetric[] stallMetric = createStallsMetric(getStallsMetricName(url));
			sharedStalls = getSharedRepositoryNoSharedStructure(false);
			sharedElements.put(sharedStalls, stallMetric);
			metricsForGrouping.add(stallMetric[0]);
			
        	// Errors
            AgentMetric[] errorsMetric = createErrorsMetric(getErrorsMetricName(url));
            sharedErrors = getSharedRepository(true);
            sharedElements.put(sharedErrors, errorsMetric);
            metricsForGrouping.add(errorsMetric[0]);
        }
        
		// Faults
        AgentMetric[] faultsMetric = createFaultsMetric(getFormattedMetricName(url));
        metricsForGrouping.add(faultsMetric[0]);
        
		// Registered under the URL, so metric grouping is per URL.
		this.getAgent().IAgent_getMetricRecordingAdministrator().addMetricGroup(url, metricsForGrouping);
        
        // Create the transaction element
        WilyTransactionElement bpe =  FaultFeature.createFaultedBlameTransactionElement(
            pKey, url, componentId, true, pParentElement, 
            pMergedParent, pChainStart,
            sharedElements, sharedElapsedTime, sharedFaults, sharedConcurrency, 
            sharedErrors,
            sharedStalls, pInfo, faultsMetric, 
            subscribeToDownstreamErrors(), 
				    subscribeToDownstreamStalls(),
				    subscribeToDownstreamFaults(),
				    8L
		      );
		return bpe;
    }

	private IRepository getSharedRepository(boolean isReset)
    {
        // The boolean picks a count gatherer that resets each interval (true) or not (false).
        CountMetricGathererWrapper factory = CountMetricGathererWrapper.getFactory(isReset);
        return new SharedDataStructure2(factory);
    }
	
	private IRepository getSharedRepository(ISharedElement wrapper)
    {
        return new SharedDataStructure2(wrapper);
    }
	
}
