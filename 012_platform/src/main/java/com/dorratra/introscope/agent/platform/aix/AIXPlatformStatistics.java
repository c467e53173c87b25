package com.dorratra.introscope.agent.platform.aix;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.platform.ADefaultPlatformStatistics;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.PlatformLibraryNotSupportedException;
import com.dorratra.introscope.agent.platform.PlatformStatUnavailableException;
import com.dorratra.introscope.agent.platform.util.AggregateCPUUsageCalculator;
import com.dorratra.introscope.agent.platform.util.ProcessCPUUsageCalculator;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.wilyassert.Assertion;

public abstract class AIXPlatformStatistics extends ADefaultPlatformStatistics {

	protected abstract boolean checkSupportedVersion(String name, String version);
	
    private final static String[] kSupportedPlatforms = {"AIXPSeries64"};

    //NOTE CPU metrics are uninitialized at beginning of blame interval
    private AggregateCPUUsageCalculator[] fAggregateCPUUsageCalculator;
    private ProcessCPUUsageCalculator fProcessCPUUsageCalculator;

    public AIXPlatformStatistics(String name, IAgent agent, String nativeLibName) throws PlatformLibraryException {
        super(name, agent, nativeLibName);
    }

    /**
     * Checks whether platform name/version supported by this backend.
     * @param platformName must be non-null.
     * @param platformVersion may be null.
     * @throws PlatformLibraryNotSupportedException if unsupported platform name.
     * @throws PlatformLibraryNotSupportedException if unsupported platform version.
     */
    protected void checkSupportedPlatform(String platformName, String platformVersion) throws PlatformLibraryException {

        //Map from (platform,version) pair to supported platform name
		if (platformVersion != null && platformName.startsWith("AIX")) {
			String jvmarch = System.getProperty("sun.arch.data.model");
            String osarchitecture = System.getProperty("os.arch");	
			// IBM JVMs may not set sun.arch.data.model, so the bit mode falls back to
			// com.ibm.vm.bitmode; if both are absent the startsWith call throws.
			if(jvmarch == null){
				jvmarch = System.getProperty("com.ibm.vm.bitmode");
			}
			// Only ppc architectures are remapped, so any other os.arch keeps the OS-reported name
			// and fails the platform match below.
			if (jvmarch.startsWith("64") && osarchitecture.startsWith("ppc")) {			 				
				// Only "AIXPSeries64" is in kSupportedPlatforms, so a 32-bit JVM on ppc is renamed
				// here and then rejected.
				platformName = "AIXPSeries64";		
			} else if(jvmarch.startsWith("32") && osarchitecture.startsWith("ppc")) {	
				platformName = "AIXPSeries32";	
			}
		}   
	
        //Now do actual check against supported platform name and version
        String[] supportedPlatforms = getSupportedPlatforms();
        boolean platformMatch = false;
        boolean versionMatch = false;
        // The loop stops at the first entry whose version also matches; a name match alone keeps
        // scanning, so platformMatch can be true while versionMatch stays false.
        for (int i = 0; i < supportedPlatforms.length && !versionMatch; i++){
            if (supportedPlatforms[i].equals(platformName)) {
                platformMatch = true;
                versionMatch = checkSupportedVersion(platformName, platformVersion);
            }
        }

        // The platform check comes first, so an unknown name is reported as an unsupported
        // platform rather than an unsupported version.
        if (!platformMatch) throw new PlatformLibraryNotSupportedException(
            new FormattedLocalizableMessage("Agent_Platform_Monitor_Unsupported_Platform_Message", IPlatformStatistics_getName(), platformName)
        );

        if (!versionMatch) throw new PlatformLibraryNotSupportedException(
            new FormattedLocalizableMessage("Agent_Platform_Monitor_Unsupported_Platform_Version_Message", 
                IPlatformStatistics_getName(),
                platformName,
                platformVersion
            )
        );
    }

    protected String[] getSupportedPlatforms() {
        return kSupportedPlatforms;
    }

    protected void terminate() throws PlatformLibraryException {
    }

    protected abstract AIXPlatformStatisticsBackEnd getBackEnd();

    protected void registerDefaultStats() throws PlatformLibraryException {

        int cpuCount = 0;

        //NOTE CPU metrics are uninitialized at beginning of blame interval
        //Don't return zero so can set up AggregateCPUUsageCalculator array
        cpuCount = getBackEnd().getInstalledCPUCount();

        // Zero CPUs is allowed here and just gives an empty calculator array, unlike
        // IPlatformStatistics_getCPUCount, which asserts a positive count.
        Assertion.wilyAssert(cpuCount >= 0);

        fAggregateCPUUsageCalculator = new AggregateCPUUsageCalculator[cpuCount];
        for (int i = 0; i < cpuCount; ++i) {
            fAggregateCPUUsageCalculator[i] = new AggregateCPUUsageCalculator();

            //NOTE CPU metrics are uninitialized at beginning of blame interval
            //Don't allow PlatformStatUnavailableException to interfere with initialization of CPU metrics
            long[] cpuStates = AggregateCPUUsageCalculator.kInitializedStatsArray;
            // A CPU whose stats are unavailable still gets a calculator, seeded with the
            // initialized stats array, so every index below cpuCount is usable later.
            try {
                cpuStates = getBackEnd().getAggregateCPUUsage(i);
            } catch (PlatformStatUnavailableException psue) {
                //Keep the initialized stats array as the snapshot
            }
            fAggregateCPUUsageCalculator[i].setSnapshot(cpuStates);
        }

        fProcessCPUUsageCalculator = new ProcessCPUUsageCalculator();

        // If process ticks are unavailable the snapshot starts at zero, so the first utilization
        // reading measures from zero rather than failing.
        try {
            fProcessCPUUsageCalculator.setSnapshot(getBackEnd().getTotalClockTicksInSeconds(), 
                    getBackEnd().getProcessTotalCPUUsageInSeconds());
        } catch (PlatformStatUnavailableException psue) {
            //NOTE CPU metrics are uninitialized at beginning of blame interval
            fProcessCPUUsageCalculator.setSnapshot(0L, 0L);
        }
    }

    public void IPlatformStatistics_initializePlatformSpecificStatistics() throws PlatformLibraryException {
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

    public double IPlatformStatistics_getCPUUtilizationForCurrentProcess() throws PlatformLibraryException, PlatformStatUnavailableException {

        //SIGNAL PlatformStatUnavailableException if native method can't get numbers
        double usage = fProcessCPUUsageCalculator.getTotalCPUUsageByThisProcess(
                getBackEnd().getTotalClockTicksInSeconds(), getBackEnd().getProcessTotalCPUUsageInSeconds());

        // Utilization is a percentage, expected within 0 to 100.
        Assertion.wilyAssert(usage >= 0.0 && usage <= 100.0);

        return usage;
    }


    public void IPlatformStatistics_resetCPUUtilizationForCurrentProcess() throws PlatformLibraryException, PlatformStatUnavailableException {
        fProcessCPUUsageCalculator.setSnapshot(getBackEnd().getTotalClockTicksInSeconds(), 
                getBackEnd().getProcessTotalCPUUsageInSeconds());
    }

    /**
     * Map from 0-based linear index to OS name for a processor.
     * Log error and return original value on PlatformLibraryException.
     */
    public int IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName(int linearZeroBasedIndex) {
        // Never throws: on a library failure it logs the error and returns the index unchanged as
        // the CPU name.
        try {
            return getBackEnd().mapLinearZeroBasedCPUIndexToOSName(linearZeroBasedIndex);
        } catch (PlatformLibraryException ple) {
            getModuleFeedback().error(
                getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
                    "Agent_Platform_Monitor_CPU_Name_Mapping_Failed_Message",
                    IPlatformStatistics_getName(),
                    Integer.toString(linearZeroBasedIndex)
                )
            );
            return linearZeroBasedIndex;
        }
    }

    public void IPlatformStatistics_resetAggregateCPUUtilizationForProcessor(int linearZeroBasedIndex) throws PlatformLibraryException, PlatformStatUnavailableException {
        Assertion.wilyAssert(linearZeroBasedIndex >= 0 && linearZeroBasedIndex < fAggregateCPUUsageCalculator.length);

        //SIGNAL PlatformStatUnavailableException if index out of range, or if native method can't get numbers
        if (linearZeroBasedIndex >= 0 && linearZeroBasedIndex < fAggregateCPUUsageCalculator.length) {
            long[] cpuStates = getBackEnd().getAggregateCPUUsage(linearZeroBasedIndex);
            fAggregateCPUUsageCalculator[linearZeroBasedIndex].setSnapshot(cpuStates);
        } else {
            throw new PlatformStatUnavailableException();
        }
    }

    public double IPlatformStatistics_getAggregateCPUUtilizationForProcessor(int linearZeroBasedIndex) throws PlatformLibraryException, PlatformStatUnavailableException {
        Assertion.wilyAssert(linearZeroBasedIndex >= 0 && linearZeroBasedIndex < fAggregateCPUUsageCalculator.length);

        //SIGNAL PlatformStatUnavailableException if index out of range, or if native method can't get numbers
        if (linearZeroBasedIndex >= 0 && linearZeroBasedIndex < fAggregateCPUUsageCalculator.length) {
            long[] cpuStates = getBackEnd().getAggregateCPUUsage(linearZeroBasedIndex);
            return fAggregateCPUUsageCalculator [linearZeroBasedIndex].getAggregateCPUUsage(cpuStates);
        } else {
            throw new PlatformStatUnavailableException();
        }
    }
}
