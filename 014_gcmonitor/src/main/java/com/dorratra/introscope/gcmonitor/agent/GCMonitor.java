package com.dorratra.introscope.gcmonitor.agent;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider;
import com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProviderFactory;
import com.dorratra.introscope.gcmonitor.ui.Messages;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.ITimestampedRunnable;

/**
 * The Class GCMonitor.
 */
public class GCMonitor implements ITimestampedRunnable {
	
	/** The provider. */
	private JVMProvider provider = null;
	
	/** The k GC monitor. */
	private Module kGCMonitor = new Module("GCMonitor Runnable");
	
	/** The f time since last query. */
	private int fTimeSinceLastQuery = 0;
	
	/**
	 * Instantiates a new GC monitor.
	 *
	 * @param agent the agent
	 */
	public GCMonitor(IAgent agent){
		
		agent.IAgent_getModuleFeedback().debug(kGCMonitor, Messages.getString("GCMonitorExtn.JVMInit")); //$NON-NLS-1$
		// A null provider means the JVM is not supported; every later call checks for it, so the
		// monitor stays inert instead of failing.
		provider = JVMProviderFactory.getInstance().getJVMProvider(agent);
		if(provider != null) {
			agent.IAgent_getModuleFeedback().debug(kGCMonitor,Messages.getString("GCMonitorExtn.JVM"));
			// Collectors and pools must be built here, before the first heartbeat tick publishes
			// them.
			provider.getGCInformation();
		} else {
			agent.IAgent_getModuleFeedback().debug(kGCMonitor,Messages.getString("GCMonitorExtn.JVMNull"));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dorratra.util.heartbeat.ITimestampedRunnable#ITimestampedRunnable_execute(long)
	 */
	public void ITimestampedRunnable_execute(long arg0) {
		// The timestamp argument is ignored; each tick publishes the current values.
		if(provider != null) {
			provider.publishMetricValues();
		}
	}
	
	/**
	 * Turn off all metrics.
	 */
	public void turnOffAllMetrics() {
		if (provider != null) {
			provider.destroyMetrics();
		}
	}
	
	/**
	 * Gets the provider.
	 *
	 * @return the provider
	 */
	public JVMProvider getProvider(){
		return provider;
	}
}
