// Stand-in for the agent runtime's agent interface (the runtime is not in this code): called members only.
package com.dorratra.introscope.agent;

import com.dorratra.introscope.agent.blame.ComponentTracer;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureAdministrator;
import com.dorratra.introscope.agent.extension.ExtensionAdministrator;
import com.dorratra.introscope.agent.recording.MetricRecordingAdministrator;
import com.dorratra.introscope.agent.service.ServiceAdministrator;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.adt.IGuaranteedCounter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.text.IStringLocalizer;

public interface IAgent {

    IModuleFeedbackChannel IAgent_getModuleFeedback();

    Module IAgent_getModule();

    IStringLocalizer IAgent_getStringLocalizer();

    IndexedProperties IAgent_getIndexedProperties();

    ConfigurationManager IAgent_getConfigurationManager();

    IResource IAgent_getConfigurationResource();

    void addConfigurationListener(IConfigurationListener listener);

    ComponentTracer IAgent_getComponentTracer();

    DataAccumulatorFactory IAgent_getDataAccumulatorFactory();

    ServiceAdministrator IAgent_getServiceAdministrator();

    ExtensionAdministrator IAgent_getExtensionAdministrator();

    ConcurrentMapFactory IAgent_getConcurrentMapFactory();

    IGuaranteedCounter IAgent_getGuaranteedCounter();

    MetricRecordingAdministrator IAgent_getMetricRecordingAdministrator();

    BlameStackFeatureAdministrator getBlameStackFeatureAdministrator();

    com.dorratra.util.heartbeat.IntervalHeartbeat IAgent_getCommonHeartbeat();

    com.dorratra.util.thread.IThreadFactory IAgent_getAgentThreadFactory();

    String IAgent_getName();

    String[] IAgent_getHostProcessAgentTriplet();

    void IAgent_addNegotiatedNameChangeListener(com.dorratra.util.INameChangeListener listener);

    com.dorratra.introscope.agent.connection.IsengardServerConnectionManager IAgent_getIsengardServerConnection();

    com.dorratra.introscope.agent.transactiontrace.ITransactionTraceListener IAgent_getTransactionTraceListener();

    void addTransactionTraceEventPostProcessor(IEventListener listener);

    void IAgent_setAgentCalculatorService(com.dorratra.introscope.agent.connection.IAgentMetricCalculatorService service);

    void IAgent_queueEvent(com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData event);

    com.dorratra.introscope.agent.transformer.TransformerAdministrator IAgent_getTransformerAdministrator();

    com.dorratra.util.heartbeat.IntervalHeartbeat IAgent_getConfigHeartbeat();

    com.dorratra.introscope.agent.trace.TracerAdministrator IAgent_getTracerAdministrator();

    void setBoundaryDetectionTraceRecorder(TraceRecorder recorder);
}
