package com.dorratra.introscope.api.instrument;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.util.StringUtils;
import com.dorratra.util.adt.AttributesStringDictionaryReader;
import com.dorratra.util.extension.ExtensionBroker;
import com.dorratra.util.extension.ExtensionUtilities;
import com.dorratra.util.extension.IExtension;
import com.dorratra.util.extension.IPlugin;
import com.dorratra.util.extension.KExtensionConstants;
import com.dorratra.util.extension.ShallowJarExtensionLocator;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.lang.instrument.Instrumentation;

/**
 * The agent's start, called by JavaAgentLauncher once the core jar is on the boot class path.
 * It reads the profile named by com.dorratra.introscope.agentProfile, creates the agent, loads
 * the extension jars of the profile's extensions directory and starts each agent service plugin
 * with its manifest attributes, then returns so that the application runs.
 */
public class JavaAgent {

    /**
     * Manifest value of com-wily-Extension-Type for agent extensions.
     */
    public static final String kAgentExtensionType = "AgentExtension";

    /**
     * Manifest value of com-wily-Extension-Plugin-&lt;label&gt;-Type for plugins whose entry point
     * class is an IAgentService.
     */
    public static final String kAgentServicePluginType = "AgentService";

    /**
     * Manifest value of com-wily-Extension-Plugin-&lt;label&gt;-Type for plugins that the AutoProbe
     * transformer hosts: it creates them (AutoProbeTransformer.hostPlugin) before the services start.
     */
    public static final String kAutoProbePluginType = "AutoProbePlugin";

    /**
     * The first argument is the launcher's method name, not the user's agent arguments.
     */
    public static void premain(String method, Instrumentation instrumentation) throws Exception {
        StandInAgent agent = new StandInAgent(System.getProperty("com.dorratra.introscope.agentProfile"), instrumentation);
        startExtensions(agent);
        // the stand-in's server is in-process: it connects once the services are started
        agent.IAgent_getIsengardServerConnection().setConnected(true);
        agent.IAgent_getModuleFeedback().info("Agent started");
    }

    /**
     * Order matters: every extension's resource bundles first, then the AutoProbe plugins, then
     * the services, so a service starts with both already in place.
     */
    private static void startExtensions(StandInAgent agent) {
        IModuleFeedbackChannel feedback = agent.IAgent_getModuleFeedback();
        MultipleResourceBundleStringLocalizer localizer = agent.IAgent_getStringLocalizer();
        ExtendedFile directory = agent.IAgent_getExtensionAdministrator().getAgentExtensionDirectory();
        // A missing directory is not fatal: the agent runs on with no extension.
        if (!directory.isDirectory()) {
            feedback.warn("Extensions directory " + directory.getAbsolutePath() + " not found: no extension loaded");
            return;
        }
        feedback.info("Loading extensions from " + directory.getAbsolutePath());
        ExtensionBroker broker = new ExtensionBroker(new ShallowJarExtensionLocator(feedback, localizer, directory), feedback, localizer);
        // Only AgentExtension jars are loaded; jars of other extension types in the folder are
        // ignored.
        broker.loadExtensions(new String[] { kAgentExtensionType });

        IExtension[] extensions = broker.IExtensionBroker_getFilteredExtensionList(kAgentExtensionType);
        for (int i = 0; i < extensions.length; i++) {
            feedback.info("Found extension " + extensions[i].IExtension_getName() + " in " + extensions[i].IExtension_getSource());
            // the extension's own strings join the agent's, for the services that use the agent's localizer
            String bundles = extensions[i].IExtension_getAttributes().getValue(KExtensionConstants.kExtensionLocalizedResourceListKey);
            if (bundles != null) {
                // The list is split on kExtensionClassSeparator and each name trimmed before it is
                // added.
                String[] names = StringUtils.parseAndTrimList(bundles, KExtensionConstants.kExtensionClassSeparator);
                for (int j = 0; j < names.length; j++) {
                    localizer.addResourceBundle(names[j], extensions[i].IExtension_getClassLoader());
                }
            }
        }

        // Hosted plugins are created before any service starts, as kAutoProbePluginType requires.
        IPlugin[] hosted = broker.IExtensionBroker_getFilteredPluginList(kAgentExtensionType, kAutoProbePluginType);
        for (int i = 0; i < hosted.length; i++) {
            Class pluginClass = ExtensionUtilities.loadEntryPointClass(feedback, localizer, hosted[i]);
            if (pluginClass == null) {
                continue; // already reported
            }
            try {
                ((AutoProbeTransformer) agent.IAgent_getTransformerAdministrator().getDynamicInstrumentationTransformer()).hostPlugin(pluginClass);
                feedback.info("Created AutoProbe plugin " + hosted[i].IPlugin_getName() + " (" + pluginClass.getName() + ")");
            } catch (Exception e) {
                feedback.error("AutoProbe plugin " + hosted[i].IPlugin_getName() + " not created", e);
            }
        }

        IPlugin[] plugins = broker.IExtensionBroker_getFilteredPluginList(kAgentExtensionType, kAgentServicePluginType);
        for (int i = 0; i < plugins.length; i++) {
            String name = plugins[i].IPlugin_getName();
            IAgentService service = (IAgentService) ExtensionUtilities.createEntryPointClass(feedback, localizer, plugins[i], IAgentService.class);
            if (service == null) {
                continue; // already reported
            }
            try {
                // Besides its manifest attributes, each service gets the extension administrator
                // under "ExtensionAdministrator".
                java.util.Map attributes = ((AttributesStringDictionaryReader) plugins[i].IPlugin_getAttributes()).newMap();
                attributes.put("ExtensionAdministrator", agent.IAgent_getExtensionAdministrator());
                service.IAgentService_startService(agent, attributes);
                feedback.info("Started service " + name + " (" + plugins[i].IPlugin_getEntryPointClassName() + ")");
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                feedback.error("Service " + name + " failed to start", t);
            }
        }
    }
}
