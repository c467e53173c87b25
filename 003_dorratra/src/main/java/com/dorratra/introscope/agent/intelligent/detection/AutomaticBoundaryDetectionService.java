/*
 * Starts automatic boundary detection as an agent service. doStartService stores the agent and
 * always initializes the entry and exit point detection configurations. It then runs a chain of
 * prerequisite checks, stopping at the first one that fails. Only when every check passes does it
 * install the shared stack trace recorder, start the scheduled executor and register filters and
 * rules with the entry point rule engine. The agent field must be set before the checks and the
 * registration run, because all of them read it.
 */
package com.dorratra.introscope.agent.intelligent.detection;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.TraceRecorder;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointDetectionConfiguration;
import com.dorratra.introscope.agent.intelligent.entrypoint.RulesSettings;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.RuleEngine;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.StackTraceFilter;
import com.dorratra.introscope.agent.intelligent.entrypoint.filters.BlacklistedElementsFilter;
import com.dorratra.introscope.agent.intelligent.entrypoint.tracers.EntryPointDetectionHelperTracer;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointDetectionConfiguration;
import com.dorratra.introscope.agent.intelligent.exitpoint.tracers.BaseExitPointDetectionHelperTracer;
import com.dorratra.introscope.agent.service.ASimpleService;
import com.dorratra.introscope.agent.transformer.TransformerAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.IClassRedefinitionDelegate;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.api.instrument.AClassRedefinitionDelegate;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;

import java.lang.instrument.Instrumentation;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AutomaticBoundaryDetectionService extends ASimpleService {
    /**
     * Volatile so that the agent stored at start is visible to threads that later call the public
     * register methods. It is null until doStartService runs.
     */
    private volatile IAgent agent;

    /**
     * Name of the service.
     */
    private static final String SERVICE_NAME = "AutomaticBoundaryDetectionService";

    public AutomaticBoundaryDetectionService() {
        this(SERVICE_NAME);
    }

    /**
     * Constructor
     * @param name name of the service
     */
    public AutomaticBoundaryDetectionService(String name) {
        super(name);
    }

    /* (non-Javadoc)
     * @see com.dorratra.introscope.agent.service.ASimpleService#doStartService(com.dorratra.introscope.agent.IAgent, java.util.Map)
     */
    protected void doStartService(IAgent agent, Map parameters) throws Exception {
        this.agent = agent;

        // Both configurations are initialized before, and regardless of, the prerequisite checks.
        EntryPointDetectionConfiguration.init(agent);
        ExitPointDetectionConfiguration.init(agent);

        // Initialize automatic boundary detection only if all its prerequisites are met
        if(shouldStartService()) {
            // Passes this.agent, which was just assigned from the parameter, so the two are the
            // same object.
            initializeConfigurations(this.agent);
            Logger.logInfoMessage("Automatic Boundary Detection Service started");
        }
    }

    /**
     * This method determines if the AutomaticBoundaryDetectionService should be run or not.
     * @return true if the service is to be run, false otherwise
     */
    private boolean shouldStartService() {
        final String messagePrefix = "Automatic Boundary Detection Service is turned off ";
        // inst stays null unless the administrator has a dynamic instrumentation transformer and
        // that transformer has a non-null class redefinition delegate.
        Instrumentation inst = null;
        IClassRedefinitionDelegate classRedefinitionDelegate = null;
        TransformerAdministrator tAdm = agent.IAgent_getTransformerAdministrator();
        // A null transformer passes the cast and leaves both inst and the delegate null.
        IDynamicInstrumentationTransformer dit = (AutoProbeTransformer) tAdm.getDynamicInstrumentationTransformer();
        if (dit != null) {
            classRedefinitionDelegate = dit.getClassRedefinitionDelegate();

            if (classRedefinitionDelegate != null) {
                // The cast is needed because getInstrumentation is reached through
                // AClassRedefinitionDelegate, not through the interface type.
                inst = ((AClassRedefinitionDelegate) classRedefinitionDelegate).getInstrumentation();
            }
        }

        // Without an Instrumentation handle the service stays off. This warning carries only the
        // prefix and gives no reason.
        if (inst == null) {
            if (Logger.isWarningEnabled()) {
                Logger.logWarningMessage(messagePrefix);
            }

            return false;
        }

        // Old agent mode turns the service off before any property is read.
        if (agent.IAgent_getComponentTracer().isAgentOldMode()) {
            if (Logger.isWarningEnabled()) {
                StringBuilder message = new StringBuilder(messagePrefix).append("due to use of old agent configuration.");
                Logger.logWarningMessage(message.toString());
            }

            return false;
        }

        // The default is false, so a missing autoprobe property counts as disabled and must be set
        // to true explicitly.
        if (!agent.IAgent_getIndexedProperties().getBooleanProperty("introscope.autoprobe.enable",
            false)) {
            if (Logger.isWarningEnabled()) {
                StringBuilder message = new StringBuilder(messagePrefix).append("because Introscope AutoProbe has been disabled.");
                Logger.logWarningMessage(message.toString());
            }

            return false;
        }

        // The default is true, so only an explicit false for deep instrumentation turns the
        // service off.
        if (!agent.IAgent_getIndexedProperties().getBooleanProperty("introscope.agent.deep.instrumentation.enabled",
            true)) {
            if (Logger.isWarningEnabled()) {
                StringBuilder message = new StringBuilder(messagePrefix).append("because Intelligent Instrumentation has been disabled.");
                Logger.logWarningMessage(message.toString());
            }

            return false;
        }

        // Turns the service off when the JVM's Instrumentation reports that it cannot redefine
        // classes.
        if ((inst != null) && !inst.isRedefineClassesSupported()) {
            if (Logger.isWarningEnabled()) {
                StringBuilder message = new StringBuilder(messagePrefix).append("because DI is not supported.");
                Logger.logWarningMessage(message.toString());
            }

            return false;
        }

        // Dynamic instrumentation must also be enabled explicitly, because its default is false.
        if (!agent.IAgent_getIndexedProperties().getBooleanProperty("introscope.autoprobe.dynamicinstrument.enabled",
            false)) {
            if (Logger.isWarningEnabled()) {
                StringBuilder message = new StringBuilder(messagePrefix).append("because DI has been disabled.");
                Logger.logWarningMessage(message.toString());
            }

            return false;
        }

        // Reached only when all six checks pass.
        return true;
    }

    /**
     * This method initializes configurations related to automatic boundary detector.
     * @param agent the underlying agent instance
     */
    private void initializeConfigurations(IAgent agent) {
        Logger.logDebugMessage("Initializing configurations for automatic boundary detection");

        // Initialize the Recorder
        TraceRecorder recorder = StackTraceRecorder.getInstance();
        // The same singleton recorder is handed to the admin, the agent and both helper tracers,
        // so entry and exit point tracing feed one recorder. This happens before the executor
        // starts its tasks.
        AutomaticBoundaryDetectionAdmin.getInstance().setTraceRecorder(recorder);
        agent.setBoundaryDetectionTraceRecorder(recorder);
        EntryPointDetectionHelperTracer.updateRecorder(recorder);
        BaseExitPointDetectionHelperTracer.updateRecorder(recorder);

        // Initialize the BoundaryDetectionExecutor
        BoundaryDetectionExecutor.init(agent);

        // Register Filters and Rules with Entry Point Detection Manager
        RuleEngine engine = AutomaticBoundaryDetectionAdmin.getInstance().getEntryPointDetectionRuleEngine();
        // Filters are registered before rules. The engine belongs to the admin singleton, so the
        // registration lasts beyond this method.
        registerFiltersToEngine(engine);
        registerRulesToEngine(engine);
    }

    /**
     * Registers the default set of Rules with the RuleEngine
     * @param engine the RuleEngine
     */
    public void registerRulesToEngine(RuleEngine engine) {
        Logger.logDebugMessage("Registering rules with entrypoint detection rule engine");
        // The default rules come from RulesSettings and depend on this.agent, which must already
        // be set by doStartService.
        Set<Rule> rules = RulesSettings.getDefaultRulesSet(this.agent);
        engine.registerRules(rules);

        // The debug list relies on the set's toString to print every registered rule.
        if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(new StringBuilder("Total number of entrypoint rules registered: ").append(rules.size()).toString());
            Logger.logDebugMessage(new StringBuilder("Entry Point rules list: ").append(rules).toString());
        }
    }

    /**
     * Registers a list of StackTraceFilters with the RuleEngine
     * @param engine the RuleEngine
     */
    public void registerFiltersToEngine(RuleEngine engine) {
        Logger.logDebugMessage("Registering filters with entrypoint detection rule engine");
        // LinkedHashSet keeps insertion order, so filters reach the engine in the order they are
        // added. Right now there is a single filter.
        Set<StackTraceFilter> filters = new LinkedHashSet<StackTraceFilter>();
        // Built from this.agent, so calling this method before doStartService passes a null agent
        // to the filter.
        filters.add(new BlacklistedElementsFilter(this.agent));
        engine.registerFilters(filters);

        if (Logger.isDebugEnabled()) {
            Logger.logDebugMessage(new StringBuilder("Total number of entrypoint filters registered: ").append(filters.size()).toString());
            Logger.logDebugMessage(new StringBuilder("Entry Point filters list: ").append(filters).toString());
        }
    }
}
