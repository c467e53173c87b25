// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.extension;

import com.dorratra.util.ConfigurationWatcher;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.resource.FileBasedResource;
import com.dorratra.util.resource.IResource;
import java.io.File;

/**
 * Knows the agent's extension directory (where extension jars and native libraries lie). It is also
 * the optional-extensions folder: when it holds an Extensions.profile, that profile is watched and an
 * OptionalExtensionsManager follows it (hot deployment is always on in the stand-in).
 */
public class ExtensionAdministrator {
    private final ExtendedFile fExtensionDirectory;
    private IResource fProfileResource;
    private IResource fOptionalProfileResource;
    private ConfigurationWatcher fOptionalProfileWatcher;
    private OptionalExtensionsManager fOptionalExtensionsManager;

    public ExtensionAdministrator(ExtendedFile extensionDirectory) { fExtensionDirectory = extensionDirectory; }

    public ExtensionAdministrator(ExtendedFile extensionDirectory, IResource agentProfile, IModuleFeedbackChannel feedback, IntervalHeartbeat heartbeat) {
        this(extensionDirectory);
        fProfileResource = agentProfile;
        File optionalProfile = new File(extensionDirectory.getFile(), "Extensions.profile");
        if (optionalProfile.isFile()) {
            fOptionalProfileResource = new FileBasedResource(optionalProfile.getAbsolutePath());
            fOptionalProfileWatcher = new ConfigurationWatcher(heartbeat, fOptionalProfileResource, feedback);
            fOptionalExtensionsManager = new OptionalExtensionsManager(extensionDirectory.getFile(), feedback);
            fOptionalProfileWatcher.addConfigurationListener(fOptionalExtensionsManager);
        }
    }

    public IResource getProfileResource() { return fProfileResource; }

    public ExtendedFile getOptionalExtensionDirectory() { return fExtensionDirectory; }

    /** Null when the extensions folder has no Extensions.profile. */
    public IResource getOptionalExtensionProfileResource() { return fOptionalProfileResource; }

    public ConfigurationWatcher getConfigurationWatcher() { return fOptionalProfileWatcher; }

    public OptionalExtensionsManager getOptionalExtensionManager() { return fOptionalExtensionsManager; }

    public boolean isOptionalExtensionsModeDynamic() { return true; }

    public ExtendedFile getAgentExtensionDirectory() { return fExtensionDirectory; }
}
