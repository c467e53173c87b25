/*
 * Samples the aggregate CPU utilization of one processor from the platform statistics on each
 * poll. The sample is clamped to a whole percentage between 0 and 100 and recorded in an integer
 * percentage accumulator, whose metric the base poller reports. Failures are counted, logged only
 * once they repeat, and cleared by the next success. When the poller is built with an agent, each
 * poll first re-reads a property that can switch sampling off; without an agent, sampling always
 * runs.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

/**
 * Collects CPU utilization percentages as a data poller
 *
 */
public final class AggregateCPUUtilizationPoller extends APlatformStatPoller {
    private final IIntegerAverageDataAccumulator fAccumulator;
    /**
     * The processor index passed to the platform statistics for both sampling and reset.
     */
    private final int fLinearCPUIndex;
    private IModuleFeedbackChannel fFeedback;
    /**
     * Counts the failures since the last successful sample, kept between 0 and
     * kConsecutiveFailureClamp.
     */
    private int fConsecutiveFailures;

    /*
     * Used to read introscope.agent.disablePollingAggregateCPUUtilization, which
     * switches polling off when set to true.
     */
    private IAgent fagent;

    /**
     * Leaves fagent null, so the disable property is never consulted and every poll samples.
     */
    public AggregateCPUUtilizationPoller(
        IModuleFeedbackChannel feedback,
        DataAccumulatorFactory accumulatorFactory,
        IPlatformStatistics platformStats,
        int linearCPUIndex,
        int osProcessorName) {
        super(platformStats);
        fFeedback = feedback;

        fLinearCPUIndex = linearCPUIndex;
        fConsecutiveFailures = 0;

        // Create our data accumulator
        String metricBaseName =
            PlatformStatisticsHandler.constructProcessorSpecificResource(osProcessorName)
                + ":"
                + "Utilization % (aggregate)";

        // The accumulator is named after the processor resource followed by ":Utilization %
        // (aggregate)" and is obtained through the factory's safe getter.
        fAccumulator =
            accumulatorFactory.safeGetIntegerPercentageDataAccumulator(metricBaseName, 64);
    }

    /*
     * Constructor taking the agent, so that polling can be switched off by property.
     */
    public AggregateCPUUtilizationPoller(
        IModuleFeedbackChannel feedback,
        IAgent agent,
        DataAccumulatorFactory accumulatorFactory,
        IPlatformStatistics platformStats,
        int linearCPUIndex,
        int osProcessorName) {
        super(platformStats);
        fFeedback = feedback;
        fagent = agent;

        fLinearCPUIndex = linearCPUIndex;
        fConsecutiveFailures = 0;

        // Create our data accumulator
        String metricBaseName = PlatformStatisticsHandler.constructProcessorSpecificResource(osProcessorName)
                + ":"
                + "Utilization % (aggregate)";

        fAccumulator =
            accumulatorFactory.safeGetIntegerPercentageDataAccumulator(metricBaseName, 64);
    }

    protected AgentMetric getMetric() {
        return fAccumulator.IDataAccumulator_getMetric();
    }
    protected void reset() throws PlatformLibraryException, PlatformStatUnavailableException {
        getPlatformStatistics().IPlatformStatistics_resetAggregateCPUUtilizationForProcessor(fLinearCPUIndex);
    }
    /**
     * Supply zero-timed data points of aggregated non-cpu-specific CPU Utilization metrics to
     * Introscope.
     */
    protected void pollForPlatformStatistic()
        throws PlatformLibraryException, PlatformStatUnavailableException {
        /*
         * Polling is skipped when introscope.agent.disablePollingAggregateCPUUtilization is true.
         */
        boolean disablePollingAggregateCPU = false;
        // The property is read on every poll rather than stored, so each poll uses whatever value
        // the properties hold at that moment.
        if (fagent != null) {
            IndexedProperties props = fagent.IAgent_getIndexedProperties();
            disablePollingAggregateCPU = props.getBooleanProperty("introscope.agent.disablePollingAggregateCPUUtilization");
        }
        
        if (!disablePollingAggregateCPU) {
            try {
                // Get - output - data
                double value =
                    getPlatformStatistics().IPlatformStatistics_getAggregateCPUUtilizationForProcessor(fLinearCPUIndex);
    
                // Record - input - data
                int intPercentage = (int) value;
                // The cast truncates toward zero before clamping: 123.7 becomes 123 and then 100,
                // -0.5 becomes 0, and -3.2 becomes -3 and then 0.
                if (intPercentage > 100) {
                    intPercentage = 100;
                } else if (intPercentage < 0) {
                    intPercentage = 0;
                }
                fAccumulator.IIntegerAggregatingDataAccumulator_recordDataPoint(intPercentage);
    
                // Reset consecutive failures on success.
                fConsecutiveFailures = 0;
            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown so that stopping the thread still works. Every other
                // failure, including the declared platform exceptions, ends here and never reaches
                // the base poller.
                throw td;
            } catch (Throwable t) {
                try {
                    // The counter stops at 50. Errors are therefore logged on the fifth through
                    // the fiftieth consecutive failure, 46 messages, and then nothing is logged
                    // until a success resets the counter to zero.
                    if (fConsecutiveFailures < kConsecutiveFailureClamp) {
                        fConsecutiveFailures++;
                        if (fConsecutiveFailures >= 5) {
                            fFeedback.error("An error occurred polling for platform data");
                            fFeedback.verbose(t);
                        }
                    }
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable t2) {
                    // swallow
                }
            }
        }
    }

    private static final int kConsecutiveFailureClamp = 50;
}
