/*
 * Lets log writes be queued and written later by a heartbeat, instead of on the caller's thread.
 * addAsyncLoggingToHeartbeat reads two system properties. Under the channel lock it installs one
 * static AsyncLoggingBehavior. It then registers that behavior on the heartbeat, either at once or
 * through a delayed SimpleDelayBehavior, and only then turns off buffering. While the behavior is
 * installed, doLog hands each entry to it as a LogInfo, and each heartbeat run writes the queued
 * entries to the native backend. removeAsyncLoggingFromHeartbeat uninstalls the behavior, flushes
 * what it still holds and unregisters it; the static fields are shared by every instance in the
 * JVM.
 */
package com.dorratra.util.feedback;

import com.dorratra.util.ConfigurationWatcher;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.feedback.backend.NativeFeedbackBackend;
import com.dorratra.util.heartbeat.IRegisteredBehavior;
import com.dorratra.util.heartbeat.ITimestampedRunnable;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.resource.IResource;
import com.dorratra.wilyassert.Assertion;

import java.util.ArrayList;

public class AsynchFeedbackChannel extends ABufferedApplicationFeedbackChannel
{
    /**
	 * Behavior registered on the heartbeat to do asynchronous logging
	 */
    private IRegisteredBehavior fAsyncLoggingBehavior;
    /**
     * Heartbeat that this instance registered the shared behavior on. It is set only when this
     * instance's install succeeds, so removal does nothing on instances that lost the race or had
     * async disabled.
     */
    private IntervalHeartbeat   fAsyncLoggingHeartbeat;

    /**
	 * Property name indicating that async logging should be disabled.
	 */
    public static final String kDisableAsyncLoggingKey = "com.dorratra.introscope.disableAsyncLogging";

    /**
     *   Property name indication another delay in millis at which we should buffer the logging instead of putting it out immediately.
     */
    public static final String kDelayLoggingKey = "com.dorratra.introscope.delayLoggingInMillis";

    /**
     * Interval in milliseconds at which the heartbeat will call the AsyncLoggingBehavior
     */
    private static final int   kLoggingIntervalInMillis = 1000;
    /**
     * A non-null value makes every instance's doLog queue entries instead of writing them. It is
     * set once per install and cleared by removeAsyncLoggingFromHeartbeat.
     */
    private static AsyncLoggingBehavior sAsyncLoggingBehavior = null;

    /**
     *  Controls whether we are doing asynchronous logging or not.
     */
    private static boolean sShouldLogAsync = true;

    public AsynchFeedbackChannel(String application)
    {
        super(application);
    }

    /**
	 * Subclasses can set the delegate scope first.
	 */
    public AsynchFeedbackChannel(String application, String defaultScope)
    {
        super(application, null, defaultScope);
        fAsyncLoggingBehavior = null;
    }

    /**
     * WATCHED CONFIG FILE.
     *
     * @param heartbeat the configuration watcher to register the listener with
     * @param resource the watched file
     */
    public final void setConfiguration(ConfigurationWatcher heartbeat, IResource resource)
    {
        IConfigurationListener helper = new WilyLog4JConfigureAndWatchHelper(resource);
        heartbeat.addConfigurationListener(helper);
    }

    /**
     * Careful calling this method more than once!  Only add one heartbeat.
     * @param heartbeat The heartbeat to which the logging behavior should be added.
     */
    public void addAsyncLoggingToHeartbeat(IntervalHeartbeat heartbeat)
    {
        Assertion.wilyAssert(heartbeat != null);
        // A delay of zero or less means the behavior is registered immediately. For example, a
        // property value of "5000" defers registration and unbuffering by 5000 ms.
        long loggingDelayInMillis = 0; // do not delay

        try
        {
            String newDelay = System.getProperty(kDelayLoggingKey);
            if(newDelay != null)
            {
                loggingDelayInMillis = Long.parseLong(newDelay);
            }
        }
        catch(NumberFormatException nfe)
        {
            // A malformed value leaves the delay at 0, so registration falls through to the
            // immediate path.
            warn("Invalid numeric value for property " + kDelayLoggingKey +
                 ", ignoring");
        }
        catch (Exception e)
        {
            error("setLoggingHeartbeat", e);
        }

        String disableAsyncLoggingStr = null;
        try
        {
            disableAsyncLoggingStr = System.getProperty(kDisableAsyncLoggingKey);
        }
        catch(RuntimeException re)
        {
            error("setLoggingHeartbeat", re);
        }

        // Boolean.valueOf(null) is false, so async stays on when the property is absent; only a
        // case-insensitive "true" turns it off.
        boolean shouldLogAsync = !Boolean.valueOf(disableAsyncLoggingStr).booleanValue();
        // Built outside the lock and simply discarded if another install already happened.
        AsyncLoggingBehavior newBehavior = new AsyncLoggingBehavior();

        synchronized(getFeedbackChannelLock())
        {
            // Any later call, from this or another instance, stops here, so only the first install
            // in the JVM takes effect.
            if (sAsyncLoggingBehavior != null)
            {
                warn("Async Logging Behavior already set.");
                return;
            }

            // When disabled, the static flag makes doLog write directly for all instances, and
            // buffering is left as it was.
            sShouldLogAsync = shouldLogAsync;
            if (!sShouldLogAsync)
            {
                debug("Async Logging Disabled");
                return;
            }

            sAsyncLoggingBehavior = newBehavior;
        }

        fAsyncLoggingHeartbeat = heartbeat;

        // In both branches buffering is turned off only once the async behavior is actually on the
        // heartbeat.
        if(loggingDelayInMillis <= 0)
        {
            doAddAsyncLoggingToHeartbeat(heartbeat);
            setShouldBuffer(false);
        }
        else
        {
            SimpleDelayBehavior delayBehavior = new SimpleDelayBehavior(this, heartbeat);
            // The delay behavior is added with the configured delay as its interval; when it runs
            // it performs the real registration and unbuffering.
            heartbeat.addBehavior(delayBehavior, "Async Logging Delay", true,
                                  loggingDelayInMillis, false, 1);
        }
    }

    private void doAddAsyncLoggingToHeartbeat(IntervalHeartbeat heartbeat)
    {
        // Registers the shared static behavior on this channel's heartbeat every
        // kLoggingIntervalInMillis (1000 ms), unless it was removed during the delay.
        AsyncLoggingBehavior behavior = sAsyncLoggingBehavior;
        if (behavior != null)
        {
            fAsyncLoggingBehavior = fAsyncLoggingHeartbeat.addBehavior(behavior, "Async Logging", true, kLoggingIntervalInMillis, false);
        }
    }

    public void removeAsyncLoggingFromHeartbeat()
    {
        try
        {
            if (fAsyncLoggingHeartbeat != null)
            {
                // Uninstalls the shared behavior so doLog writes directly again, writes any entries
                // still queued in it, then removes the registration.
                AsyncLoggingBehavior behavior;
                synchronized(getFeedbackChannelLock())
                {
                    behavior = sAsyncLoggingBehavior;
                    sAsyncLoggingBehavior = null;
                }
                if (behavior != null)
                {
                    // The flush runs after the static is cleared. Entries logged from now on go
                    // straight to the backend, so none land in a behavior that will no longer run.
                    behavior.ITimestampedRunnable_execute(System.currentTimeMillis());
                }
                // Any failure here, including from the flush above, is swallowed by the Throwable
                // catch below; only ThreadDeath is rethrown.
                fAsyncLoggingHeartbeat.removeBehavior(fAsyncLoggingBehavior);
            }
        }
        catch(ThreadDeath td)
        {
            throw td;
        }
        catch(Throwable t)
        {
            // Ignored; nothing can be done here.
        }
    }

    /*
     * Overriden to provide asynchronous logging
     */
    protected void doLog(SeverityLevel severity, Module module, String line, Throwable t, boolean forceImmediate)
    {
        if(line == null)
        {
            line = "\n";
        }

        Object logger = getActualLogger(module);

        AsyncLoggingBehavior asyncBehavior = sAsyncLoggingBehavior;
        // forceImmediate comes from logImmediate. Such entries are written on the caller's thread
        // while it still holds the channel lock, ahead of anything already queued.
        if (forceImmediate || asyncBehavior == null || !sShouldLogAsync)
        {
            NativeFeedbackBackend.getNativeFeedbackBackend().log(logger, severity, line, t);
        }
        else
        {
            // The queued entry keeps the logger resolved here, so its destination is fixed at call
            // time, not when the heartbeat writes it.
            asyncBehavior.log(logger, severity, line, t);
        }
    }

    /**
	 * Utility class for asynchronous logging.
	 */
    private static class LogInfo
    {
        /**
         * Shared empty array given to toArray so that it returns a correctly typed LogInfo array.
         */
        public static final LogInfo[] kZeroLengthArray = new LogInfo[0];

        private Object        fLogger;
        private SeverityLevel fSeverity;
        private String        fMessage;
        private Throwable     fThrowable;

        public LogInfo(Object logger, SeverityLevel severity, String message, Throwable t)
        {
            fLogger = logger;
            fSeverity = severity;
            fMessage = message;
            fThrowable = t;
        }

        public Object getLogger()
        {
            return fLogger;
        }

        public SeverityLevel getSeverity()
        {
            return fSeverity;
        }

        public String getMessage()
        {
            return fMessage;
        }

        public Throwable getThrowable()
        {
            return fThrowable;
        }
    }

    private static class SimpleDelayBehavior implements ITimestampedRunnable
    {
        private IntervalHeartbeat    fHeartbeat;
        private AsynchFeedbackChannel fParent;

        public SimpleDelayBehavior(AsynchFeedbackChannel parent, IntervalHeartbeat heartbeat)
        {
            fParent = parent;
            fHeartbeat = heartbeat;
        }

        public void ITimestampedRunnable_execute(long nowInMillis)
        {
            fParent.doAddAsyncLoggingToHeartbeat(fHeartbeat);
            // Runs on the heartbeat thread once the delay has elapsed, mirroring the immediate
            // branch of addAsyncLoggingToHeartbeat.
            fParent.setShouldBuffer(false);
        }
    }

    /**
	 * Heartbeat behavior to log messages asynchronously.
	 */
    private static class AsyncLoggingBehavior implements ITimestampedRunnable
    {
        ArrayList fLogs;

        AsyncLoggingBehavior()
        {
            fLogs = new ArrayList();
        }

        public void ITimestampedRunnable_execute(long nowInMillis)
        {
            LogInfo[] logs = null;

            // Entries are copied and cleared under the list lock so that callers of log() are
            // blocked only briefly. Writing happens outside the lock, in the order the entries
            // were added.
            synchronized(fLogs)
            {
                logs = (LogInfo[]) fLogs.toArray(LogInfo.kZeroLengthArray);
                fLogs.clear();
            }

            if (logs == null)
            {
                return;
            }

            for (int i = 0; i < logs.length; i++)
            {
                NativeFeedbackBackend.getNativeFeedbackBackend().log(logs[i].getLogger(),
                                                                            logs[i].getSeverity(),
                                                                            logs[i].getMessage(),
                                                                            logs[i].getThrowable());
            }
        }

        public void log(Object logger, SeverityLevel severity, String message, Throwable t)
        {
            // Every queued entry must carry a resolved logger, because the flush passes it to the
            // backend unchecked.
            Assertion.wilyAssert(logger != null, "null logger in AsyncLoggingBehavior.log");
            LogInfo info = new LogInfo(logger, severity, message, t);
            synchronized(fLogs)
            {
                fLogs.add(info);
            }
        }
    }
}
