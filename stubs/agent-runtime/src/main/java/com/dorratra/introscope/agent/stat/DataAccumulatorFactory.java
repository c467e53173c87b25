// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.stat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.connection.IAgentMetricCalculatorService;
import com.dorratra.introscope.spec.metric.AgentMetricData;
import com.dorratra.introscope.spec.metric.BadlyFormedNameException;
import com.dorratra.introscope.spec.metric.Frequency;
import com.dorratra.introscope.spec.metric.MetricNotFoundException;
import com.dorratra.introscope.stat.gatherer.BlameHandlingGatherer;
import com.dorratra.introscope.stat.gatherer.IntegerAverageGatherer;
import com.dorratra.introscope.stat.gatherer.LongAverageGatherer;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.LongTimeslicedValue;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

/**
 * Hands out metric accumulators; each writes what it records to the agent log. The factory keeps
 * each metric's last value (name to number value or String) for the harvest.
 */
public class DataAccumulatorFactory {
    private static final int kLongIntervalCounter = TypeInquisitor.kLong | TypeInquisitor.kCounter | TypeInquisitor.kInterval;
    private final IAgent fAgent;
    private final Map<String, Object> fValues = new ConcurrentHashMap<String, Object>();

    public DataAccumulatorFactory(IAgent agent) { fAgent = agent; }

    public ILongIntervalCounterDataAccumulator getLongIntervalCounterDataAccumulator(String name) throws ESEException {
        return safeGetLongIntervalCounterDataAccumulator(name);
    }

    public ILongIntervalCounterDataAccumulator safeGetLongIntervalCounterDataAccumulator(final String name) {
        fAgent.IAgent_getMetricRecordingAdministrator().addMetric(name);
        final AtomicLong count = new AtomicLong();
        final AgentMetric metric = new AgentMetric(name, kLongIntervalCounter);
        return new ILongIntervalCounterDataAccumulator() {
            public boolean IDataAccumulator_isShutOff() { return false; }
            public AgentMetric IDataAccumulator_getMetric() { return metric; }
            public void ILongAggregatingDataAccumulator_recordDataPoint(long value) {
                report(name, kLongIntervalCounter, count.addAndGet(value));
            }
            public void ILongIntervalCounterDataAccumulator_addSingleIncident() {
                report(name, kLongIntervalCounter, count.incrementAndGet());
            }
            public void ILongIntervalCounterDataAccumulator_addSingleIncident(BlameStackSnapshot snapshot) {
                ILongIntervalCounterDataAccumulator_addSingleIncident();
            }
            public void forceMetricToExist(BlameStackSnapshot snapshot) {
                report(name, kLongIntervalCounter, count.get());
            }
        };
    }

    public IIntegerAverageDataAccumulator safeGetIntegerAverageDataAccumulator(final String name) {
        fAgent.IAgent_getMetricRecordingAdministrator().addMetric(name);
        final AgentMetric metric = new AgentMetric(name, TypeInquisitor.kInteger | TypeInquisitor.kAverage);
        final AtomicInteger last = new AtomicInteger();
        return new IIntegerAverageDataAccumulator() {
            public boolean IDataAccumulator_isShutOff() { return false; }
            public AgentMetric IDataAccumulator_getMetric() { return metric; }
            public Object IDataAccumulator_getGatherer() { return new BlameHandlingGatherer(new IntegerAverageGatherer(last.get())); }
            public void IIntegerAggregatingDataAccumulator_recordDataPoint(int value) {
                last.set(value);
                report(name, metric.getType(), value);
            }
            public void IIntegerAggregatingDataAccumulator_recordDataPoint(int value, BlameStackSnapshot snapshot) {
                IIntegerAggregatingDataAccumulator_recordDataPoint(value);
            }
        };
    }

    public IIntegerFluctuatingCounterDataAccumulator safeGetIntegerFluctuatingCounterDataAccumulator(final String name) {
        fAgent.IAgent_getMetricRecordingAdministrator().addMetric(name);
        return new IIntegerFluctuatingCounterDataAccumulator() {
            public boolean IDataAccumulator_isShutOff() { return false; }
            public void IIntegerCounterDataAccumulator_setValue(int value) {
                report(name, TypeInquisitor.kInteger | TypeInquisitor.kCounter, value);
            }
        };
    }

    public IStringConstantDataAccumulator safeGetStringConstantDataAccumulator(final String name, final String value) {
        fAgent.IAgent_getMetricRecordingAdministrator().addMetric(name);
        fAgent.IAgent_getModuleFeedback().info("Metric " + name + " = " + value);
        fValues.put(name, value);
        return new IStringConstantDataAccumulator() {
            public boolean IDataAccumulator_isShutOff() { return false; }
            public String IStringConstantDataAccumulator_getStringValue() { return value; }
        };
    }

    /** A percentage (0-100) averaged over the interval; logged like an average. */
    public IIntegerAverageDataAccumulator safeGetIntegerPercentageDataAccumulator(String name, int type) {
        return safeGetIntegerAverageDataAccumulator(name);
    }

    public void safeGetIntegerConstantDataAccumulator(String name, int value) {
        report(name, TypeInquisitor.kInteger | TypeInquisitor.kConstant, value);
    }

    public IIntegerAverageDataAccumulator safeGetIntegerPercentageDataAccumulator(String name) {
        return safeGetIntegerAverageDataAccumulator(name);
    }

    public ILongFluctuatingCounterDataAccumulator safeGetLongFluctuatingCounterDataAccumulator(final String name) {
        fAgent.IAgent_getMetricRecordingAdministrator().addMetric(name);
        final AtomicLong last = new AtomicLong();
        return new ILongFluctuatingCounterDataAccumulator() {
            public boolean IDataAccumulator_isShutOff() { return false; }
            public Object IDataAccumulator_getGatherer() { return new BlameHandlingGatherer(new LongAverageGatherer(last.get())); }
            public void ILongCounterDataAccumulator_setValue(long value) {
                last.set(value);
                report(name, TypeInquisitor.kLong | TypeInquisitor.kCounter, value);
            }
        };
    }

    /** The metric is no longer reported; throws for a name never handed out. */
    public void removeMetric(String name) throws BadlyFormedNameException, MetricNotFoundException {
        if (name == null || name.indexOf(':') < 0) {
            throw new BadlyFormedNameException("Invalid metric name: " + name);
        }
        fValues.remove(name);
        if (!fAgent.IAgent_getMetricRecordingAdministrator().removeMetric(name)) {
            throw new MetricNotFoundException("No metric " + name);
        }
        fAgent.IAgent_getModuleFeedback().info("Metric " + name + " removed");
    }

    /** Removes the number metrics last recorded more than ageInMillis ago, except those the filter excludes. */
    public int removeMetricsOlderThan(long ageInMillis, com.dorratra.introscope.agent.recording.MetricExclusionFilter filter) {
        long oldest = System.currentTimeMillis() - ageInMillis;
        int removed = 0;
        for (Iterator<Map.Entry<String, Object>> i = fValues.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Object> e = i.next();
            if (e.getValue() instanceof IMetricDataValue && ((IMetricDataValue) e.getValue()).getStopTimestampInMillis() < oldest
                    && !filter.isExcluded(e.getKey())) {
                i.remove();
                removed++;
            }
        }
        return removed;
    }

    /** Logs the value and keeps it as the metric's value for the harvest. */
    private void report(String name, int type, long value) {
        fAgent.IAgent_getMetricRecordingAdministrator().addMetric(name);
        long now = System.currentTimeMillis();
        fValues.put(name, (type & TypeInquisitor.kLong) != 0
                ? new LongTimeslicedValue(type, now, now, null, 1, false, value, value, value)
                : new IntegerTimeslicedValue(type, now, now, null, 1, false, (int) value, (int) value, (int) value));
        fAgent.IAgent_getModuleFeedback().info("Metric " + name + " = " + value);
    }

    /**
     * One harvest: the numeric metrics' values go through the calculator (if one is set) and the
     * metrics it calculates are logged.
     */
    public void harvest(IAgentMetricCalculatorService calculator, Frequency frequency) {
        List<AgentMetricData> data = new ArrayList<AgentMetricData>();
        for (Iterator<Map.Entry<String, Object>> i = fValues.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Object> e = i.next();
            if (e.getValue() instanceof IMetricDataValue) {
                IMetricDataValue value = (IMetricDataValue) e.getValue();
                data.add(new AgentMetricData(new AgentMetric(e.getKey(), value.getType()), frequency, value));
            }
        }
        if (calculator == null || data.isEmpty()) {
            return;
        }
        AgentMetricData[] result = calculator.processTimeslice(data.toArray(new AgentMetricData[data.size()]));
        for (int i = 0; result != null && i < result.length; i++) {
            if (!fValues.containsKey(result[i].getAgentMetric().toString())) {
                fAgent.IAgent_getModuleFeedback().info("Calculated metric " + result[i]);
            }
        }
    }

    public AgentMetric safeGetMetricOfType(String name, int type, String errorText) {
        if (name == null) {
            fAgent.IAgent_getModuleFeedback().warn(errorText);
            return null;
        }
        return new AgentMetric(name, type);
    }
}
