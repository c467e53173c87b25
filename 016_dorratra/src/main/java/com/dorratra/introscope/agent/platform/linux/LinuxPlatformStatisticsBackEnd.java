package com.dorratra.introscope.agent.platform.linux;

import com.dorratra.introscope.agent.platform.ADefaultPlatformStatisticsBackEnd;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.PlatformLibraryVersionMismatchException;
import com.dorratra.introscope.agent.platform.PlatformStatUnavailableException;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

/**
 * Back end object for linux platform statistics that uses
 * native code to obtain the information from the operating system.
 */
public final class LinuxPlatformStatisticsBackEnd extends ADefaultPlatformStatisticsBackEnd {
    static double count = 0.0;

    private static final String kProcDirName = "/proc";
    private static final String kStatDirName = "/stat";
    private static final String kStatFileName = kProcDirName + kStatDirName;
    private static final String kCpuPrefix = "cpu";

    //
    // Private instance variables
    //

    /**
     * Cached name used in messages.  Note that when the name of the object can
     * be changed, this need to be non-final.
     */
    private String fName;

    /**
     * The feedback channel object for this, passed in to the constructor.
     */
    private IModuleFeedbackChannel fFeedback;

    /**
     * The default prefix to use to determine whether a statistic value
     * returned from the operating system should be processed as specific
     * CPU data. This value is suitable for Linux. The prefix should be 
     * followed by a string representation of an integer, which is used
     * to determine which CPU's data is being referenced.
     */
    private String fCPUNamePrefix;

    /**
     * An array of integers mapping the range
     * [0, ...installed CPU count - 1] to OS numbering of CPUs.
     * The OS value of a CPU is the integer returned from the
     * operating system after the fCPUNamePrefix value.
     */
    private int[] fCPUIndexMapper;
    /**
     * The number of CPUs that are installed on this computer.
     */
    private int fCPUCount;

    /**
     * The current version of the protocol used by this
     * back end.
     */
    private static final int kCurrentLinuxPlatformStatsProtocolVersion = 5;

    public LinuxPlatformStatisticsBackEnd(String platformMonitorName,
                                     IModuleFeedbackChannel feedback,
                                     IStringLocalizer lclizr)
        throws PlatformLibraryVersionMismatchException {
        // The superclass receives this back end's protocol version; a mismatch surfaces as
        // PlatformLibraryVersionMismatchException.
        super(platformMonitorName, kCurrentLinuxPlatformStatsProtocolVersion);
        
        fName = platformMonitorName;
        fFeedback = feedback;
    }

    /** See ADefaultPlatformStatisticsBackEnd */
    public int IPlatformStatisticsBackEnd_getProtocolVersion() {
        // Answers with the version reported by the native library, not the constant passed to the
        // superclass.
        return getProtocolVersion();
    }

    /** See ADefaultPlatformStatisticsBackEnd */
    void initialize() throws PlatformLibraryException {
        // Native setup must run before the CPU map is built, because the map is later used to form
        // the names passed to native calls.
        init();

        // Must match the prefix of the per-CPU lines in /proc/stat, since the native lookup
        // receives the prefix followed by the OS CPU number.
        fCPUNamePrefix = "cpu";
        fCPUIndexMapper = getCPUIndexMap();
        // Zero when /proc/stat could not be read or lists no numbered CPUs.
        fCPUCount = fCPUIndexMapper.length;
    }

    /** See ADefaultPlatformStatisticsBackEnd */
    void terminate() throws PlatformLibraryException {
        term();
    }

    /** See ADefaultPlatformStatisticsBackEnd */
    int getInstalledCPUCount() {
        return fCPUCount;
    }

    /** See ADefaultPlatformStatisticsBackEnd */
    int mapLinearZeroBasedCPUIndexToOSName(int linearZeroBasedIndex)
        throws PlatformLibraryException {
        // Valid indexes run from 0 to the installed CPU count minus one. With no CPUs mapped,
        // every index fails this check.
        Assertion.wilyAssert(    linearZeroBasedIndex >= 0
                          && linearZeroBasedIndex <= fCPUIndexMapper.length - 1);
        return fCPUIndexMapper[linearZeroBasedIndex];
    }

    /** See ADefaultPlatformStatisticsBackEnd */
    long[] getAggregateCPUUsage(int linearZeroBasedIndex)
        throws PlatformStatUnavailableException, PlatformLibraryException {
        // Builds the OS entry name, for example "cpu" + 2 gives "cpu2".
        return getAggregateCPUUsage(  fCPUNamePrefix
                                    + mapLinearZeroBasedCPUIndexToOSName(linearZeroBasedIndex));
    }

    /**
     * Determines which CPUs are installed on the local computer and maps them to a
     * linear zero-based set of indexes for use elsewhere in this back end.
     * <p>
     * Steps through the file "/proc/stat"; lines naming a CPU start with the
     * String "cpu", followed by a number representing the CPU's OS value.
     * If the file cannot be read, the error is reported and an empty array
     * is returned.
     *
     * @return An array where the indexes [0, ...installed CPUs] are mapped to the operating 
     *         system value for the CPU; may return a zero-length array.
     */
    private int[] getCPUIndexMap() throws PlatformLibraryException {
        LineNumberReader rdr = null;

        try {
            File                statFile     = new File(kStatFileName);
            rdr                              = new LineNumberReader(new BufferedReader(new FileReader(statFile)));
            String               line                       = null;
            // Scratch buffer starting with room for 256 CPU entries. It grows as needed and is
            // trimmed to the real count once the file has been read.
            int[]                cpuMap                     = new int[256];
            int                  cpuIndex                   = 0;

            // Each line is scanned for the "cpu" prefix; the aggregate line and non-CPU lines are
            // filtered either by getCPUString returning null or by the parse below failing.
            while ((line = rdr.readLine()) != null) {
                String cpuStr = getCPUString(line);
                if (cpuStr != null) {
                    try {
                        // The aggregate line "cpu  1234 ..." yields an empty digit string, so
                        // parseInt throws and the line adds no entry. A line "cpu3 ..." yields
                        // "3", which is stored at the next linear index.
                        int cpuNum = Integer.parseInt(cpuStr);
                        if (cpuIndex == cpuMap.length) {
                            int[] grown = new int[cpuMap.length * 2];
                            System.arraycopy(cpuMap, 0, grown, 0, cpuIndex);
                            cpuMap = grown;
                        }
                        cpuMap[cpuIndex++] = cpuNum;
                    } catch (NumberFormatException nfe) {
                        // Skip entries without a CPU number, such as the
                        // aggregate "cpu" line.
                    }
                }
            }

            // Resize array to fit.
            int[] newArray = new int[cpuIndex];
            // The map keeps the order of the lines in the file. For example, lines cpu0 and cpu2
            // give [0, 2], so linear index 1 maps to OS CPU 2.
            System.arraycopy(cpuMap, 0, newArray, 0, cpuIndex);
            return newArray;
        } catch (ThreadDeath td) {
            // ThreadDeath is rethrown so that stopping the thread is never absorbed by the
            // catch-all below.
            throw td;
        } catch (Throwable t) {
            // On any failure the error is reported and an empty map is returned, so the installed
            // CPU count becomes 0 rather than initialization aborting.
            safeReportError(t, "Agent_Platform_Monitor_CPU_Name_Mapping_Failed_Message");
            return new int[0];
        } finally {
            // The reader is closed on every path. A failure while closing is only reported to
            // feedback, and a failure of that report is ignored.
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable t) {
                    try {
                        fFeedback.error(t); 
                    } catch (ThreadDeath td) {
                        throw td;
                    } catch (Throwable t2) {
                    }
                }
            }
        }
    }

    /**
     * Returns the digits following the "cpu" prefix in a line of the
     * stat file.
     *
     * @param procFileLine A String representing a single line from the file
     * @return The substring following the CPU prefix, or null if the line
     *         does not contain the prefix.
     */
    private String getCPUString(String procFileLine) {
        if (procFileLine != null) {
            // Only the first occurrence of "cpu" in the line is examined.
            int cpuIndex  = procFileLine.indexOf(kCpuPrefix);
            if (cpuIndex >= 0) {
                // Digits are read starting right after "cpu". For example, in "cpu12 5 6" the scan
                // starts at index 3 and stops at index 5, returning "12".
                int startScan = cpuIndex + kCpuPrefix.length();
                int scanIndex;
                // Advances past every digit that directly follows the prefix; the digits end at
                // the first non-digit character.
                for (scanIndex = startScan; Character.isDigit(procFileLine.charAt(scanIndex)); scanIndex++);
                if (scanIndex > cpuIndex) {
                    return procFileLine.substring(startScan, scanIndex);
                }
            }
        }

        return null;
    }

    /**
     * Reports an error to the feedback channel.  Any failure while
     * reporting is swallowed.
     * @param t The exception to report; provides the summary of the error.
     * @param key The key to look up in the module properties to
     *            get the full error message.
     */
    private void safeReportError(Throwable t, String key) {
        // Every failure inside this block, including the exception built here, is caught below.
        // Callers therefore see no exception except ThreadDeath.
        try {
            fFeedback.error(t);
            fFeedback.verbose(t);
            throw new PlatformLibraryException(t.toString(),
                                               new FormattedLocalizableMessage(key,
                                                                               fName,
                                                                               false));
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t2) {
        }
    }

    //
    // Native methods
    //

    /**
     * @return The current protocol version of this back end.
     */
    private native int getProtocolVersion();

    /**
     * @throws PlatformLibraryException If an error occurs during intialization.
     */
    private native void init() throws PlatformLibraryException;

    /**
     * @throws PlatformLibraryException If an error occurs during shutdown.
     */
    private native void term() throws PlatformLibraryException;

    /**
     * @throws PlatformStatUnavailableException If the statistic is unavailable.
     */
    native int getProcessCPUUsage() throws PlatformStatUnavailableException;
    /**
     * @throws PlatformStatUnavailableException If the statistic is unavailable.
     */
    native int getTotalClockTicks() throws PlatformStatUnavailableException;
    /**
     * @throws PlatformStatUnavailableException If the statistic is unavailable.
     */
    native int getProcessID() throws PlatformStatUnavailableException;
    /**
     * @throws PlatformStatUnavailableException If the statistic is unavailable.
     */
    native int getParentProcessID() throws PlatformStatUnavailableException;

    /**
     * @param name Name of the CPU entry whose data to return.
     * @throws PlatformStatUnavailableException If the statistic is unavailable.
     */
    private native long[] getAggregateCPUUsage(String name) throws PlatformStatUnavailableException;
    
    public native boolean isThreadCpuTimeEnabled();

    public native long getThreadCpuTime();
}
