/*
 * Samples one processor's aggregate CPU utilization on each poll, clamps it to 0 to 100 and
 * records it in an integer percentage accumulator. The statistic is queried by the linear CPU
 * index, while the metric name is built from the OS index. Errors other than ThreadDeath are
 * caught here and logged. Logging is limited to a run of consecutive failures, and the count
 * restarts after a success.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

public final class AggregateCPUUtilizationPoller
    extends
        APlatformStatPoller
{

    public AggregateCPUUtilizationPoller(IModuleFeedbackChannel feedback, DataAccumulatorFactory factory, IPlatformStatistics platformStats, int index, int realOSIndex)
    {
        super(platformStats);
        fFeedback = feedback;
        fLinearCPUIndex = index;
        fConsecutiveFailures = 0;
        // The metric name is the processor resource for realOSIndex followed by ":Utilization %
        // (aggregate)".
        String aggregateMetricName = PlatformStatisticsHandler.constructProcessorSpecificResource(realOSIndex) + ":Utilization % (aggregate)";
        fAccumulator = factory.safeGetIntegerPercentageDataAccumulator(aggregateMetricName, 64);
    }

    protected AgentMetric getMetric()
    {
        return fAccumulator.IDataAccumulator_getMetric();
    }

    protected void reset()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException
    {
        getPlatformStatistics().IPlatformStatistics_resetAggregateCPUUtilizationForProcessor(fLinearCPUIndex);
    }

    /**
     * The cast truncates toward zero before clamping. For example, 123.7 becomes 123 and then 100,
     * and -3.2 becomes -3 and then 0.
     */
    protected void pollForPlatformStatistic()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException
    {
        try
        {
            double value = getPlatformStatistics().IPlatformStatistics_getAggregateCPUUtilizationForProcessor(fLinearCPUIndex);
            int value_d = (int) value;

            if (value_d > 100)
                value_d = 100;
            else if (value_d < 0)
                value_d = 0;
            fAccumulator.IIntegerAggregatingDataAccumulator_recordDataPoint(value_d);

            // A successful sample resets the failure count, so logging resumes if a later run of
            // failures begins.
            fConsecutiveFailures = 0;
        }
        catch (ThreadDeath td)
        {
            // ThreadDeath is rethrown so the thread can still be stopped, since the Throwable
            // handler below would otherwise swallow it.
            throw td;
        }
        catch (Throwable t)
        {
            try
            {
                // Only the first 50 failures in a row are logged, and later ones are dropped
                // silently until a poll succeeds.
                if (fConsecutiveFailures < 50)
                {
                    fConsecutiveFailures++;
                    fFeedback.error("An error occurred polling for platform data");
                    fFeedback.verbose(t);
                }
            }
            catch (ThreadDeath t2)
            {
                throw t2;
            }
            catch (Throwable t3)
            {
            }
        }
    }

    private final IIntegerAverageDataAccumulator fAccumulator;

    private final int fLinearCPUIndex;

    private IModuleFeedbackChannel fFeedback;

    private int fConsecutiveFailures;

    private static final int kConsecutiveFailureClamp = 50;
}
