package com.dorratra.util.feedback;

import com.dorratra.util.feedback.backend.IFeedbackBackend;
import com.dorratra.util.feedback.backend.NativeFeedbackBackend;
import com.dorratra.wilyassert.Assertion;

import java.util.Properties;

/**
 * AApplicationFeedbackChannel is an abstract subclass of {@link ADefaultModuleFeedbackChannel}
 * that uses the shared native feedback backend for the entire application.  The backend's
 * global defaults are set once, from the output target given to the first channel created,
 * and can be configured via java.util.Properties.
 */
public abstract class AApplicationFeedbackChannel extends ADefaultModuleFeedbackChannel
{
	/**
	 * The native backend is shared by the whole application, so its defaults are applied once
	 * under this lock; targets given to later channels are ignored.
	 */
	private static final Object	sInitLock = new Object();
	private static boolean		sInitializedDefaults = false;
	
	public static final String kDefaultToSystemError = "DefaultSystemError";
	public static final String kDefaultToSystemOut = "DefaultSystemOut";

	protected AApplicationFeedbackChannel(String applicationName, String moduleName, String defaultOutputTarget)
	{
		super(applicationName, moduleName);
		synchronized (sInitLock)
		{
			if (! sInitializedDefaults)
			{
				sInitializedDefaults = true;
				NativeFeedbackBackend.getNativeFeedbackBackend().setGlobalDefaults(defaultOutputTarget);
			}
		}
	}

	public final void setConfiguration(Properties properties)
	{
		Assertion.wilyAssert(properties != null);
		NativeFeedbackBackend.getNativeFeedbackBackend().setGlobalConfiguration(properties);
	}

	public final void setRootVerbose()
	{
		synchronized (getFeedbackChannelLock())
		{
			IFeedbackBackend backend = NativeFeedbackBackend.getNativeFeedbackBackend();
			// Acts only if the root level is not already verbose, so the notice is logged once per
			// change.
			if (! backend.isRootEnabledFor(SeverityLevel.VERBOSE))
			{
				backend.setRootLevel(SeverityLevel.VERBOSE);
				setLevel(SeverityLevel.VERBOSE);
				this.verbose("Forced logging to be verbose");
			}			
		}
	}

	public final boolean containsLoggingConfiguration(Properties properties)
	{
		return NativeFeedbackBackend.getNativeFeedbackBackend().containsLoggingConfiguration(properties);
	}
}
