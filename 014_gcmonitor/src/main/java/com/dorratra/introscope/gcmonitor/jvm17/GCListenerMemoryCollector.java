/*
 * Subscribes to one garbage collector's JMX notifications and turns each collection event into two
 * values: bytes reclaimed from the given heap pools, and whole-heap usage percentage after the
 * event. handleNotification, running on the notifier's thread, adds into an AtomicLong and a
 * RunningLongAverage held in an AtomicReference. publishMetricValues takes and resets both and
 * records them in the agent's accumulators. init must run to register the listener, and
 * turnOffMetrics unregisters it and removes both metrics. A bean that is not a NotificationEmitter
 * gets null accumulators, is never registered, and reports nothing.
 */
package com.dorratra.introscope.gcmonitor.jvm17;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.gcmonitor.instrumentation.Collector;
import com.dorratra.introscope.gcmonitor.instrumentation.CollectorFactory;
import com.dorratra.introscope.gcmonitor.instrumentation.GCStatsUtils;
import com.dorratra.introscope.gcmonitor.ui.Messages;
import com.dorratra.introscope.spec.metric.BadlyFormedNameException;
import com.dorratra.introscope.spec.metric.MetricNotFoundException;
import com.dorratra.math.RunningLongAverage;
import com.dorratra.util.feedback.Module;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

/**
 * @see Collector This collector listens to GC event notifications and reports
 *      two metrics per collector:
 *      <ul>
 *      <li>Memory Reclaimed: sum over the heap pools of (used before GC - used
 *      after GC)</li>
 *      <li>Percentage Heap After GC: average % of heap used after the GC
 *      events</li>
 *      </ul>
 */
public class GCListenerMemoryCollector implements NotificationListener, Collector
{

    /**
     * Logging category passed with every feedback call in this class.
     */
    private static final Module module = new Module("GCMonitor");
    /**
     * Agent shared through CollectorFactory. It supplies the data accumulator factory and the
     * logging feedback.
     */
    private static final IAgent agent = CollectorFactory.agent;

    private final GarbageCollectorMXBean collectorMXBean;
    private final MemoryMXBean memoryMXBean;

    // #########
    // # Metrics ACCUMULATORS
    // #########

    private final AtomicLong reclaimedMemory = new AtomicLong();
    /**
     * Starts with an empty average. After each publish it holds null until the next notification
     * installs a new one, so every interval averages only its own events.
     */
    private final AtomicReference<RunningLongAverage> runningAverageRef = new AtomicReference<RunningLongAverage>(new RunningLongAverage());

    /**
     * Null only when the bean cannot emit notifications. addListener and turnOffMetrics use this
     * null as the flag for an unsupported collector.
     */
    private final ILongIntervalCounterDataAccumulator memoryReclaimedAcc;
    private final IIntegerAverageDataAccumulator percentageHeapAcc;
    /**
     * Supplied by the caller. Only pools named here count toward reclaimed memory, and all other
     * pools in an event are ignored.
     */
    private final Set<String> heapPoolNames;

    // #########
    // # Initialization / Destruction
    // #########

    public GCListenerMemoryCollector(GarbageCollectorMXBean collectorMXBean, Set<String> heapPoolNames)
    {
        this.collectorMXBean = collectorMXBean;
        // The platform memory bean gives the whole-heap usage used for the after-GC percentage.
        this.memoryMXBean = ManagementFactory.getMemoryMXBean();

        this.heapPoolNames = heapPoolNames;

        // Only a NotificationEmitter can deliver GC events, so both accumulators are created only
        // in this case.
        if (this.collectorMXBean instanceof NotificationEmitter)
        {
            final String metricPrefix = GCListenerMemoryCollector.getMetricPrefix(collectorMXBean.getName());
            final DataAccumulatorFactory daf = agent.IAgent_getDataAccumulatorFactory();

            // Metric names are the collector prefix plus a localized label, for example
            // root|collectors|<collector name>: followed by the label.
            this.memoryReclaimedAcc = daf.safeGetLongIntervalCounterDataAccumulator(metricPrefix + GCListenerMemoryCollector.getString("GCMonitorTypeViewer.MemoryReclaimed"));
            this.percentageHeapAcc = daf.safeGetIntegerPercentageDataAccumulator(metricPrefix + GCListenerMemoryCollector.getString("GCMonitorTypeViewer.PercentageAfterGC"));
        }
        else
        {
            agent.IAgent_getModuleFeedback()
                    .debug(module, "Collector '" + collectorMXBean.getName() + "' does not support notifications. " + //$NON-NLS-1$
                            "'Memory Reclaimed' and 'Percentage Heap After GC' metrics won't be reported"); //$NON-NLS-1$

            // Both fields are final, so they must be assigned null here. addListener then returns
            // false for this collector.
            this.memoryReclaimedAcc = null;
            this.percentageHeapAcc = null;
        }
    }

    // #########
    // #
    // #########

    @Override
    public boolean init()
    {
        // Returns true only when the listener was actually registered with the collector bean.
        return addListener();
    }

    /**
     * Add listener to collector notification.
     */
    protected boolean addListener()
    {
        if (this.memoryReclaimedAcc != null)
        {
            try
            {
                agent.IAgent_getModuleFeedback().debug(module, "Adding GC event notification listener with Collector '" + collectorMXBean.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
                final NotificationEmitter notifier = (NotificationEmitter) this.collectorMXBean;
                // No filter is given, so every notification from the bean arrives here.
                // handleNotification keeps only GC notifications.
                notifier.addNotificationListener(this, null, null);
                return true;
            }
            catch (final Exception e)
            {
                agent.IAgent_getModuleFeedback().error(module, "Unable to add GC event notification listener", e); //$NON-NLS-1$
                return false;
            }
        }
        return false;
    }

    /**
     * Remove listener from collector notification.
     */
    protected void removeListener()
    {
        try
        {
            agent.IAgent_getModuleFeedback().debug(module, "Removing GC event notification listener from Collector '" + collectorMXBean.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            final NotificationEmitter notifier = (NotificationEmitter) this.collectorMXBean;
            // For a bean that is not an emitter, the cast throws. A listener that was never added
            // also makes removal throw. Both cases are caught below and logged as errors.
            notifier.removeNotificationListener(this);
        }
        catch (final Exception e)
        {
            agent.IAgent_getModuleFeedback().error(module, "Unable to remove GC event notification listener", e); //$NON-NLS-1$
        }
    }

    // #########
    // # Data Accumulation / publication
    // #########

    /**
     * Collector API: Handle the metric accumulation
     * 
     * @see Collector#publishMetricValues()
     */
    @Override
    public void publishMetricValues()
    {
        // get reclaimed and reset
        long memory = this.reclaimedMemory.getAndSet(0);
        // Only a positive total is recorded, so an interval with no reclaimed memory adds no data
        // point.
        if (memory > 0)
        {
            this.memoryReclaimedAcc.ILongAggregatingDataAccumulator_recordDataPoint(memory);
        }

        // get percentageHeap and reset
        final RunningLongAverage currentAvg = this.runningAverageRef.getAndSet(null);
        // getAndSet(null) takes the average away from the notification side. The next event starts
        // a fresh one, so the value reported here covers only events since the last publish. It is
        // null when no event arrived in between.
        if (currentAvg != null && currentAvg.getCount() > 0)
        {
            // The cast drops the fraction, so an average of 42.8 is recorded as 42.
            this.percentageHeapAcc.IIntegerAggregatingDataAccumulator_recordDataPoint((int) currentAvg.getSafeAverage());
        }

    }

    // #########
    // # Notification Handler
    // #########

    @Override
    public void handleNotification(Notification notification, Object handback)
    {
        if (notification.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION))
        {
            // The notification's user data is the open-type CompositeData form, which from()
            // converts into typed GC info.
            final GarbageCollectionNotificationInfo notice = GarbageCollectionNotificationInfo.from((CompositeData) notification.getUserData());
            // The log levels are read once per event, so the trace and debug checks below stay
            // consistent within one notification.
            final boolean traceEnabled = agent.IAgent_getModuleFeedback().isTraceEnabled(module);
            final boolean debugEnabled = agent.IAgent_getModuleFeedback().isDebugEnabled(module);

            if (debugEnabled)
            {
                agent.IAgent_getModuleFeedback().debug(module, "Received GC event notification:" + toString(notice)); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // retrieve memory before
            final Map<String, MemoryUsage> before = notice.getGcInfo().getMemoryUsageBeforeGc();

            // compute reclaimed memory = (used before - used after)
            long reclaimed = 0;

            if (traceEnabled)
            {
                agent.IAgent_getModuleFeedback().trace(module, "Memory usage before GC event: " + before); //$NON-NLS-1$
                agent.IAgent_getModuleFeedback().trace(module, "Memory usage after GC event: "  //$NON-NLS-1$
                        + notice.getGcInfo().getMemoryUsageAfterGc());
            }

            // For example, pool A going from 500 to 200 bytes and pool B going from 100 to 150
            // gives 300 + (-50) = 250 reclaimed.
            for (final Map.Entry<String, MemoryUsage> entry : notice.getGcInfo()
                    .getMemoryUsageAfterGc().entrySet())
            {
                if (this.heapPoolNames.contains(entry.getKey()))
                {
                    // The difference is negative when a pool holds more after the collection than
                    // before, and that lowers the total.
                    long diff = before.get(entry.getKey()).getUsed() - entry.getValue().getUsed();
                    reclaimed += diff;

                    if (traceEnabled)
                    {
                        agent.IAgent_getModuleFeedback().trace(module, "Memory difference for pool " + entry.getKey() + " = " + diff + " (bytes)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    }
                }
            }

            if (debugEnabled)
            {
                agent.IAgent_getModuleFeedback().debug(module, "Total memory reclaimed: " + " " + reclaimed + " (bytes)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            // Zero or negative totals are dropped, so the counter only ever grows between
            // publishes.
            if (reclaimed > 0)
            {
                // The sum accumulates across events until publishMetricValues reads it and resets
                // it to 0.
                this.reclaimedMemory.addAndGet(reclaimed);
            }

            // GCStatsUtils divides used by max, or by committed when max is not positive, and
            // clamps the result to 0..100. For example, 750 of 1000 gives 75.
            final int per = GCStatsUtils.getPercentageOfMemoryUsed(this.memoryMXBean.getHeapMemoryUsage());
            // Takes the average out of the reference, adds the new value and puts it back. A fresh
            // average is started when the publisher has just claimed the previous one.
            RunningLongAverage ra = this.runningAverageRef.getAndSet(null);
            if (ra == null)
            {
                ra = new RunningLongAverage();
            }
    
            ra.combineValue(per);
            this.runningAverageRef.set(ra);
        }
    }

    // #########
    // # Helpers
    // #########

    private static String getMetricPrefix(String gcAlgorithmName)
    {
        final String rootNode = getString("GCMonitorTypeViewer.RootNode"); //$NON-NLS-1$
        // Produces root node, collectors node and collector name joined by "|" and ending in ":".
        // The metric labels are appended to this.
        return rootNode + "|" + getString("GCMonitorTypeViewer.CollectorsNode") + "|" + gcAlgorithmName + ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Remove the listener and the published metrics.
     * 
     * @param factory
     */
    @Override
    public void turnOffMetrics(DataAccumulatorFactory factory) throws com.dorratra.introscope.gcmonitor.instrumentation.ApplicationException
    {
        // try to remove listener from collector
        removeListener();

        // Metrics exist only for a notification-capable collector, so otherwise the list stays
        // empty and nothing is removed.
        final ArrayList<String> metricsTobeRemoved = new ArrayList<String>();
        if (this.memoryReclaimedAcc != null)
        {
            // The attribute URL of each accumulator's metric is the name that the factory's
            // removeMetric receives.
            metricsTobeRemoved.add(this.memoryReclaimedAcc.IDataAccumulator_getMetric().getAttributeURL());
            metricsTobeRemoved.add(this.percentageHeapAcc.IDataAccumulator_getMetric().getAttributeURL());
        }

        Iterator<String> iter = metricsTobeRemoved.iterator();

        while (iter.hasNext())
        {
            String metric = iter.next();
            try
            {
                // The first failure aborts the loop, and the listener has already been removed
                // before any metric is.
                factory.removeMetric(metric);
            }
            catch (BadlyFormedNameException e)
            {
                throw new com.dorratra.introscope.gcmonitor.instrumentation.ApplicationException(e);
            }
            catch (MetricNotFoundException e)
            {
                throw new com.dorratra.introscope.gcmonitor.instrumentation.ApplicationException(e);
            }
        }
    }

    private static String getString(String key)
    {
        return Messages.getString(key);
    }

    /**
     * Builds a one-line description of the event for debug logging only.
     */
    private String toString(GarbageCollectionNotificationInfo notification)
    {
        final StringBuilder b = new StringBuilder();
        b.append("[name = "); //$NON-NLS-1$
        b.append(notification.getGcName());
        b.append(", action = "); //$NON-NLS-1$
        b.append(notification.getGcAction());
        b.append(", cause = "); //$NON-NLS-1$
        b.append(notification.getGcCause());
        b.append(", gcInfo = "); //$NON-NLS-1$
        b.append(toString(notification.getGcInfo()));
        b.append("]"); //$NON-NLS-1$

        return b.toString();
    }

    /**
     * Formats the id, start time, end time and duration of the collection as reported by GcInfo.
     */
    private String toString(GcInfo info)
    {
        final StringBuilder b = new StringBuilder();
        b.append("(id = "); //$NON-NLS-1$
        b.append(info.getId());
        b.append(", startTime ="); //$NON-NLS-1$
        b.append(info.getStartTime());
        b.append(", endTime = "); //$NON-NLS-1$
        b.append(info.getEndTime());
        b.append(", duration = "); //$NON-NLS-1$
        b.append(info.getDuration());
        b.append(")"); //$NON-NLS-1$

        return b.toString();
    }
}
