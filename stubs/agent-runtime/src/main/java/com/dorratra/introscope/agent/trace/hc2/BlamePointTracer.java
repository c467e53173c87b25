// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.introscope.agent.trace.cas.IBlameComponent;
import com.dorratra.introscope.agent.trace.cas.IBlameTransactionElement;
import com.dorratra.introscope.agent.trace.cas.IRepository;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.cas.SharedDataStructure2;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.util.properties.AttributeListing;

/**
 * The runtime's hc2 blame point: at start the component gets its transaction element (made once per URL by
 * constructTransactionElement) and goes on the blame stack; at finish its metrics are written to the log.
 */
public class BlamePointTracer extends ASingleInstanceTracerFactory {
    private static final String kStartKey = "hc2.BlamePointTracer.start";
    private final Map<String, WilyTransactionElement> fElements = new ConcurrentHashMap<>();

    public BlamePointTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        doStartBlamePointTrace(tracerIndex, data);
    }

    public void doStartBlamePointTrace(int tracerIndex, InvocationData data) {
        String component = getComponentName(data);
        data.setComponentNameAt(component, tracerIndex);
        data.put(kStartKey + tracerIndex, Long.valueOf(System.currentTimeMillis()));
        WilyTransactionElement element = fElements.get(component);
        if (element == null) {
            element = constructTransactionElement(getBlameKey(data), component, tracerIndex, false, null, null, null,
                data.getProbeInformation());
            fElements.put(component, element);
        }
        getBlameComponent(tracerIndex, data);
        getComponentTracer().addComponent(component, data);
        BlameStackFeatureBlameStack.current().push(component);
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        String component = data.getComponentNameAt(tracerIndex);
        Long start = (Long) data.get(kStartKey + tracerIndex);
        long elapsed = start == null ? 0 : System.currentTimeMillis() - start.longValue();
        WilyTransactionElement element = component == null ? null : fElements.get(component);
        if (element != null) {
            updateCustomMetricsIfAny(element, data);
        }
        getAgent().IAgent_getModuleFeedback().info("Metric " + getTimerMetricName(component) + " = " + elapsed
            + ", " + getPerIntervalMetricName(component) + " += 1"
            + (data.hasInvocationThrownException() ? ", " + getErrorsMetricName(component) + " += 1" : "")
            + " trace parameters " + data.getCallbackParameters());
        BlameStackFeatureBlameStack.current().pop();
        getComponentTracer().removeComponent(component);
    }

    protected WilyTransactionElement constructTransactionElement(Object key, String url, int componentId,
            boolean ignoreExceptions, ITransactionElement parent, IBlameTransactionElement mergedParent,
            IBlameTransactionElement chainStart, ProbeInformation info) {
        return new WilyTransactionElement(url, createTimerMetric(getTimerMetricName(url)));
    }

    protected IBlameComponent getBlameComponent(int tracerIndex, InvocationData data) {
        return ABlameComponent.getInstance(getBlameKey(data));
    }

    protected Object getBlameKey(InvocationData data) { return data.getComponentName(); }

    protected String getComponentName(InvocationData data) { return formatParameterizedName(data); }

    protected boolean subscribeToDownstreamErrors() { return true; }
    protected boolean subscribeToDownstreamFaults() { return false; }
    protected boolean subscribeToDownstreamStalls() { return true; }

    protected void updateCustomMetricsIfAny(WilyTransactionElement element, InvocationData data) {
    }

    protected boolean shouldForceStandardBlameMetrics() { return true; }

    protected String getConcurrentInvocationMetricName(String url) { return url + ":Concurrent Invocations"; }
    protected String getErrorsMetricName(String url) { return url + ":Errors Per Interval"; }
    protected String getPerIntervalMetricName(String url) { return url + ":Responses Per Interval"; }
    protected String getStallsMetricName(String url) { return url + ":Stall Count"; }
    protected String getTimerMetricName(String url) { return url + ":Average Response Time (ms)"; }

    private AgentMetric[] create(String name, int type) {
        return new AgentMetric[] {getDataAccumulatorFactory().safeGetMetricOfType(name, type, "Invalid name: " + name)};
    }

    protected AgentMetric[] createConcurrentInvocationMetric(String name) { return create(name, 1); }
    protected AgentMetric[] createErrorsMetric(String name) { return create(name, 8194); }
    protected AgentMetric[] createPerIntervalMetric(String name) { return create(name, 8194); }
    protected AgentMetric[] createStallsMetric(String name) { return create(name, 1); }
    protected AgentMetric[] createTimerMetric(String name) { return create(name, 1025); }

    public static IRepository getAverageMetricRepository() {
        return new SharedDataStructure2(AverageMetricGathererWrapper.getFactory(true));
    }

    public static IRepository getCountQueuedRepository(boolean reset) {
        return new SharedDataStructure2(CountMetricGathererWrapper.getFactory(reset));
    }

    protected IRepository getSharedRepositoryNoSharedStructure(boolean reset) {
        return new SharedDataStructure2(CountMetricGathererWrapper.getFactory(reset));
    }

    public static Object getIncreaser() { return SharedDataStructure2.kIncrease; }
    public static Object getUpdater() { return SharedDataStructure2.kUpdate; }
}
