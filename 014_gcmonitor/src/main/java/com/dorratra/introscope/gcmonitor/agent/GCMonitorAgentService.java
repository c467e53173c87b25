package com.dorratra.introscope.gcmonitor.agent;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider;
import com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProviderFactory;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisherFactory;
import com.dorratra.introscope.gcmonitor.ui.Messages;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.IRegisteredBehavior;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;

import java.util.Map;

/**
 * Agent service that registers the GC monitor configuration properties and
 * starts or stops the GC monitor heartbeat behavior when it is enabled or disabled.
 */
public class GCMonitorAgentService implements IAgentService {

	/** The Constant kGCMonitorEnabledKey. */
	public static final String kGCMonitorEnabledKey = "introscope.agent.gcmonitor.enable"; //$NON-NLS-1$
	
	/** The Constant kGCMonitorFrequencyKey. */
	public static final String kGCMonitorFrequencyKey = "introscope.agent.gcmonitor.frequency"; //$NON-NLS-1$
	
	/** The Constant kGCMONITOR_NAME. */
	private static final String kGCMONITOR_NAME = Messages.getString("GCMonitorTypeViewer.RootNode");
	
	/** The Constant kGCMonitorServiceModule. */
	private static final Module kGCMonitorServiceModule = new Module("GCMonitorAgentService"); //$NON-NLS-1$
	
	/** The f agent. */
	private static IAgent fAgent;
	
	/** The f gc monitor enabled configuration property. */
	private static volatile GCMonitorEnabledConfigurationProperty fGCMonitorEnabledConfigurationProperty;
	
	/** The f gc monitor frequency configuration property. */
	private static volatile GCMonitorFrequencyConfigurationProperty fGCMonitorFrequencyConfigurationProperty;
	
	/** The Constant fGCMonitorDefaultFrequency. */
	private final static int fGCMonitorDefaultFrequency = 7500;
	
	/** The f GC monitor task frequency. */
	private volatile static int fGCMonitorTaskFrequency = fGCMonitorDefaultFrequency;
	
	/** The f GC monitor. */
	private GCMonitor fGCMonitor;
	
	/** The f behavior. */
	private IRegisteredBehavior fBehavior;
	
	/* (non-Javadoc)
	 * @see com.dorratra.introscope.agent.service.IAgentService#IAgentService_getServiceVersion()
	 */
	public int IAgentService_getServiceVersion() {
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.dorratra.introscope.agent.service.IAgentService#IAgentService_startService(com.dorratra.introscope.agent.IAgent, java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public void IAgentService_startService(IAgent agent, Map argsMap) throws Exception {
		fAgent = agent;
		ConfigurationManager cm = fAgent.IAgent_getConfigurationManager();
		MetricPublisherFactory.getInstance().useAgentMetricPublisher(fAgent);
		fAgent.IAgent_getModuleFeedback().verbose(kGCMonitorServiceModule, Messages.getString("GCMonitorExtn.AgentPublisher")); //$NON-NLS-1$

		// The frequency is read before the enabled property is added, because adding the enabled
		// property can call set(true) and start the behavior with fGCMonitorTaskFrequency.
		fGCMonitorFrequencyConfigurationProperty = new GCMonitorFrequencyConfigurationProperty(agent);
		cm.add(fGCMonitorFrequencyConfigurationProperty, true);
		// The frequency is taken once here; later hot changes update the property value but not
		// the behavior that is already registered.
		fGCMonitorTaskFrequency = fGCMonitorFrequencyConfigurationProperty.value;

		fGCMonitorEnabledConfigurationProperty = new GCMonitorEnabledConfigurationProperty(agent);
		// Added last, so initialize() sees the agent and the frequency already in place.
		cm.add(fGCMonitorEnabledConfigurationProperty, true);
		fAgent.IAgent_getModuleFeedback().verbose(kGCMonitorServiceModule, Messages.getString("GCMonitorExtn.ConfigProperty") + isGCMonitorEnabled()); //$NON-NLS-1$
	}
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 * @throws Throwable the throwable
	 */
	public static void main(String[] args) throws Throwable {
		long start = System.currentTimeMillis();
		MetricPublisherFactory.getInstance().useSystemOutMetricPublisher();
		// fAgent is only set by IAgent_startService, so when run standalone it is null here.
		JVMProvider provider = JVMProviderFactory.getInstance().getJVMProvider(fAgent);	
		provider.getGCInformation();
		provider.publishMetricValues();
		long stop  = System.currentTimeMillis();
		long timeInMs = stop - start;
		System.out.println("It took " + timeInMs + " ms");
		
	}
	
	/**
	 * Initialize.
	 */
	private void initialize() {
		// Holds the class lock so that enabling and disabling the property cannot build or tear
		// down the monitor at the same time.
		synchronized (GCMonitorAgentService.class) {
			if (fGCMonitor == null) {
				fGCMonitor = new GCMonitor(GCMonitorAgentService.fAgent);
				if (fGCMonitor.getProvider() != null) {
					// The heartbeat behavior is registered only when a provider exists, so an
					// unsupported JVM never gets a periodic task.
					fBehavior = fAgent.IAgent_getCommonHeartbeat().addBehavior(fGCMonitor, kGCMONITOR_NAME, true, fGCMonitorTaskFrequency, false);
					fAgent.IAgent_getModuleFeedback().info(kGCMonitorServiceModule, Messages.getString("GCMonitorExtn.StartMessage")); //$NON-NLS-1$
				} else {
						fAgent.IAgent_getModuleFeedback().verbose(kGCMonitorServiceModule, Messages.getString("GCMonitorExtn.ProviderNotInitialised"));//$NON-NLS-1$			
				}
			} else {
				// Enabling twice leaves the existing monitor and behavior as they are, so no
				// second behavior is added.
				fAgent.IAgent_getModuleFeedback().verbose(kGCMonitorServiceModule, Messages.getString("GCMonitorExtn.ProviderNotInitialised"));//$NON-NLS-1$				
			}
		}
	}
	
	/**
	 * Checks if is GC monitor enabled.
	 *
	 * @return true, if is GC monitor enabled
	 */
	public static boolean isGCMonitorEnabled() {
		// Throws NullPointerException if called before IAgent_startService has created the
		// property.
		return fGCMonitorEnabledConfigurationProperty.isEnabled();
	}


	/**
	 * Hot configuration property that enables or disables the GC monitor.
	 * Enabling starts the monitor; disabling turns off its metrics and
	 * removes its heartbeat behavior.
	 */
	private final class GCMonitorEnabledConfigurationProperty extends BooleanConfigurationProperty {
		
		/** The value. */
		volatile boolean value;

		/**
		 * Instantiates a new GC monitor enabled configuration property.
		 *
		 * @param agent the agent
		 */
		private GCMonitorEnabledConfigurationProperty(IAgent agent) {
			super(kGCMonitorEnabledKey, Boolean.TRUE, agent.IAgent_getModuleFeedback(), kGCMonitorServiceModule, agent.IAgent_getStringLocalizer());
		}

		/*
		 * Called with the new property value.
		 */
		public void set(Object newValue) {
			// The cast assumes the configuration manager passes a Boolean; any other type throws
			// ClassCastException.
			value = ((Boolean) newValue).booleanValue();
			if (value == true) {
				initialize();
			} else {
				synchronized (GCMonitorAgentService.class) {
					if (fGCMonitor != null) {
						if (fBehavior != null) {
							// Metrics are turned off only when a behavior was registered, which
							// means the provider was non-null.
							fGCMonitor.turnOffAllMetrics();
							fAgent.IAgent_getCommonHeartbeat().removeBehavior(fBehavior);
							fAgent.IAgent_getModuleFeedback().info(kGCMonitorServiceModule, Messages.getString("GCMonitorExtn.StopMessage")); //$NON-NLS-1$
						}
						// Cleared even without a behavior, so a later enable builds a fresh
						// monitor.
						fGCMonitor = null;
					}
				}
			}
		}

		/**
		 * Checks if is enabled.
		 *
		 * @return true, if is enabled
		 */
		public final boolean isEnabled() {
			return value;
		}
	}

	/**
	 * Hot configuration property holding the GC monitor frequency.
	 */
	private static final class GCMonitorFrequencyConfigurationProperty extends IntegerConfigurationProperty {
		
		/** The value. */
		volatile int value;

		/**
		 * Instantiates a new GC monitor frequency configuration property.
		 *
		 * @param agent the agent
		 */
		private GCMonitorFrequencyConfigurationProperty(IAgent agent) {
			super(kGCMonitorFrequencyKey, fGCMonitorDefaultFrequency, agent.IAgent_getModuleFeedback(), kGCMonitorServiceModule, agent.IAgent_getStringLocalizer());
		}

		/*
		 * Called with the new property value.
		 */
		public void set(Object newValue) {
			// Only the stored value changes; a running heartbeat behavior keeps the frequency it
			// was registered with.
			value = ((Integer) newValue).intValue();
		}
	}

	/**
	 * Gets the agent.
	 *
	 * @return the agent
	 */
	public static IAgent getAgent() {
		return fAgent;
	}
}
