/*
 * Optional logging for queue implementations, with three independent reports: queue growth, queue
 * shrinkage and dropped tasks. Each report is off until configured through
 * IExecutionQueue_setQueueDebuggingFeature, which picks the feature by its key and ignores unknown
 * keys. The protected hooks logGrowth, logShrink and logDroppedCommand take the current size or a
 * dropped task. A report reaches the feedback channel only when the size or drop count is a
 * multiple of the configured interval.
 */
package com.dorratra.util.concurrent;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

public class DebuggableQueue
{
    private static final int kDefaultLogDropInterval = 250;
    private static final int kDefaultLogGrowthInterval = 250;
    private static final int kDefaultLogShrinkInterval = 250;
    
    private IModuleFeedbackChannel fFeedback;
    protected String fQueueName;
    
    private int fDropCount;
    private boolean fLogDropsEnabled;
    private int fLogDropsInterval;
    private String fLogDropsMessage;

    private boolean fLogGrowthEnabled;
    private int fLogGrowthLastReportedSize;
    private int fLogGrowthInterval;
    private String fLogGrowthMessage;

    private boolean fLogShrinkEnabled;
    private int fLogShrinkInterval;
    private String fLogShrinkMessage;
    private int fLogShrinkLastReportedSize;
    
    protected DebuggableQueue(String queueName, IModuleFeedbackChannel feedback)
    {
        fFeedback = feedback;
        fQueueName = queueName;

        fLogDropsEnabled = false;
        fLogDropsInterval = kDefaultLogDropInterval;
        fDropCount = 0;

        fLogGrowthEnabled = false;
        // -1 is never a real size, so the first size that lands on a multiple of the interval is
        // reported.
        fLogGrowthLastReportedSize = -1;
        // The zero interval is never used as a divisor while the feature is off, because logGrowth
        // and logShrink test the enabled flag first.
        fLogGrowthInterval = 0;

        fLogShrinkEnabled = false;
        fLogShrinkInterval = 0;
        fLogShrinkLastReportedSize = -1;
    }

    public synchronized void setName(String name)
    {
        fQueueName = name;
    }

    public void IExecutionQueue_setQueueDebuggingFeature(String whichFeature, String logMessage, Object parameter)
    {
        if (whichFeature.equals(IExecutionQueue.kQueueLogDrops))
        {
            setLogDrops(logMessage, parameter);
        }
        else if (whichFeature.equals(IExecutionQueue.kQueueLogGrowth))
        {
            setLogGrowth(logMessage, parameter);
        }
        else if (whichFeature.equals(IExecutionQueue.kQueueLogShrink))
        {
            setLogShrink(logMessage, parameter);
        }
    }

    private synchronized void setLogGrowth(String message, Object parameter)
    {
        // The parameter must be an Integer; null or another type throws from the cast or unboxing
        // before any state changes.
        int growthInterval = ((Integer)parameter).intValue();
        fLogGrowthEnabled = true;
        if (message == null)
        {
            fLogGrowthMessage = "growth interval: ";
        }
        else
        {
            fLogGrowthMessage = message;
        }
        // 0 selects the default, so configuring 0 logs every 250 items.
        if (growthInterval == 0)
        {
            fLogGrowthInterval = kDefaultLogGrowthInterval;
        }
        else
        {
            fLogGrowthInterval = growthInterval;
        }
        fFeedback.info(fQueueName + " configured \"" + fLogGrowthMessage + "\" to " + fLogGrowthInterval);
    }

    private synchronized void setLogShrink(String message, Object parameter)
    {
        int shrinkInterval = ((Integer)parameter).intValue();
        fLogShrinkEnabled = true;
        if (message == null)
        {
            fLogShrinkMessage = "shrink interval: ";
        }
        else
        {
            fLogShrinkMessage = message;
        }
        if (shrinkInterval == 0)
        {
            fLogShrinkInterval = kDefaultLogShrinkInterval;
        }
        else
        {
            fLogShrinkInterval = shrinkInterval;
        }
        fFeedback.info(fQueueName + " configured \"" + fLogShrinkMessage + "\" to " + fLogShrinkInterval);
    }

    private synchronized void setLogDrops(String message, Object parameter)
    {
        int dropInterval = ((Integer)parameter).intValue();
        fLogDropsEnabled = true;
        if (message == null)
        {
            fLogDropsMessage = "drop total: ";
        }
        else
        {
            fLogDropsMessage = message;
        }
        if (dropInterval == 0)
        {
            fLogDropsInterval = kDefaultLogDropInterval;
        }
        else
        {
            fLogDropsInterval = dropInterval;
        }
        fFeedback.info(fQueueName + " configured \"" + fLogDropsMessage + "\" to " + fLogDropsInterval);
    }

    protected void logGrowth(int queueSize)
    {
        // The last-reported check stops repeats while the size stays on a multiple: with interval
        // 250, a size of 500 seen several times in a row is reported once.
        if (fLogGrowthEnabled && queueSize % fLogGrowthInterval == 0 && queueSize != fLogGrowthLastReportedSize)
        {
            fLogGrowthLastReportedSize = queueSize;
            fFeedback.info(fQueueName + " " + fLogGrowthMessage + " " + queueSize);
        }
    }

    protected void logShrink(int queueSize)
    {
        if (fLogShrinkEnabled)
        {
            int currentSize = queueSize;
            if (currentSize % fLogShrinkInterval == 0 && currentSize != fLogShrinkLastReportedSize)
            {
                fLogShrinkLastReportedSize = currentSize;
                fFeedback.info(fQueueName + " " + fLogShrinkMessage + " " + currentSize);
            }
            // Reaching empty resets the growth marker, so after the queue drains, a later rise to
            // an already reported size such as 250 is reported again.
            if (currentSize == 0)
            {
                fLogGrowthLastReportedSize = 0;
            }
        }
    }

    protected final void logDroppedCommand(Runnable command)
    {
        // Drops are counted even while logging is off, so once enabled the reported total includes
        // earlier drops; with interval 250, reports come at 250, 500 and so on.
        fDropCount++;
        if (fLogDropsEnabled && fDropCount % fLogDropsInterval == 0)
        {
            fFeedback.info(fQueueName + " " + fLogDropsMessage + " " + fDropCount);
        }
    }
}
