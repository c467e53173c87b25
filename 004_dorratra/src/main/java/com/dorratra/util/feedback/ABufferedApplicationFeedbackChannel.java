/*
 * Holds log messages in a queue while buffering is on and replays them in arrival order once
 * buffering is switched off. Buffering starts on unless the system property named by
 * kDisableFeedbackChannelBufferKey is true. All queue access happens under the channel lock, so a
 * message logged during a flush cannot overtake the buffered ones.
 */
package com.dorratra.util.feedback;

import java.util.ArrayList;
import java.util.List;

public class ABufferedApplicationFeedbackChannel extends AApplicationFeedbackChannel
{
	public static final String kDisableFeedbackChannelBufferKey = "com.dorratra.introscope.disableStartupMessageBuffering";
	
    private final List fEventList = new ArrayList(10);

    private boolean fShouldBuffer = false;

    public ABufferedApplicationFeedbackChannel(String applicationName, String moduleName)
    {
    	this(applicationName, moduleName, kDefaultToSystemOut);
    }
    
	public ABufferedApplicationFeedbackChannel(String applicationName)
	{
		this(applicationName, null, kDefaultToSystemOut);
	}
	
    public ABufferedApplicationFeedbackChannel(String applicationName, String moduleName, String defaultOutputTarget)
    {
    	super(applicationName, moduleName, defaultOutputTarget);
	    // Boolean.getBoolean reads a system property, so setting that property to true sends
	    // messages straight to doLog from construction on.
	    setShouldBuffer(! Boolean.getBoolean(kDisableFeedbackChannelBufferKey));
    }

    public void setShouldBuffer(boolean shouldBuffer)
    {
    	synchronized (getFeedbackChannelLock())
    	{
			// Flushes only on the on-to-off transition; turning buffering back on queues later
			// messages and leaves earlier output alone.
			boolean shouldFlush = fShouldBuffer && !shouldBuffer;
	        fShouldBuffer = shouldBuffer;
	        if (shouldFlush)
	        {
	            flushBufferedMessages();
	        }    	    
    	}
    } 

    private void flushBufferedMessages()
    {
        // remove(0) takes the oldest message first, and the queue is empty when the loop ends.
        while(! fEventList.isEmpty())
        {
            BufferedLogMessage e =
                (BufferedLogMessage) fEventList.remove(0);
            doLog(e.fSeverity, e.fModule, e.fMessage, e.fThrowable, false);
        }
    }

    protected final void logbottleneck(SeverityLevel severity, Module module, String message, Throwable t)
    {
    	synchronized(getFeedbackChannelLock())
    	{
	        if(fShouldBuffer)
	        {
	            fEventList.add(new BufferedLogMessage(severity, module, message, t));
	        }
	        else
	        {
	            doLog(severity, module, message, t, false);
	        }
    	}
    }
    
    /**
     * Captures the arguments of one logbottleneck call so it can be replayed unchanged through
     * doLog.
     */
    private class BufferedLogMessage
    {
        public SeverityLevel fSeverity;
        public Module        fModule;
        public String        fMessage;
        public Throwable     fThrowable;

        public BufferedLogMessage(SeverityLevel severity, Module module, String message, Throwable throwable)
        {
            fSeverity  = severity;
            fModule    = module;
            fMessage   = message;
            fThrowable = throwable;
        }

    }
}
