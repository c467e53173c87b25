/*
 * Acts as a blame point tracer for SOAP fault reporting. Its transaction elements are faulted
 * elements that carry fault metrics but no timing, concurrency, error or stall repositories. The
 * blame key joins the invocation's component name with a fixed "SOAP Faults Per Interval" suffix.
 * The same key is used to look up the blame component, so both paths stay tied to the same
 * component string.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.FaultFeature;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.introscope.agent.trace.cas.IBlameComponent;
import com.dorratra.introscope.agent.trace.cas.IBlameTransactionElement;
import com.dorratra.introscope.agent.trace.cas.IRepository;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.hc2.ABlameComponent;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionElement;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

import java.util.HashMap;
import java.util.Map;

public class WsdmHandlerBlameTracer extends WebServiceBlamePointTracer {
    public WsdmHandlerBlameTracer(IAgent agent, AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object sample) {
        super(agent, attributeListing, probeIdentification, sample);
    }
    
    protected WilyTransactionElement constructTransactionElement(Object key, String metricName,
            int blameStatus, boolean isStartTrace, ITransactionElement parent,
            IBlameTransactionElement previous, IBlameTransactionElement start,
            ProbeInformation probeInformation) {       
        // The element is handed an empty metrics map and null for every repository argument. Its
        // only metrics are the fault metrics built below.
        final Map metrics = new HashMap();

        IRepository concurrentSds = null;
        IRepository timerSds = null;
        IRepository stallSds = null;
        IRepository errorsSds = null;
        IRepository perIntervalSds = null;
        
        // The fault metrics are named after the formatted form of the incoming metric name, not
        // the raw one.
        AgentMetric[] faultMetric = createFaultsMetric(getFormattedMetricName(metricName));
        
        // The start-trace argument passed on is the literal true. The next null fills the start
        // element slot. The three downstream subscription flags come from this tracer's subscribe
        // methods.
        return FaultFeature.createFaultedBlameTransactionElement(key, metricName, blameStatus,
                true, parent, previous,
                null, metrics, timerSds, perIntervalSds, concurrentSds, errorsSds, stallSds,
                probeInformation, faultMetric, subscribeToDownstreamErrors(),
                subscribeToDownstreamStalls(), subscribeToDownstreamFaults());
    }
    
    protected Object getBlameKey(InvocationData data) {
        // Example: component "OrderService" gives the key "OrderService|SOAP Faults Per Interval".
        return new StringBuilder().append(getComponentName(data)).append('|').append(
                "SOAP Faults Per Interval").toString();
    }

    
    /**
     * The tracer index is not used. The key is rebuilt from the invocation data on each call and
     * passed to ABlameComponent.getInstance.
     */
    protected IBlameComponent getBlameComponent(int tracerIndex, final InvocationData data) {
        Object key = getBlameKey(data);
        ABlameComponent result = ABlameComponent.getInstance(key);
        return result;
    }


}
