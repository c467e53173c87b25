// Stand-in for the agent runtime's bytecode compiler: the registry of aggregate tracer plugins.
package com.dorratra.diagnos.cmp.tracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodTracerAggregatorPluginFactory {

    private static final Map<String, DGAggregateMethodTracer> AGGREGATORS = new ConcurrentHashMap<String, DGAggregateMethodTracer>();

    public static void addAggregator(String name, DGAggregateMethodTracer aggregator) {
        AGGREGATORS.put(name, aggregator);
    }
}
