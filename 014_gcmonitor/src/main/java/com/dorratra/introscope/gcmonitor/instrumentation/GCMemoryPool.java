/*
 * Reads one JVM memory pool's usage from its MemoryPoolMXBean and publishes its type, used,
 * committed, maximum and percentage-of-maximum values through the shared MetricPublisher. The
 * constructor gets the publisher and, for a non-null bean, builds the metric names once from the
 * pool name and localized labels. Each publishMetricValues call takes a fresh reading and records
 * every name it publishes in fMetricNames. turnOffMetrics later removes exactly those recorded
 * names from a DataAccumulatorFactory.
 */
package com.dorratra.introscope.gcmonitor.instrumentation;

import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisher;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisherFactory;
import com.dorratra.introscope.gcmonitor.ui.Messages;
import com.dorratra.introscope.spec.metric.BadlyFormedNameException;
import com.dorratra.introscope.spec.metric.MetricNotFoundException;

import java.lang.management.MemoryPoolMXBean;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Collector class to collect and publish the memory pool metrics
 * 
 * 
 */
public class GCMemoryPool
{
    /**
     * Set by initPublisher, which the constructor calls, so a subclass overriding initPublisher
     * controls which publisher is used.
     */
    protected MetricPublisher metricPublisher = null;
    private MemoryPoolMXBean fMemoryPoolMXBean;
    private String memoryTypeName;
    private String memoryType;
    private String spaceUsedName;
    private String currCapacityName;
    private String maxCapacityName;
    /**
     * Starts as an empty string, while the other metric names stay null until init runs.
     */
    private String percentageMaxCapacityName = "";
    /**
     * These four values hold the reading from the most recent publishMetricValues call.
     */
    private long spaceUsed;
    private long currCapacity;
    private long maxCapacity;
    private long percentageMaxCapacity;

    /**
     * Holds each metric name published so far, without duplicates. It is created by init and read
     * by turnOffMetrics to know what to remove.
     */
    private ArrayList<String> fMetricNames = null;

    /**
     * GCMemoryPool Constructor initializes the metric publisher and, for a
     * non-null bean, the metric names.
     * 
     * @param imb
     */
    public GCMemoryPool(MemoryPoolMXBean imb)
    {
        // The publisher is fetched before the null check, so it exists even when the bean is null
        // and no metrics are built.
        initPublisher();
        if (imb != null)
        {
            fMemoryPoolMXBean = imb;
            // init must run after the field is assigned, because generateMetricPath reads the pool
            // name from the bean.
            init();
        }
    }

    /**
     * Initialize and create the memory pool metric names.
     */
    protected void init()
    {
        // For example, a pool named "Eden Space" yields root node, memory-pools node and "Eden
        // Space" joined by "|" and ending in ":". Each label is appended to that prefix.
        String metricPath = generateMetricPath();
        memoryTypeName = metricPath + Messages.getString("GCMonitorTypeViewer.memoryType");
        spaceUsedName = metricPath + Messages.getString("GCMonitorTypeViewer.SpaceUsed");
        currCapacityName = metricPath + Messages.getString("GCMonitorTypeViewer.CurrentCapacity");
        maxCapacityName = metricPath + Messages.getString("GCMonitorTypeViewer.MaximumCapacity");
        percentageMaxCapacityName = metricPath + Messages.getString("GCMonitorTypeViewer.PercentageCapacity");

        if (fMemoryPoolMXBean != null)
        {
            // This is the name of the MemoryType constant, HEAP or NON_HEAP.
            memoryType = fMemoryPoolMXBean.getType().name();
        }
        fMetricNames = new ArrayList<String>();
    }

    /**
     * publish the metric values.
     */
    public void publishMetricValues()
    {
        if (fMemoryPoolMXBean != null)
        {
            boolean reportCapacityMetrics = true;
            int percentageMax = 0;
            // Each getUsage() call returns a separate snapshot, so used, committed and max can
            // come from slightly different moments.
            spaceUsed = fMemoryPoolMXBean.getUsage().getUsed();
            currCapacity = fMemoryPoolMXBean.getUsage().getCommitted();
            maxCapacity = fMemoryPoolMXBean.getUsage().getMax();
            // For example, 300 MB used with a 1000 MB max gives 30. When max is -1, the result is
            // negative and only the unlimited branch follows, which ignores it.
            percentageMaxCapacity = Math.round((spaceUsed * 100.0) / maxCapacity);
            // MemoryUsage reports -1 as the maximum when no maximum is defined.
            reportCapacityMetrics = (maxCapacity == -1 ? false : true);

            // Each publish is followed by a contains check, so repeated calls to this method add
            // every name to fMetricNames only once.
            metricPublisher.publish(memoryTypeName, memoryType);
            if (!fMetricNames.contains(memoryTypeName))
            {
                fMetricNames.add(memoryTypeName);
            }
            metricPublisher.publish(spaceUsedName, spaceUsed);
            if (!fMetricNames.contains(spaceUsedName))
            {
                fMetricNames.add(spaceUsedName);
            }
            metricPublisher.publish(currCapacityName, currCapacity);
            if (!fMetricNames.contains(currCapacityName))
            {
                fMetricNames.add(currCapacityName);
            }

            if (reportCapacityMetrics)
            {
                // Clamps the value to 0..100. For example, used above max would round to more than
                // 100 and is reported as 100.
                percentageMax = (int) percentageMaxCapacity;
                if (percentageMax > 100)
                    percentageMax = 100;
                else if (percentageMax < 0)
                    percentageMax = 0;

                metricPublisher.publish(maxCapacityName, maxCapacity);
                if (!fMetricNames.contains(maxCapacityName))
                {
                    fMetricNames.add(maxCapacityName);
                }
                metricPublisher.publish(percentageMaxCapacityName, percentageMax);
                if (!fMetricNames.contains(percentageMaxCapacityName))
                {
                    fMetricNames.add(percentageMaxCapacityName);
                }
            }
            else
            {
                // With no defined maximum, localized text is published instead of a number. The
                // percentage goes out as 0 because percentageMax keeps its initial value.
                metricPublisher.publish(maxCapacityName, Messages.getString("GCMonitorMetricValue.Unlimited"));
                if (!fMetricNames.contains(maxCapacityName))
                {
                    fMetricNames.add(maxCapacityName);
                }
                metricPublisher.publish(percentageMaxCapacityName, percentageMax);
                if (!fMetricNames.contains(percentageMaxCapacityName))
                {
                    fMetricNames.add(percentageMaxCapacityName);
                }
            }
        }
    }

    /**
     * Returns the metric paths.
     */
    private String generateMetricPath()
    {
        String metricName = "";
        String rootNode = Messages.getString("GCMonitorTypeViewer.RootNode");

        // Joins the root node, the memory-pools node and the pool's name with "|" and appends ":".
        // The labels then follow directly after the colon.
        metricName = rootNode + "|" + Messages.getString("GCMonitorTypeViewer.MemoryPoolsNode") +
                "|" + fMemoryPoolMXBean.getName() + ":";
        return metricName;
    }

    /**
     * Remove the published metrics.
     * 
     * @param factory
     */
    public void turnOffMetrics(DataAccumulatorFactory factory) throws com.dorratra.introscope.gcmonitor.instrumentation.ApplicationException
    {
        // The names are copied first so that removing entries from fMetricNames inside the loop
        // does not disturb the iterator being walked.
        ArrayList<String> metricsTobeRemoved = new ArrayList<String>();
        Iterator<String> iterator = fMetricNames.iterator();
        while (iterator.hasNext())
        {
            String metricName = iterator.next();
            metricsTobeRemoved.add(metricName);
        }
        Iterator<String> iter = metricsTobeRemoved.iterator();
        while (iter.hasNext())
        {
            String metric = iter.next();
            try
            {
                // A name leaves fMetricNames only after the factory removal succeeds. The first
                // failure aborts the loop, so that name and any later names stay listed for
                // another attempt.
                factory.removeMetric(metric);
                fMetricNames.remove(metric);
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

    protected String getString(String key)
    {
        return Messages.getString(key);
    }

    protected void initPublisher()
    {
        metricPublisher = MetricPublisherFactory.getInstance().getMetricPublisher();
    }

    /**
     * Counts the names published so far. This stays 0 until the first publishMetricValues call.
     */
    protected int getMetricNamesSize()
    {
        return fMetricNames.size();
    }

    public String getMemoryType()
    {
        return memoryType;
    }
}
