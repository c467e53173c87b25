// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.util.properties.AttributeListing;

/** A tracer with one metric: its accumulator is made once from the formatted name (parameter "blame" adds it to the blame stack). */
public abstract class ASingleMetricTracerFactory extends ASingleInstanceTracerFactory {
    private IDataAccumulator fAccumulator;

    public ASingleMetricTracerFactory(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    protected abstract IDataAccumulator createDataAccumulator(String formattedMetricName);

    protected synchronized IDataAccumulator getDataAccumulator(InvocationData data) {
        if (fAccumulator == null) {
            fAccumulator = createDataAccumulator(formatParameterizedName(data));
        }
        return fAccumulator;
    }

    private boolean isBlameEnabled() { return "true".equals(getParameter("blame")); }

    protected void addToBlameStackIfEnabled(InvocationData data) {
        if (isBlameEnabled()) {
            BlameStackFeatureBlameStack.current().push(formatParameterizedName(data));
        }
    }

    protected BlameStackSnapshot removeFromBlameStackIfEnabledAndReturnSnapshot(InvocationData data) {
        if (isBlameEnabled()) {
            BlameStackFeatureBlameStack.current().pop();
        }
        return BlameStackSnapshot.kEmptyBlameStackSnapshot;
    }
}
