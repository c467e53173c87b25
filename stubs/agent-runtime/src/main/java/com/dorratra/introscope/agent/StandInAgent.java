// Stand-in for the agent runtime (not in this code base): the IAgent that JavaAgent creates at the start.
// It reads the profile, logs to the agent log through part 004's feedback channel and hands out 004's own
// classes where 004 implements the thing. To add an IAgent method: add a field made in the constructor
// (section "what the agent hands out") and its IAgent_ method below.
package com.dorratra.introscope.agent;

import com.dorratra.introscope.agent.extension.ExtensionAdministrator;
import com.dorratra.introscope.agent.service.ServiceAdministrator;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.util.ConfigurationWatcher;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.feedback.ApplicationFeedback;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.resource.FileBasedResource;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;
import com.dorratra.util.thread.DefaultThreadFactory;
import com.dorratra.util.thread.IThreadFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class StandInAgent extends ACommonAgent {

    /** The agent's own strings; each extension's Localized-Resource-List is added by JavaAgent. */
    private static final String[] kStringBundles = {
        "com.dorratra.properties.CoreCommonStrings",
        "com.dorratra.properties.CoreErrorMessages",
        "com.dorratra.introscope.properties.IntroscopeCommonStrings",
    };

    private static final Module kModule = new Module("Agent");

    private final ExtendedFile fProfile;
    private final IResource fProfileResource;
    private final IndexedProperties fProperties;
    private final ConfigurationWatcher fConfigurationWatcher;
    private final Instrumentation fInstrumentation;

    // what the agent hands out
    private final ApplicationFeedback fFeedback;
    private final MultipleResourceBundleStringLocalizer fLocalizer;
    private final IThreadFactory fThreadFactory;
    private final IntervalHeartbeat fCommonHeartbeat;
    private final IntervalHeartbeat fConfigHeartbeat;
    private final ConfigurationManager fConfigurationManager;
    private final DataAccumulatorFactory fDataAccumulatorFactory;
    private static final com.dorratra.introscope.spec.metric.Frequency kHarvestFrequency = new com.dorratra.introscope.spec.metric.Frequency(15000);
    private volatile com.dorratra.introscope.agent.connection.IAgentMetricCalculatorService fCalculatorService;
    /** The dynamic transformer is the AutoProbe stand-in, which instruments nothing (the overhead mode is kept by OverheadAdministrator). */
    private final com.dorratra.introscope.agent.transformer.TransformerAdministrator fTransformerAdministrator;
    private final com.dorratra.introscope.agent.trace.TracerAdministrator fTracerAdministrator =
        new com.dorratra.introscope.agent.trace.TracerAdministrator();
    private volatile TraceRecorder fBoundaryDetectionTraceRecorder;
    private final ServiceAdministrator fServiceAdministrator;
    private final ExtensionAdministrator fExtensionAdministrator;
    private final String[] fHostProcessAgent;
    private final java.util.List<com.dorratra.util.INameChangeListener> fNameChangeListeners =
        new java.util.concurrent.CopyOnWriteArrayList<com.dorratra.util.INameChangeListener>();
    private final com.dorratra.introscope.agent.connection.IsengardServerConnectionManager fServerConnection;
    private final java.util.List<IEventListener> fEventPostProcessors = new java.util.concurrent.CopyOnWriteArrayList<IEventListener>();

    /**
     * Reads the profile (a missing one throws) and configures the agent log from its log4j keys.
     */
    public StandInAgent(String profilePath, Instrumentation instrumentation) throws IOException {
        fInstrumentation = instrumentation;
        fProfile = new ExtendedFile(new File(profilePath).getAbsoluteFile());
        fProfileResource = new FileBasedResource(fProfile.getAbsolutePath());
        fProperties = new IndexedProperties();
        InputStream in = new FileInputStream(fProfile.getFile());
        try {
            fProperties.load(in);
        } finally {
            in.close();
        }
        fFeedback = new ApplicationFeedback("IntroscopeAgent", "Agent");
        fFeedback.setConfiguration(logConfiguration());
        fFeedback.setShouldBuffer(false);
        fFeedback.info("Agent created; profile " + fProfile.getAbsolutePath() + " read (" + fProperties.size() + " properties)");

        // the JDK looks up no resources in a jar appended to the boot class path: read them through a loader over it
        fLocalizer = new MultipleResourceBundleStringLocalizer(fFeedback, coreJarLoader(), kStringBundles);
        fThreadFactory = new DefaultThreadFactory(DefaultThreadFactory.kGenerateDaemonThreads);
        fCommonHeartbeat = new IntervalHeartbeat("Agent Common", fThreadFactory, fFeedback, fLocalizer);
        fCommonHeartbeat.start();
        fConfigHeartbeat = new IntervalHeartbeat("Agent Configuration", fThreadFactory, fFeedback, fLocalizer);
        fConfigHeartbeat.start();
        fConfigurationManager = new ConfigurationManager(fProperties, fFeedback);
        fConfigurationWatcher = new ConfigurationWatcher(fConfigHeartbeat, fProfileResource, fFeedback);
        fConfigurationWatcher.addConfigurationListener(fConfigurationManager);
        fDataAccumulatorFactory = new DataAccumulatorFactory(this);
        // the harvest: every 15 s the metrics' values go through the calculator service, if one is set
        fCommonHeartbeat.addBehavior(new com.dorratra.util.heartbeat.ITimestampedRunnable() {
            public void ITimestampedRunnable_execute(long time) {
                fDataAccumulatorFactory.harvest(fCalculatorService, kHarvestFrequency);
            }
        }, "Metric Harvest", true, kHarvestFrequency.getPeriodInMillis(), false);
        com.dorratra.introscope.agent.transformer.dynamic.AInstrumentationHelper.setAgentStartedFromPremain(instrumentation != null);
        fServiceAdministrator = new ServiceAdministrator();
        fExtensionAdministrator = new ExtensionAdministrator(
            resolve(fProperties.getTrimmedProperty("introscope.agent.extensions.directory", "../../extensions")), fProfileResource, fFeedback, fConfigHeartbeat);
        fHostProcessAgent = new String[] { hostName(),
            fProperties.getTrimmedProperty("introscope.agent.processName", "Java"),
            fProperties.getTrimmedProperty("introscope.agent.agentName", "Agent") };
        fServerConnection = new com.dorratra.introscope.agent.connection.IsengardServerConnectionManager(fFeedback);
        fTransformerAdministrator = new com.dorratra.introscope.agent.transformer.TransformerAdministrator(
            new com.dorratra.introscope.autoprobe.AutoProbeTransformer(this, instrumentation, fProfile.getParentFile()));
        AgentShim.setAgent(this);
    }

    /** The profile's log4j keys, with a relative appender file taken from the profile's folder. */
    private Properties logConfiguration() {
        Properties result = new Properties();
        for (Iterator i = fProperties.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (key.startsWith("log4j.appender.") && key.endsWith(".File")) {
                value = resolve(value.trim()).getAbsolutePath();
            }
            result.setProperty(key, value);
        }
        return result;
    }

    /** A path of the profile: a relative one is taken from the profile's folder. */
    private ExtendedFile resolve(String path) {
        File file = new File(path);
        return new ExtendedFile(file.isAbsolute() ? file : new File(fProfile.getParentFile(), path));
    }

    public ApplicationFeedback IAgent_getModuleFeedback() {
        return fFeedback;
    }

    public Module IAgent_getModule() {
        return kModule;
    }

    public MultipleResourceBundleStringLocalizer IAgent_getStringLocalizer() {
        return fLocalizer;
    }

    public IndexedProperties IAgent_getIndexedProperties() {
        return fProperties;
    }

    public ConfigurationManager IAgent_getConfigurationManager() {
        return fConfigurationManager;
    }

    /** The profile, watched on the configuration heartbeat: a change reaches the listeners. */
    public IResource IAgent_getConfigurationResource() {
        return fProfileResource;
    }

    public ConfigurationWatcher getConfigurationWatcher() {
        return fConfigurationWatcher;
    }

    public void addConfigurationListener(IConfigurationListener listener) {
        fConfigurationWatcher.addConfigurationListener(listener);
    }

    public IntervalHeartbeat IAgent_getCommonHeartbeat() {
        return fCommonHeartbeat;
    }

    public IntervalHeartbeat IAgent_getConfigHeartbeat() {
        return fConfigHeartbeat;
    }

    public IThreadFactory IAgent_getAgentThreadFactory() {
        return fThreadFactory;
    }

    public DataAccumulatorFactory IAgent_getDataAccumulatorFactory() {
        return fDataAccumulatorFactory;
    }

    public ServiceAdministrator IAgent_getServiceAdministrator() {
        return fServiceAdministrator;
    }

    public ExtensionAdministrator IAgent_getExtensionAdministrator() {
        return fExtensionAdministrator;
    }

    private static String hostName() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }

    public String IAgent_getName() {
        return fHostProcessAgent[2];
    }

    /** host, process and agent name; the agent name is the profile's introscope.agent.agentName. */
    public String[] IAgent_getHostProcessAgentTriplet() {
        return fHostProcessAgent.clone();
    }

    /** The stand-in has no server to negotiate a new name with: the listeners are kept only. */
    public void IAgent_addNegotiatedNameChangeListener(com.dorratra.util.INameChangeListener listener) {
        fNameChangeListeners.add(listener);
    }

    /** The in-process server connection; JavaAgent brings it up once the services are started. */
    public com.dorratra.introscope.agent.connection.IsengardServerConnectionManager IAgent_getIsengardServerConnection() {
        return fServerConnection;
    }

    /** Passes a finished trace or event through the post-processors, then writes it to the agent log. */
    public com.dorratra.introscope.agent.transactiontrace.ITransactionTraceListener IAgent_getTransactionTraceListener() {
        return new com.dorratra.introscope.agent.transactiontrace.ITransactionTraceListener() {
            public void ITransactionTraceListener_reportTransaction(com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData data) {
                for (IEventListener listener : fEventPostProcessors) {
                    listener.noticeEvent(data);
                }
                fFeedback.info("Transaction event " + data);
            }
        };
    }

    // part 001 (web services)
    private final com.dorratra.introscope.agent.blame.ComponentTracer fComponentTracer =
        new com.dorratra.introscope.agent.blame.ComponentTracer(this);
    private final ConcurrentMapFactory fConcurrentMapFactory = new ConcurrentMapFactory();
    private final GuaranteedCounter fGuaranteedCounter = new GuaranteedCounter();
    private final com.dorratra.introscope.agent.recording.MetricRecordingAdministrator fMetricRecordingAdministrator =
        new com.dorratra.introscope.agent.recording.MetricRecordingAdministrator(this);
    private final com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureAdministrator fBlameStackFeatureAdministrator =
        new com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureAdministrator(this);

    public com.dorratra.introscope.agent.blame.ComponentTracer IAgent_getComponentTracer() {
        return fComponentTracer;
    }

    public ConcurrentMapFactory IAgent_getConcurrentMapFactory() {
        return fConcurrentMapFactory;
    }

    public com.dorratra.util.adt.IGuaranteedCounter IAgent_getGuaranteedCounter() {
        return fGuaranteedCounter;
    }

    public com.dorratra.introscope.agent.recording.MetricRecordingAdministrator IAgent_getMetricRecordingAdministrator() {
        return fMetricRecordingAdministrator;
    }

    public com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureAdministrator getBlameStackFeatureAdministrator() {
        return fBlameStackFeatureAdministrator;
    }

    public void IAgent_setAgentCalculatorService(com.dorratra.introscope.agent.connection.IAgentMetricCalculatorService service) {
        fCalculatorService = service;
    }

    /** An event goes the way of a finished trace: post-processors, then the agent log. */
    public void IAgent_queueEvent(com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData event) {
        IAgent_getTransactionTraceListener().ITransactionTraceListener_reportTransaction(event);
    }

    public com.dorratra.introscope.agent.transformer.TransformerAdministrator IAgent_getTransformerAdministrator() {
        return fTransformerAdministrator;
    }

    public com.dorratra.introscope.agent.trace.TracerAdministrator IAgent_getTracerAdministrator() {
        return fTracerAdministrator;
    }

    /** Kept for the runtime's helper tracers, which ask it to record stack traces. */
    public void setBoundaryDetectionTraceRecorder(TraceRecorder recorder) {
        fBoundaryDetectionTraceRecorder = recorder;
    }

    public void addTransactionTraceEventPostProcessor(IEventListener listener) {
        fEventPostProcessors.add(listener);
    }

    /** The post-processors added so far. */
    public java.util.List<IEventListener> getTransactionTraceEventPostProcessors() {
        return fEventPostProcessors;
    }

    /** A loader that sees the core jar's resources (named by the launcher), else the system loader. */
    private static ClassLoader coreJarLoader() throws MalformedURLException {
        String coreJar = System.getProperty("introscope.core.agent.jar.path");
        if (coreJar == null) {
            return ClassLoader.getSystemClassLoader();
        }
        return new URLClassLoader(new URL[] { new File(coreJar).toURI().toURL() }, ClassLoader.getSystemClassLoader());
    }
}
