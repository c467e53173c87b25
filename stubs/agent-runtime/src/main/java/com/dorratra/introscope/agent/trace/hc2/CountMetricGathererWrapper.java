// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import com.dorratra.introscope.agent.trace.cas.ISharedElement;

/** Gathers count values for one metric (reset each interval or not). */
public class CountMetricGathererWrapper implements ISharedElement {
    private final boolean fReset;

    private CountMetricGathererWrapper(boolean reset) { fReset = reset; }

    public static CountMetricGathererWrapper getFactory(boolean reset) { return new CountMetricGathererWrapper(reset); }
}
