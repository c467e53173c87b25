package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.InformationNotAvailableException;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;

/**
 * Base class for all platform statistics implementations.
 *
 */
public abstract class ADefaultPlatformStatistics implements IPlatformStatistics {
    private final String fName;
    private final IModuleFeedbackChannel fFeedback;
    private final IStringLocalizer fLocalizer;
    /**
     * Delegate the reponsibility for doing some of the heavy lifting for stats of this type
     * to a native library with the specified name.
     * @param libraryName the name of the native library to load, or null to load none
     */
    protected ADefaultPlatformStatistics(String name, IAgent agent, String libraryName) throws PlatformLibraryException {
        fName = name;
        fFeedback = agent.IAgent_getModuleFeedback();
        fLocalizer = agent.IAgent_getStringLocalizer();

        // Fetch validation count
		fValidateCounter = agent.IAgent_getIndexedProperties()
				    .getIntProperty("introscope.agent.platform.validateCheckCount", 24);
        // Runs before the native library is loaded, so an unsupported platform throws without
        // loading native code.
        confirmSupportedPlatform(agent);
        if (libraryName != null) {
            loadLibrary(agent, libraryName);
        }
    }
    protected final IModuleFeedbackChannel getModuleFeedback() {
        return fFeedback;
    }
    protected final IStringLocalizer getStringLocalizer() {
        return fLocalizer;
    }
    /**
     * Checks that the platform, either configured or reported by the JVM, is supported.
     */
    private void confirmSupportedPlatform(IAgent agent) throws PlatformLibraryException {
		String systemName = null;
		String systemVersion = null;

		/*
		 * A configured system name takes precedence over the one reported by the JVM.
		 */
		systemName = agent.IAgent_getIndexedProperties().getTrimmedProperty("introscope.agent.platform.monitor.system");
		agent.IAgent_getModuleFeedback().info("APMDEBUG :-: property defined value is - " + systemName);
		
		if (systemName != null) {
			agent.IAgent_getModuleFeedback().verbose(
					agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
							"Agent_Platform_Monitor_Found_User_Platform_Name_Message",
							IPlatformStatistics_getName(),
							systemName));

			// The configured name has no matching version, so null is passed on to the platform
			// check.
			systemVersion = null;
		} else {
			agent.IAgent_getModuleFeedback().info(
					agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
							"Agent_Platform_Monitor_User_Platform_Name_Not_Found_Message", IPlatformStatistics_getName()));

			// Either value may be null if the JVM does not report it. A null name is always
			// rejected as unsupported.
			systemName = System.getProperty("os.name");
			systemVersion = System.getProperty("os.version");
		}
		checkSupportedPlatform(systemName, systemVersion);
    }
    /**
     * @throws PlatformLibraryNotSupportedException if the platform with the specified name
     * and version are not supported by this platform statistics implementation
     */
    protected void checkSupportedPlatform(String systemName, String systemVersion) throws PlatformLibraryException {
        // We look for an exact match but we may want to take into account the
        // version number more.
        if (systemName != null) {
            String[] supportedPlatformStrings = getSupportedPlatforms();
            for (int i = 0; i < supportedPlatformStrings.length; i++) {
                if (supportedPlatformStrings[i].equals(systemName)) {
                    return;
                }
            }
        }

        // Not supported
        throw new PlatformLibraryNotSupportedException(
            new FormattedLocalizableMessage(
                "Agent_Platform_Monitor_Unsupported_Platform_Message",
                IPlatformStatistics_getName(),
                systemName));
    }
    /**
     * Fetch the underlying list of supported platforms
     * @return A list of platform-specific "system name" strings indicating
     * supported platforms
     */
    abstract protected String[] getSupportedPlatforms();
    /**
     * Loads the native library with the specified name.
     * @param   libraryName the name of the library.
     * @exception UnsatisfiedLinkError if the library cannot be loaded
     */
    protected final void loadLibrary(IAgent agent, String libraryName) {
        // The library is resolved against the agent extension directory rather than
        // java.library.path. System.load needs an absolute path, so the path is made absolute
        // first.
        ExtendedFile extensionDir = agent.IAgent_getExtensionAdministrator().getAgentExtensionDirectory();
        ExtendedFile libraryFile = new ExtendedFile(extensionDir, libraryName);
        System.load(libraryFile.getAbsolutePath());
    }
    public final String IPlatformStatistics_getName() {
        return fName;
    }
    public final void IPlatformStatistics_terminate() throws PlatformLibraryException {
        terminate();
    }
    protected abstract void terminate() throws PlatformLibraryException;
    /*
     * By default, we don't support CPU usage information query.
     */
    public long ICpuUsageReporter_getCpuUsage() throws InformationNotAvailableException {
        throw new InformationNotAvailableException();
    }
    public boolean ICpuUsageReporter_isCpuUsageSupported() {
        return false;
    }
    /**
     * Obtain the cumulative per-thread CPU time in millis
     * @return the currently cumulative CPU time in millis for the current thread
     * @throws PlatformLibraryException if a platform-specific problem prevents execution
     * @throws PlatformStatUnavailableException if this statistic operation isn't supported
     */
    public long IPlatformStatistics_getCumulativeThreadCPUTime()
        throws PlatformLibraryException, PlatformStatUnavailableException {
        throw new PlatformStatUnavailableException();
    }
    /**
     * Validation check count, read from introscope.agent.platform.validateCheckCount.
     */
    protected final int fValidateCounter;
}
