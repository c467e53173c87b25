/*
 * Linux implementation of the platform statistics monitor. It reads process ID, processor count,
 * process CPU, per-processor CPU and thread CPU time through a back end tied to a native library.
 * At construction the back end is initialized, and baseline snapshots are taken for each processor
 * and for the process. Later utilization queries read fresh values and hand them to the
 * calculators that hold those snapshots. Processor indexes are linear and zero-based, and they are
 * bounded by the number of CPUs counted at construction.
 */
package com.dorratra.introscope.agent.platform.linux;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.InformationNotAvailableException;
import com.dorratra.introscope.agent.platform.ADefaultPlatformStatistics;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.PlatformLibraryNotSupportedException;
import com.dorratra.introscope.agent.platform.PlatformStatUnavailableException;
import com.dorratra.introscope.agent.platform.util.AggregateCPUUsageCalculator;
import com.dorratra.introscope.agent.platform.util.ProcessCPUUsageCalculator;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.wilyassert.Assertion;

public final class LinuxPlatformStatistics extends ADefaultPlatformStatistics {
	static final int kLinuxThreadsModelCode = 0;
	static final int kRedHat30ModelCode = 1;

	/**
	 * The default process model is the LinuxThreads code, 0.
	 */
	static final int kDefaultProcessModelCode = kLinuxThreadsModelCode;

	private static final String kLinuxThreadsModelString = "RedHat2.1";
	private static final String kRedHat30ModelString = "RedHat3.0";
    private static final String[] kSupportedPlatforms = { "LinuxPower64" };

    private LinuxPlatformStatisticsBackEnd fBackEnd;
    private ProcessCPUUsageCalculator fProcessCPUUsageCalculator;
    private AggregateCPUUsageCalculator[] fAggregateCPUUsageCalculator;
    private final boolean fThreadCPUStatsEnabled;
    private IModuleFeedbackChannel fFeedback;

    /**
     * Any PlatformLibraryException thrown here reaches the handler wrapped by reflection and is
     * reported there by its type. Initialization must run after the back end and feedback fields
     * are assigned, because it calls into the back end.
     */
    public LinuxPlatformStatistics(String name, IAgent agent) throws PlatformLibraryException {
        super(name, agent, "libIntroscopeLinuxPower64Stats.so");

        fBackEnd = new LinuxPlatformStatisticsBackEnd(IPlatformStatistics_getName(), agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer()); 
        // The thread CPU time setting is read once, so the cpu usage reporter methods keep this
        // answer for the object's lifetime.
        fThreadCPUStatsEnabled = fBackEnd.isThreadCpuTimeEnabled();
        fFeedback = agent.IAgent_getModuleFeedback();
        initialize();
    }

    //safe debug logging call
    private void safeLogDebug(String message)
    {
    	try
    	{
        	fFeedback.debug(message);
    	}
    	catch (ThreadDeath td)
    	{
    		// ThreadDeath is rethrown so that a stopped thread still terminates. Any other failure
    		// raised while logging is dropped, so logging cannot break the caller.
    		throw td;
    	}
    	catch (Throwable t)
    	{
    	}
    }

	/**
	 * Derives the platform name from the JVM bit mode whenever a version is present and the name
	 * starts with "Linux". For example, bit mode "64" on os.arch "ppc64le" gives "LinuxPower64",
	 * the one entry in the supported list. A "64" bit mode on any other architecture leaves the
	 * name unchanged.
	 */
	protected void checkSupportedPlatform(String platformName, String platformVersion) throws PlatformLibraryException {
    	if (platformVersion != null && platformName.startsWith("Linux")) {
  
        	String jvmarch = System.getProperty("sun.arch.data.model");
    		
        	// "os.arch" is the architecture of the system on which the 
        	// application is running.
        	String osArch = System.getProperty("os.arch");

        	// fall back to the IBM JVM bit mode property when the data model property is not set
        	if(jvmarch == null) {
        		jvmarch = System.getProperty("com.ibm.vm.bitmode");
        	}
    		
        	// A bit mode that is missing or only whitespace is treated as an unsupported platform.
        	// The handler reports that case only at verbose level.
        	if(jvmarch == null || jvmarch != null && "".equals(jvmarch.trim()))
        		throw new PlatformLibraryNotSupportedException(new FormattedLocalizableMessage("Agent_Platform_Monitor_Creation_Failed_Message", IPlatformStatistics_getName(), "System Property sun.arch.data.model / com.ibm.vm.bitmode is not set or empty"));
        	
        	// the platform name is chosen from the JVM bit mode and the OS architecture
        	if (jvmarch.startsWith("32")) {
        		platformName = "LinuxPower32";
        	} else if(jvmarch.startsWith("31")) {
        		platformName = "LinuxZSeries31";
        	} else if((jvmarch.startsWith("64")) && (osArch.startsWith("ppc64le")|| osArch.startsWith("x86"))) {
        		platformName = "LinuxPower64";
        	}
        }

        super.checkSupportedPlatform(platformName, platformVersion);

        Assertion.wilyAssert(platformName != null, "No platform name property found, Linux platform monitor will not run");
    }

    protected String[] getSupportedPlatforms() {
        return kSupportedPlatforms;
    }
    
    /**
     * The back end must be initialized before the default stats are registered, since registration
     * reads CPU counts and usage from it.
     */
    private void initialize() throws PlatformLibraryException {
        fBackEnd.initialize();
        registerDefaultStats();
    }
    
    protected void terminate() throws PlatformLibraryException {
        getBackEnd().terminate();
    }
    
    private LinuxPlatformStatisticsBackEnd getBackEnd() {
        return fBackEnd;
    }
    
    /**
     * Takes the baseline snapshots that later utilization queries are measured from. The
     * calculator array is sized by the installed CPU count at this moment, and the utilization
     * methods use that fixed length as the bound for valid indexes.
     */
    private void registerDefaultStats() throws PlatformLibraryException {
    	int cpuCount = 0;

    	cpuCount = getBackEnd().getInstalledCPUCount();
    	Assertion.wilyAssert(cpuCount >= 0);

    	fAggregateCPUUsageCalculator = new AggregateCPUUsageCalculator[cpuCount];
    	for (int iter = 0; iter < cpuCount; ++iter) {
    		fAggregateCPUUsageCalculator[iter] = new AggregateCPUUsageCalculator();
    		// If a processor's usage is unavailable, its calculator starts from the calculator's
    		// own initialized array instead of failing construction.
    		long[] cpuStates = AggregateCPUUsageCalculator.kInitializedStatsArray;
    		try {
    			cpuStates = getBackEnd().getAggregateCPUUsage(iter);
    		}
    		catch (PlatformStatUnavailableException e) {
    			// do nothing, assume initialized stats array
    		}

    		fAggregateCPUUsageCalculator[iter].setSnapshot(cpuStates);
    	}

    	fProcessCPUUsageCalculator = new ProcessCPUUsageCalculator();

    	try {
    		fProcessCPUUsageCalculator.setSnapshot(getBackEnd().getTotalClockTicks(), 
    				getBackEnd().getProcessCPUUsage());
    	}
    	catch (PlatformStatUnavailableException bomb) {
    		// If process usage is unavailable, the baseline is zero ticks for both values.
    		fProcessCPUUsageCalculator.setSnapshot(0L, 0L);
    	}
    }

    public void IPlatformStatistics_initializePlatformSpecificStatistics() throws PlatformLibraryException {
    	/* No platform specific statistics to initialize. */
    }

    public long IPlatformStatistics_getProcessID() throws PlatformLibraryException, PlatformStatUnavailableException {
    	long pid = getBackEnd().getProcessID();
    	Assertion.wilyAssert(pid >= 0);
    	return pid;
    }

    public int IPlatformStatistics_getCPUCount() throws PlatformLibraryException, PlatformStatUnavailableException {
        int count = getBackEnd().getInstalledCPUCount();
        Assertion.wilyAssert(count > 0);
        return count;
    }

    /**
     * Reads the process usage and total clock ticks and passes them to the calculator holding the
     * baseline. The result is asserted to be a percentage from 0 to 100.
     */
    public double IPlatformStatistics_getCPUUtilizationForCurrentProcess()
    	throws PlatformLibraryException, PlatformStatUnavailableException {

    	long proc = getBackEnd().getProcessCPUUsage();
    	long sys  = getBackEnd().getTotalClockTicks();

    	double usage = fProcessCPUUsageCalculator.
    		getTotalCPUUsageByThisProcessAllowSkew(sys, proc);

    	Assertion.wilyAssert(usage >= 0.0 && usage <= 100.0);
    	return usage;
    }

    /**
     * The reset is a no-op, so the process baseline set in registerDefaultStats is not refreshed
     * from this class.
     */
    public void IPlatformStatistics_resetCPUUtilizationForCurrentProcess()
    	throws PlatformLibraryException, PlatformStatUnavailableException {
    	// this method is a no-op
    }

    /**
     * Replaces the processor's baseline with a fresh reading. For example, with 4 CPUs counted at
     * construction, index 4 fails the assertion and then throws PlatformStatUnavailableException.
     */
    public void IPlatformStatistics_resetAggregateCPUUtilizationForProcessor(int linearZeroBasedIndex) 
    	throws PlatformLibraryException, PlatformStatUnavailableException {

    	Assertion.wilyAssert(linearZeroBasedIndex >= 0 && 
    			linearZeroBasedIndex < fAggregateCPUUsageCalculator.length);
    	if (linearZeroBasedIndex >= 0 && 
    			linearZeroBasedIndex < fAggregateCPUUsageCalculator.length) {
    		long[] cpuStates = getBackEnd().
    			getAggregateCPUUsage(linearZeroBasedIndex);

    		fAggregateCPUUsageCalculator[linearZeroBasedIndex].
    		setSnapshot(cpuStates);
    	}
    	else {
    		throw new PlatformStatUnavailableException();
    	}
    }

    /**
     * Compares a fresh reading for the processor with its stored baseline. Indexes outside the
     * range counted at construction throw PlatformStatUnavailableException.
     */
    public double IPlatformStatistics_getAggregateCPUUtilizationForProcessor(int linearZeroBasedIndex) 
    	throws PlatformLibraryException, PlatformStatUnavailableException {

    	Assertion.wilyAssert(linearZeroBasedIndex >= 0 && 
    			linearZeroBasedIndex < fAggregateCPUUsageCalculator.length);
    	if (linearZeroBasedIndex >= 0 && 
    			linearZeroBasedIndex < fAggregateCPUUsageCalculator.length) {
    		long[] cpuStatesLong = getBackEnd().
    			getAggregateCPUUsage(linearZeroBasedIndex);

    		return fAggregateCPUUsageCalculator[linearZeroBasedIndex].
    		getAggregateCPUUsageAllowSkew(cpuStatesLong);
    	}
    	else {
    		throw new PlatformStatUnavailableException();
    	}
    }

    /**
     * If the mapping fails, the error is logged and the linear index is used as the name, so index
     * 2 becomes 2. Callers therefore always receive a value.
     */
    public int IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName(int linearZeroBasedIndex) {
        int result;
        try {
            result = getBackEnd().mapLinearZeroBasedCPUIndexToOSName(linearZeroBasedIndex);
        } catch (PlatformLibraryException bomb) {
            getModuleFeedback().error(getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
                "Agent_Platform_Monitor_CPU_Name_Mapping_Failed_Message", 
                IPlatformStatistics_getName(), 
                Integer.toString(linearZeroBasedIndex)));
            
            result = linearZeroBasedIndex;
        }
        
        return result;
    }

    public boolean ICpuUsageReporter_isCpuUsageSupported() {
    	return fThreadCPUStatsEnabled;
    }

    /**
     * Returns the back end's thread CPU time only when it was enabled at construction; otherwise
     * it throws InformationNotAvailableException.
     */
    public long ICpuUsageReporter_getCpuUsage() throws InformationNotAvailableException {
    	if (fThreadCPUStatsEnabled) {
    		return fBackEnd.getThreadCpuTime();
    	}
    	throw new InformationNotAvailableException();
    }
}
