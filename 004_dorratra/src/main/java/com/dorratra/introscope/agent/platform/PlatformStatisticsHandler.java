package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.platform.properties.KPlatformMonitorStringsKeys;
import com.dorratra.introscope.agent.recording.MetricRecordingPollerHandler;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.wilyassert.Assertion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Controls the loading and initialization of the platform monitor based on the Agent's boot parameters.
 * @see IPlatformStatistics
 */
public final class PlatformStatisticsHandler
{
	/* constants used for platform monitor bootstrapping */
	private static final String kPlatformMonitorNameKey = "Platform-Monitor-Name";//$NON-NLS-1$
	private static final String kPlatformMonitorClassKey = "Platform-Monitor-Class";//$NON-NLS-1$
	/**
	 * Must match the (String, IAgent) public constructor a monitor class declares; getConstructor
	 * finds no other signature, so a class without it fails to load.
	 */
	private static final Class[] kPlatformStatisticsConstructorParameterTypes = {String.class, IAgent.class};

	
	
	/**
	 * Null when no monitor could be loaded; then no pollers are created and the CPU handler fields
	 * stay null.
	 */
	private final IPlatformStatistics fPlatformStatistics;
	/**
	 * Stays null when process CPU utilization is disabled or no monitor was loaded.
	 */
	private		  MetricRecordingPollerHandler fProcessCPUHandler;
	/**
	 * One handler per CPU, indexed by the zero-based linear CPU index; null when aggregate CPU is
	 * disabled or no monitor was loaded.
	 */
	private		  MetricRecordingPollerHandler[] fAggregateCPUHandlers;
	
	
	public PlatformStatisticsHandler(IAgent agent, Map parameters)
	{
		// Never throws for a missing or broken monitor; any failure is logged and yields null.
		fPlatformStatistics = loadPlatformMonitor(agent, parameters);
		if(fPlatformStatistics != null)
		{
			// Only runs with a loaded monitor, since every initializer below dereferences
			// fPlatformStatistics.
			initializePlatformMetrics(agent);
		
			/* if we made it here, then we have a properly loaded platform monitor */
			agent.IAgent_getModuleFeedback().info(
				agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(	
					KPlatformMonitorStringsKeys.kAgentPlatformMonitorInitializedMessage,
					fPlatformStatistics.IPlatformStatistics_getName()));
		}
	}

	
	IPlatformStatistics getPlatformStatistics()
	{
		return fPlatformStatistics;
	}	
	
	
	/**
	 * Reads the platform monitor name and class from the given parameters and creates the monitor.
	 * If either parameter is missing or the monitor can't be created, a <code>null</code>
	 * value is returned and appropriate messages are written to the log.
	 */
	private IPlatformStatistics loadPlatformMonitor(IAgent agent, Map parameters)
	{
		/* get the monitor name */
		String platformMonitorName = (String)parameters.get(kPlatformMonitorNameKey);
		// A missing name stops loading before the class is looked up, so the class key is never
		// read.
		if(platformMonitorName == null)
		{
			agent.IAgent_getModuleFeedback().error(
				agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
					KPlatformMonitorStringsKeys.kAgentPlatformMonitorNameParameterNotFoundMessage,
					kPlatformMonitorNameKey));
			return null;
		}

		/* get the monitor class */
		String platformMonitorClassName = (String)parameters.get(kPlatformMonitorClassKey);
		if(platformMonitorClassName == null)
		{
			agent.IAgent_getModuleFeedback().error(
				agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
					KPlatformMonitorStringsKeys.kAgentPlatformMonitorClassParameterNotFoundMessage,
					platformMonitorName, kPlatformMonitorClassKey));
			return null;
		}
		
		// Both parameters are present here; creation may still return null after logging why.
		return createPlatformMonitor(agent, platformMonitorName, platformMonitorClassName);
	}
	
	
	private IPlatformStatistics createPlatformMonitor(IAgent agent, String platformMonitorName, String platformMonitorClassName)
	{
		try
		{

			Class platformMonitorClass = Class.forName(platformMonitorClassName);

			Constructor constructor = platformMonitorClass.getConstructor(kPlatformStatisticsConstructorParameterTypes);
			// The name comes first and the agent second, in the order of
			// kPlatformStatisticsConstructorParameterTypes.
			return (IPlatformStatistics)constructor.newInstance(new Object[]{platformMonitorName,agent});
		}
		catch(InvocationTargetException ite)
		{
			/* The constructor of the platform monitor implementation threw an exception; some causes
			 * (security problems, missing native libraries) are reported separately */ 
			final Throwable target = ite.getTargetException();
			// PlatformLibraryNotSupportedException is checked inside this branch, so it must be a
			// PlatformLibraryException subtype to get the quieter verbose message.
			if(target instanceof PlatformLibraryException)
			{
				if(target instanceof PlatformLibraryNotSupportedException)
				{
					/* the platform monitor is unsupported on this platform; a verbose message is all that's needed */
					agent.IAgent_getModuleFeedback().verbose(((PlatformLibraryException)target).ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(
							agent.IAgent_getStringLocalizer()));
				}
				else
				{
					agent.IAgent_getModuleFeedback().error(((PlatformLibraryException)target).ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(
						agent.IAgent_getStringLocalizer()));					
				}
				// The stack trace is logged at debug level only, since the localized message above
				// already explains the failure.
				agent.IAgent_getModuleFeedback().debug(target);

			}
			/* this isn't a Platform Monitor Library exception, it's something else */
			else if(target instanceof SecurityException)
			{
				agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
						KPlatformMonitorStringsKeys.kAgentPlatformMonitorSecurityExceptionMessage,
						platformMonitorName));
				agent.IAgent_getModuleFeedback().verbose(target);
			}
			else if(target instanceof UnsatisfiedLinkError)
			{
				agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
						KPlatformMonitorStringsKeys.kAgentPlatformMonitorMissingNativeLibraryMessage,
						platformMonitorName));
				agent.IAgent_getModuleFeedback().verbose(target);
			}
			else
			{
				agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
						KPlatformMonitorStringsKeys.kAgentPlatformMonitorCreationFailedMessage,
						platformMonitorName, target.toString()));
				agent.IAgent_getModuleFeedback().verbose(target);
			}
		}
		catch(Throwable t)
		{
			/* we were unable to load the platform monitor due to some other sort of error (e.g. class not found) */
			agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
					KPlatformMonitorStringsKeys.kAgentPlatformMonitorUnableToLoadPlatformMonitorMessage,
					platformMonitorName, platformMonitorClassName));
			agent.IAgent_getModuleFeedback().verbose(t);			
		}

		// Reached only after a failure has been logged.
		return null;
	}
	
	
	
	
	
	

	private void initializePlatformMetrics(IAgent agent)
	{
		final DataAccumulatorFactory factory = agent.IAgent_getDataAccumulatorFactory();

		/* initialize the process ID; this always happens, regardless of whether the CPU metrics are enabled */
		initializeProcessID(factory);
		
		// The properties are required here; both disable flags are read from them.
		IndexedProperties props = agent.IAgent_getIndexedProperties();  Assertion.wilyAssert(props!=null);
		/* now lets find out if we initialize the process CPU */
		final boolean disableProcessCPU = props.getBooleanProperty("introscope.agent.disableProcessCPUUtilization");
		if(!disableProcessCPU)
		{
			initializeProcessCPUUtilizationPoller(agent,factory);
		}
		else
		{
			agent.IAgent_getModuleFeedback().info(
				agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
					KPlatformMonitorStringsKeys.kAgentPlatformMonitorDisableProcessCPUMessage, ""));
		}

		/* next for the aggregate CPU... */
		final boolean disableAggregateCPU = props.getBooleanProperty("introscope.agent.disableAggregateCPUUtilization");
		if(!disableAggregateCPU)
		{
			// Counting CPUs only when aggregate pollers are needed also means "CPU:Processor
			// Count" is published only in that case.
			final int cpuCount = initializeCPUCount(factory);
			initializeAggregateCPUUtilizationPollers(agent, factory, cpuCount);
		}
		else
		{
			agent.IAgent_getModuleFeedback().info(
				agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
					KPlatformMonitorStringsKeys.kAgentPlatformMonitorDisableAggregateCPUMessage, ""));
		}

		// Runs last, after the standard metrics, so a failure here leaves them set up.
		initializePlatformSpecificStatistics(agent);
	
	}

	
	private void initializeProcessID(DataAccumulatorFactory factory)
	{
		try
		{
			long pid = fPlatformStatistics.IPlatformStatistics_getProcessID();
			// The PID is published as a string constant, for example "ProcessID" = "4312".
			factory.safeGetStringConstantDataAccumulator("ProcessID",String.valueOf(pid));
		}
		catch(PlatformLibraryException ple)
		{
			/* this is OK; we just won't send it to the mom */
		}
		catch (PlatformStatUnavailableException e)
		{
			/* this is okay, just don't plan to spew out the process id */
		}
	}

	
	private int initializeCPUCount(DataAccumulatorFactory factory)
	{
		// Defaults to 1 so that one aggregate poller is still created when the count can't be
		// read; for example, a failed lookup gives one "CPU|Processor" poller for index 0.
		int cpuCount = 1;
		try
		{
			// If this call throws, the constant metric isn't published and the default of 1 is
			// returned.
			cpuCount = fPlatformStatistics.IPlatformStatistics_getCPUCount();
			factory.safeGetIntegerConstantDataAccumulator("CPU:Processor Count", cpuCount);
		}
		catch(PlatformLibraryException ple)
		{
			/* this is OK; we just won't send it to the mom */
		}
		catch (PlatformStatUnavailableException e)
		{
			/* This is ok; we already guess cpu count is 1 for safety. */
		}
		
		return cpuCount;
	}

	
	private void initializeProcessCPUUtilizationPoller(IAgent agent, DataAccumulatorFactory factory)
	{
		final ProcessCPUUtilizationPoller poller = new ProcessCPUUtilizationPoller(factory, fPlatformStatistics);
		fProcessCPUHandler = new MetricRecordingPollerHandler(agent, poller);
	}
	
	
	private void initializeAggregateCPUUtilizationPollers(IAgent agent, DataAccumulatorFactory factory, int cpuCount)
	{
		// A count of 0 gives an empty array and no pollers.
		fAggregateCPUHandlers = new MetricRecordingPollerHandler[cpuCount];
		for(int linearZeroBaseCPUIndex = 0; linearZeroBaseCPUIndex < cpuCount; ++linearZeroBaseCPUIndex)
		{
			AggregateCPUUtilizationPoller poller = new AggregateCPUUtilizationPoller(
				agent.IAgent_getModuleFeedback(), 
				factory, 
				fPlatformStatistics, 
				linearZeroBaseCPUIndex,
				fPlatformStatistics.IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName(linearZeroBaseCPUIndex));
			fAggregateCPUHandlers[linearZeroBaseCPUIndex] = new MetricRecordingPollerHandler(agent, poller);
		}
	}
	
	
	private void initializePlatformSpecificStatistics(IAgent agent)
	{
		try
		{
			fPlatformStatistics.IPlatformStatistics_initializePlatformSpecificStatistics();
		}
		catch(PlatformLibraryException ple)
		{
			agent.IAgent_getModuleFeedback().debug(
				ple.ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(agent.IAgent_getStringLocalizer()));
			// Failures in the optional platform-specific statistics are logged only at debug level
			// and never stop the monitor.
			agent.IAgent_getModuleFeedback().debug((Throwable)ple);
		}
	}
	
	
	/**
	 * Constructs the string describing a metric specific to a particular processor.
	 */
	public static String constructProcessorSpecificResource(int osProcessorName)
	{
		// For example, OS processor 3 gives "CPU|Processor 3".
		return new StringBuffer().append("CPU|Processor ").append(Integer.toString(osProcessorName)).toString();
	}
	
	
	/*
	 * Debug-only accessor with package access.
	 */
	IPlatformStatistics debug_getPlatformStatistics()
	{
		return fPlatformStatistics;
	}

}
