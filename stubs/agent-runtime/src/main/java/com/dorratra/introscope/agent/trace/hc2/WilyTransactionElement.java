// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import com.dorratra.introscope.spec.metric.AgentMetric;

/** A blame point's transaction element: its URL and extra metrics. */
public class WilyTransactionElement {
    private final String fUrl;
    private final AgentMetric[] fMetrics;

    public WilyTransactionElement(String url, AgentMetric[] metrics) {
        fUrl = url;
        fMetrics = metrics;
    }

    public String getUrl() { return fUrl; }
}
