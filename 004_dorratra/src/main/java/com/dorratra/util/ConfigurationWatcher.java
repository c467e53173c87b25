package com.dorratra.util;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.heartbeat.ITimestampedRunnable;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.resource.IResource;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Watches a properties resource from a heartbeat behavior. When its contents change, the new
 * properties go first through each tweaker (which may rewrite them), then to each listener.
 * A listener added later is handed the current properties at once.
 */
public class ConfigurationWatcher implements ITimestampedRunnable
{
    /**
     * The resource is checked every 5 s (5000 ms).
     */
    public static final long kCheckPeriodInMillis = 5000;

    private final IResource fResource;
    private final IModuleFeedbackChannel fFeedback;
    private final ArrayList fTweakers = new ArrayList();
    private final ArrayList fListeners = new ArrayList();
    /** The text as last read, so an unchanged resource is not passed on again. */
    private IndexedProperties fLastRead;
    /**
     * These are the properties as the tweakers left them, handed to late listeners. They are a
     * separate copy from fLastRead, so tweaker edits do not disturb change detection.
     */
    private IndexedProperties fCurrent;

    public ConfigurationWatcher(IntervalHeartbeat heartbeat, IResource resource, IModuleFeedbackChannel feedback)
    {
        fResource = resource;
        fFeedback = feedback;
        // The resource is read once here, so the first check passes on only a real change. If the
        // read fails, both fields stay null.
        fLastRead = readResource();
        fCurrent = copy(fLastRead);
        if (heartbeat != null)
        {
            heartbeat.addBehavior(this, "Configuration Watcher", true, kCheckPeriodInMillis, false);
        }
    }

    public synchronized void addConfigurationTweaker(IConfigurationListener tweaker)
    {
        fTweakers.add(tweaker);
    }

    /**
     * The listener is added and the current properties taken under the lock. onChange runs outside
     * it, so a listener does not hold the watcher's lock.
     */
    public void addConfigurationListener(IConfigurationListener listener)
    {
        IndexedProperties current;
        synchronized (this)
        {
            fListeners.add(listener);
            current = fCurrent;
        }
        // Nothing is sent while the resource has never been read.
        if (current != null)
        {
            listener.onChange(current);
        }
    }

    public void ITimestampedRunnable_execute(long systemClockTime)
    {
        checkForChangeNow();
    }

    /**
     * Reads the resource now and passes it on if its contents differ from the last read.
     */
    public void checkForChangeNow()
    {
        IndexedProperties read = readResource();
        synchronized (this)
        {
            // A failed read keeps the previous configuration. The comparison is with the raw text,
            // not the tweaked copy.
            if (read == null || read.equals(fLastRead))
                return;
        }
        notifyChange(read);
    }

    /**
     * Reads the resource and passes it on even when it has not changed, so that tweakers can apply
     * a changed state of their own.
     */
    public void reloadConfig()
    {
        IndexedProperties read = readResource();
        if (read != null)
        {
            notifyChange(read);
        }
    }

    private void notifyChange(IndexedProperties read)
    {
        IConfigurationListener[] tweakers;
        IConfigurationListener[] listeners;
        // Tweakers get a copy, so fLastRead stays exactly as read.
        IndexedProperties props = copy(read);
        synchronized (this)
        {
            fLastRead = read;
            // These snapshots let the callbacks run without the lock. Tweakers or listeners added
            // meanwhile miss this round.
            tweakers = (IConfigurationListener[]) fTweakers.toArray(new IConfigurationListener[fTweakers.size()]);
            listeners = (IConfigurationListener[]) fListeners.toArray(new IConfigurationListener[fListeners.size()]);
        }
        for (int i = 0; i < tweakers.length; i++)
        {
            // An exception from a tweaker is not caught. It ends the round before fCurrent changes
            // and before any listener is told.
            tweakers[i].onChange(props);
        }
        synchronized (this)
        {
            // fCurrent is set only after the tweakers, so a listener added later gets the tweaked
            // properties.
            fCurrent = props;
        }
        for (int i = 0; i < listeners.length; i++)
        {
            try
            {
                // Every listener receives the same properties instance.
                listeners[i].onChange(props);
            }
            catch (RuntimeException e)
            {
                // A failing listener is reported, and the remaining listeners still run.
                fFeedback.error("Configuration listener failed: " + e, e);
            }
        }
    }

    private IndexedProperties readResource()
    {
        if (fResource == null)
            return null;
        try
        {
            InputStream in = fResource.IResource_getContents();
            try
            {
                IndexedProperties props = new IndexedProperties();
                props.load(in);
                return props;
            }
            finally
            {
                // The stream is closed even when loading fails.
                in.close();
            }
        }
        catch (Exception e)
        {
            // Any read failure gives null, which the callers treat as no change.
            fFeedback.debug("Unable to read configuration " + fResource.IResource_getLocation() + ": " + e);
            return null;
        }
    }

    /**
     * This is a shallow copy through putAll. null stays null.
     */
    private static IndexedProperties copy(IndexedProperties props)
    {
        if (props == null)
            return null;
        IndexedProperties result = new IndexedProperties();
        result.putAll(props);
        return result;
    }
}
