/*
 * Creates the platform statistics monitor and registers its metrics. The class name of the monitor
 * and its display name come from the module's parameter map. The class is loaded by reflection and
 * built through a public constructor that takes a String and an IAgent. If the monitor is created,
 * constant metrics are published for process ID and processor count, and recording pollers are set
 * up for process CPU and for each processor's aggregate CPU. Every loading or construction failure
 * is reported through the agent's module feedback and leaves the monitor null, so no metrics are
 * registered.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.recording.MetricRecordingPollerHandler;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.wilyassert.Assertion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public final class PlatformStatisticsHandler {

    private static final String kPlatformMonitorNameKey = "Platform-Monitor-Name";
    private static final String kPlatformMonitorClassKey = "Platform-Monitor-Class";
    /**
     * Signature that the monitor class must declare as a public constructor; it is filled with the
     * monitor name and the agent in createPlatformMonitor.
     */
    private static final Class[] kPlatformStatisticsConstructorParameterTypes = new Class[] { 
        String.class,
        IAgent.class 
    };
    
    private final IPlatformStatistics fPlatformStatistics;
    /**
     * Stays null when the process CPU metric is disabled or the monitor failed to load.
     */
    private MetricRecordingPollerHandler fProcessCPUHandler;
    /**
     * Holds one handler per processor, indexed by the same linear zero-based index passed to each
     * poller; it stays null when aggregate CPU is disabled or loading failed.
     */
    private MetricRecordingPollerHandler[] fAggregateCPUHandlers;
    
    public PlatformStatisticsHandler(IAgent agent, Map parameters) {
        fPlatformStatistics = loadPlatformMonitor(agent, parameters);
        
        // A null monitor means a failure has already been reported, so no metrics or pollers are
        // set up and both handler fields stay null.
        if (fPlatformStatistics != null) {
            initializePlatformMetrics(agent);

            agent.IAgent_getModuleFeedback().info(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Initialized_Message", fPlatformStatistics.IPlatformStatistics_getName()));
        }
    }
    
    /**
     * Returns null when the monitor could not be loaded, so callers must check for it.
     */
    IPlatformStatistics getPlatformStatistics() {
        return fPlatformStatistics;
    }

    private IPlatformStatistics loadPlatformMonitor(IAgent agent, Map parameters) {
        String platformMonitorName = (String)parameters.get(kPlatformMonitorNameKey);
        
        // The name is checked first because the error for a missing class parameter includes this
        // name in its message.
        if (platformMonitorName == null) {
            agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
                "Agent_Platform_Monitor_Name_Parameter_Not_Found_Message", 
                kPlatformMonitorNameKey));
            
            return null;
        }

        String platformMonitorClassName = (String)parameters.get(kPlatformMonitorClassKey);
        
        if (platformMonitorClassName == null) {
            agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
                "Agent_Platform_Monitor_Class_Parameter_Not_Found_Message", 
                platformMonitorName,
                kPlatformMonitorClassKey));
            
            return null;
        }
        
        return createPlatformMonitor(agent, platformMonitorName, platformMonitorClassName);
    }

    /**
     * Returns null on any failure. Both a missing class and a class without a matching public
     * constructor fall to the Throwable catch, as does a class whose instance is not an
     * IPlatformStatistics and so fails the cast.
     */
    private IPlatformStatistics createPlatformMonitor(IAgent agent, String platformMonitorName, String platformMonitorClassName) {
        try {
            Class platformMonitorClass = Class.forName(platformMonitorClassName);
            Constructor constructor = platformMonitorClass.getConstructor(kPlatformStatisticsConstructorParameterTypes);
            
            return (IPlatformStatistics)constructor.newInstance(new Object[] { platformMonitorName, agent });
        } catch (InvocationTargetException ite) {
            Throwable target = ite.getTargetException();

            if (target instanceof PlatformLibraryException) {
                // A platform that is not supported is reported only at verbose level. All other
                // platform library failures are reported as errors. Both are logged with the full
                // exception at debug level.
                if (target instanceof PlatformLibraryNotSupportedException) {
                    agent.IAgent_getModuleFeedback().verbose(((PlatformLibraryException)target).ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(agent.IAgent_getStringLocalizer()));
                } else {
                    agent.IAgent_getModuleFeedback().error(((PlatformLibraryException)target).ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(agent.IAgent_getStringLocalizer()));
                }
                
                agent.IAgent_getModuleFeedback().debug(target);
            } else if (target instanceof SecurityException) {
                agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Security_Exception_Message", platformMonitorName));
                agent.IAgent_getModuleFeedback().verbose(target);
            } else if (target instanceof UnsatisfiedLinkError) {
                agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Missing_Native_Library_Message", platformMonitorName));
                agent.IAgent_getModuleFeedback().verbose(target);
            } else {
                agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Creation_Failed_Message", platformMonitorName, target.toString()));
                agent.IAgent_getModuleFeedback().verbose(target);
            }
        } catch (Throwable t) {
            agent.IAgent_getModuleFeedback().error(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Unable_To_Load_Platform_Monitor_Message", platformMonitorName, platformMonitorClassName));
            agent.IAgent_getModuleFeedback().verbose(t);
        }
        
        return null;
    }
    
    /**
     * The order is fixed: process ID, then the process CPU poller, then the processor count, then
     * the per-CPU pollers, and finally the monitor's own platform-specific statistics.
     */
    private void initializePlatformMetrics(IAgent agent) {
        DataAccumulatorFactory factory = agent.IAgent_getDataAccumulatorFactory();
        
        initializeProcessID(factory);

        IndexedProperties props = agent.IAgent_getIndexedProperties();
        Assertion.wilyAssert(props != null);
        
        boolean disableProcessCPU = props.getBooleanProperty("introscope.agent.disableProcessCPUUtilization");

        if (disableProcessCPU == false) {
            initializeProcessCPUUtilizationPoller(agent, factory);
        } else {
            agent.IAgent_getModuleFeedback().info(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Process_CPU_Utilization_Disabled_Message", ""));
        }

        boolean disableAggregateCPU = props.getBooleanProperty("introscope.agent.disableAggregateCPUUtilization");
        // This runs even when aggregate CPU is disabled, so the processor count metric is still
        // published.
        int cpuCount = initializeCPUCount(factory);

        if (disableAggregateCPU == false) {
            initializeAggregateCPUUtilizationPollers(agent, factory, cpuCount);
        } else {
            agent.IAgent_getModuleFeedback().info(agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Aggregate_CPU_Utilization_Disabled_Message", ""));
        }
        
        initializePlatformSpecificStatistics(agent);
    }

    /**
     * If the ID cannot be read, no ProcessID metric is created at all, and nothing is reported.
     */
    private void initializeProcessID(DataAccumulatorFactory factory) {
        try {
            long pid = fPlatformStatistics.IPlatformStatistics_getProcessID();

            factory.safeGetStringConstantDataAccumulator("ProcessID", String.valueOf(pid));
        }
        catch (PlatformLibraryException e) {
            // silent
        }
        catch (PlatformStatUnavailableException e) {
            // silent
        }
    }

    /**
     * This falls back to 1 when the count cannot be read. In that case no "CPU:Processor Count"
     * metric is published, yet one aggregate poller is still created for index 0.
     */
    private int initializeCPUCount(DataAccumulatorFactory factory) {
        int cpuCount = 1;
        try {
            cpuCount = fPlatformStatistics.IPlatformStatistics_getCPUCount();
            factory.safeGetIntegerConstantDataAccumulator("CPU:Processor Count", cpuCount);
        } catch (PlatformLibraryException e) {
            // silent
        }
        catch (PlatformStatUnavailableException e) {
            // silent
        }
        
        return cpuCount;
    }

    private void initializeProcessCPUUtilizationPoller(IAgent agent, DataAccumulatorFactory factory) {
        ProcessCPUUtilizationPoller poller = new ProcessCPUUtilizationPoller(factory, fPlatformStatistics);
        
        fProcessCPUHandler = new MetricRecordingPollerHandler(agent, poller);
    }

    /**
     * For example, with cpuCount 2 this makes two pollers, for indexes 0 and 1. Each is labelled
     * with the OS processor name that the monitor maps from its index, which may differ from the
     * index itself.
     */
    private void initializeAggregateCPUUtilizationPollers(IAgent agent, DataAccumulatorFactory factory, int cpuCount) {
        fAggregateCPUHandlers = new MetricRecordingPollerHandler[cpuCount];

        for (int linearZeroBaseCPUIndex = 0; linearZeroBaseCPUIndex < cpuCount; ++linearZeroBaseCPUIndex) {
            AggregateCPUUtilizationPoller poller = new AggregateCPUUtilizationPoller(
                agent.IAgent_getModuleFeedback(), 
                agent, 
                factory, 
                fPlatformStatistics, 
                linearZeroBaseCPUIndex, 
                fPlatformStatistics.IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName(linearZeroBaseCPUIndex));

            fAggregateCPUHandlers[linearZeroBaseCPUIndex] = new MetricRecordingPollerHandler(agent, poller);
        }
    }

    /**
     * Failures here are logged only at debug level, so the metrics already set up stay in place.
     */
    private void initializePlatformSpecificStatistics(IAgent agent) {
        try {
            fPlatformStatistics.IPlatformStatistics_initializePlatformSpecificStatistics();
        } catch (PlatformLibraryException ple) {
            agent.IAgent_getModuleFeedback().debug(ple.ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(agent.IAgent_getStringLocalizer()));
            agent.IAgent_getModuleFeedback().debug(ple);
        }
    }
    
    /**
     * For example, 3 gives "CPU|Processor 3". The argument is the OS processor name, not the
     * linear index.
     */
    public static String constructProcessorSpecificResource(int osProcessorName) {
        return new StringBuffer().append("CPU|Processor ").append(Integer.toString(osProcessorName)).toString();
    }
    
    IPlatformStatistics debug_getPlatformStatistics() {
        return fPlatformStatistics;
    }
}
