/*
 * Base for per-platform statistics sources. Construction captures the agent's feedback channel,
 * localizer and the validate check count, checks the platform against the subclass's supported
 * list, and loads a native library when a name is given. A rejected platform stops construction
 * with PlatformLibraryNotSupportedException. Statistics a subclass does not override are reported
 * as unavailable: CPU usage throws InformationNotAvailableException and cumulative thread CPU time
 * throws PlatformStatUnavailableException. Termination is delegated to the subclass.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.InformationNotAvailableException;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;

public abstract class ADefaultPlatformStatistics
    implements
        IPlatformStatistics
{

    protected ADefaultPlatformStatistics(String name, IAgent agent, String libName)
        throws
            PlatformLibraryException
    {
        // The name must be assigned before confirmSupportedPlatform runs, because its messages
        // read it through IPlatformStatistics_getName.
        fName = name;
        fFeedback = agent.IAgent_getModuleFeedback();
        fLocalizer = agent.IAgent_getStringLocalizer();
        // If the property is absent, the count defaults to 24.
        fValidateCounter = agent.IAgent_getIndexedProperties().getIntProperty("introscope.agent.platform.validateCheckCount", 24);
        // This runs during base construction, so the subclass's getSupportedPlatforms is invoked
        // before the subclass's own fields are initialized. It must not rely on them.
        confirmSupportedPlatform(agent);
        if (libName != null)
            loadLibrary(agent, libName);
    }

    protected final IModuleFeedbackChannel getModuleFeedback()
    {
        return fFeedback;
    }

    protected final IStringLocalizer getStringLocalizer()
    {
        return fLocalizer;
    }

    /**
     * A configured platform name takes precedence and leaves version null. Otherwise the JVM's
     * os.name and os.version are used. For example, with the property unset on a JVM reporting
     * os.name "Linux", checkSupportedPlatform receives "Linux" and the OS version.
     */
    private void confirmSupportedPlatform(IAgent agent)
        throws
            PlatformLibraryException
    {
        String platform = null;
        String version = null;

        platform = agent.IAgent_getIndexedProperties().getTrimmedProperty("introscope.agent.platform.monitor.system");
        if (platform != null)
        {

            agent.IAgent_getModuleFeedback().verbose(
                agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_Found_User_Platform_Name_Message", IPlatformStatistics_getName(),
                    platform));
        } else
        {

            agent.IAgent_getModuleFeedback().info(
                agent.IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Platform_Monitor_User_Platform_Name_Not_Found_Message",
                    IPlatformStatistics_getName()));
            platform = System.getProperty("os.name");
            version = System.getProperty("os.version");
        }
        checkSupportedPlatform(platform, version);
    }

    /**
     * The match is exact and case-sensitive against each entry. Version is not consulted in this
     * implementation. An empty supported list rejects every platform, and a null platform is
     * rejected before the list is read.
     */
    protected void checkSupportedPlatform(String platform, String version)
        throws
            PlatformLibraryException
    {
        if (platform == null)
            throw new PlatformLibraryNotSupportedException(new FormattedLocalizableMessage("Agent_Platform_Monitor_Unsupported_Platform_Message", IPlatformStatistics_getName(), platform));
        String supportedPlatforms[] = getSupportedPlatforms();
        for (int i = 0; i < supportedPlatforms.length; i++)
            if (supportedPlatforms[i].equals(platform))
                return;

        throw new PlatformLibraryNotSupportedException(new FormattedLocalizableMessage("Agent_Platform_Monitor_Unsupported_Platform_Message", IPlatformStatistics_getName(), platform));
    }

    protected abstract String[] getSupportedPlatforms();

    /**
     * The library is resolved in the agent extension directory and passed to System.load, which
     * needs an absolute path. A load failure surfaces as an unchecked error such as
     * UnsatisfiedLinkError, not as PlatformLibraryException.
     */
    protected final void loadLibrary(IAgent agent, String libName)
    {
        ExtendedFile agentBinDir = agent.IAgent_getExtensionAdministrator().getAgentExtensionDirectory();
        ExtendedFile lib = new ExtendedFile(agentBinDir, libName);
        String completeName = lib.getAbsolutePath();
        System.load(completeName);
    }

    public final String IPlatformStatistics_getName()
    {
        return fName;
    }

    public final void IPlatformStatistics_terminate()
        throws
            PlatformLibraryException
    {
        terminate();
    }

    protected abstract void terminate()
        throws
            PlatformLibraryException;


    public long ICpuUsageReporter_getCpuUsage()
        throws
            InformationNotAvailableException
    {
        throw new InformationNotAvailableException();
    }


    public boolean ICpuUsageReporter_isCpuUsageSupported()
    {
        return false;
    }

    public long IPlatformStatistics_getCumulativeThreadCPUTime()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException
    {
        throw new PlatformStatUnavailableException();
    }

    private final String fName;

    private final IModuleFeedbackChannel fFeedback;

    private final IStringLocalizer fLocalizer;

    /**
     * Holds the introscope.agent.platform.validateCheckCount value for subclasses to use.
     */
    protected final int fValidateCounter;

}
