package com.dorratra.introscope.gcmonitor.agent.jvmprovider;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.gcmonitor.instrumentation.ApplicationException;
import com.dorratra.introscope.gcmonitor.instrumentation.Collector;
import com.dorratra.introscope.gcmonitor.instrumentation.CollectorFactory;
import com.dorratra.introscope.gcmonitor.instrumentation.GCCollector;
import com.dorratra.introscope.gcmonitor.instrumentation.GCGenerics;
import com.dorratra.introscope.gcmonitor.instrumentation.GCMemoryPool;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisherFactory;
import com.dorratra.introscope.gcmonitor.metricpublisher.agent.AgentMetricPublisher;
import com.dorratra.util.feedback.Module;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class IbmJVMProvider.
 */
public class IbmJVMProvider implements JVMProvider {

	private String fJvmString ="";
	
	/** The gc generics. */
	private GCGenerics gcGenerics = null;
	
	/** The collectors. */
	private List<Collector> collectors = null;
	
	/** The memory pools. */
	private List<GCMemoryPool> memoryPools = null;
	
	/** The f agent. */
	private IAgent fAgent = null;
	
	
	/** The Constant kIBMJVMProviderModule. */
	private static final Module kIBMJVMProviderModule = new Module("IBMJVMProvider"); //$NON-NLS-1$

	/**
	 * Instantiates a new ibm jvm provider.
	 * 
	 * @param agent
	 *            the agent
	 */
	public IbmJVMProvider(IAgent agent, String name) {
		fJvmString = name;
		fAgent = agent;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider#getGCInformation()
	 */
	public void getGCInformation() {
		// Get Generic information
		gcGenerics = new GCGenerics(fJvmString);

		// get the GC MX Beans
		List<GarbageCollectorMXBean> garbageCollectorMXBeans = getGarbageCollectorMXBeans();
		collectors = new ArrayList<Collector>();
		// Each collector name overwrites the policy in gcGenerics, so the last bean listed wins.
		for (GarbageCollectorMXBean gcMXbean : garbageCollectorMXBeans) {
			if (gcGenerics != null) {
				gcGenerics.setfGcPolicy(gcMXbean.getName());
			}
			// Create GCCollector for all those that are generated in the VM
			GCCollector collector = new GCCollector(gcMXbean);
			collectors.add(collector);
		}

		// get the GC Memory MX Beans
		List<MemoryPoolMXBean> memoryPoolMXBeans = getMemoryPoolMXBeans();
		memoryPools = new ArrayList<GCMemoryPool>();
		Set<String> heapPoolNames = new HashSet<String>();
		for (MemoryPoolMXBean mxBean : memoryPoolMXBeans) {
			// Keeps every heap pool plus the JIT code cache, which is matched by name regardless
			// of case.
			if (mxBean.getType().name().equals("HEAP") || mxBean.getName().equalsIgnoreCase("JIT code cache")) {
				GCMemoryPool memoryPool = new GCMemoryPool(mxBean);
				memoryPools.add(memoryPool);
			}
			// Only heap pool names are passed on, so the code cache gets no per-GC-event memory
			// collector.
			if (mxBean.getType().name().equals("HEAP")) {
				heapPoolNames.add(mxBean.getName());
			}
		}
		// Event collectors are appended after the per-collector ones, so indexes below the GC bean
		// count address GCCollector entries.
		collectors.addAll(CollectorFactory.getGCEventMemoryCollectors(garbageCollectorMXBeans, heapPoolNames));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider#publishMetricValues()
	 */
	public void publishMetricValues() {
		// First publish Generic values.
		if (gcGenerics != null)
			gcGenerics.publish();
		// Throws NullPointerException if getGCInformation has not run, because collectors and
		// memoryPools start as null.
		for (Collector c : collectors) {
			if (c != null) {
				c.publishMetricValues();
			}
		}
		for (GCMemoryPool memoryPool : memoryPools) {
			if (memoryPool != null) {
				memoryPool.publishMetricValues();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider#destroyMetrics()
	 */
	public void destroyMetrics() {
		try {
			// The cast assumes the agent metric publisher is in use; with the System.out publisher
			// it throws ClassCastException.
			DataAccumulatorFactory accumulatorFactory = ((AgentMetricPublisher) MetricPublisherFactory.getInstance().getMetricPublisher()).getAccumulatorFactory();
			if (gcGenerics != null)
				gcGenerics.turnOffMetrics(accumulatorFactory);
			
			// Clear all metrics.
			for (Collector c : collectors) {
				c.turnOffMetrics(accumulatorFactory);
			}
			for (GCMemoryPool memoryPool : memoryPools) {
				memoryPool.turnOffMetrics(accumulatorFactory);
			}
		} catch (ApplicationException e) {
			fAgent.IAgent_getModuleFeedback().error(kIBMJVMProviderModule, "Unable to turn off GC Monitor metrics reporting", e); //$NON-NLS-1$
			// The checked failure is logged and then rethrown unchecked, so the caller in the
			// disable path is not expected to handle it.
			throw new BaseException(e);
		}
	}

	/**
	 * Gets the garbage collector mx beans.
	 * 
	 * @return the garbage collector mx beans
	 */
	protected List getGarbageCollectorMXBeans() {
		return ManagementFactory.getGarbageCollectorMXBeans();
	}

	/**
	 * Gets the memory pool mx beans.
	 * 
	 * @return the memory pool mx beans
	 */
	protected List getMemoryPoolMXBeans() {
		return ManagementFactory.getMemoryPoolMXBeans();
	}

	/**
	 * Gets the memory pools size.
	 * 
	 * @return the memory pools size
	 */
	protected int getMemoryPoolsSize() {
		return memoryPools.size();
	}

	/**
	 * Gets the collectors size.
	 * 
	 * @return the collectors size
	 */
	protected int getCollectorsSize() {
		return collectors.size();
	}

	/**
	 * Gets the gc generics.
	 * 
	 * @return the gc generics
	 */
	protected GCGenerics getGcGenerics() {
		return gcGenerics;
	}

	/**
	 * Gets the collector.
	 * 
	 * @param index
	 *            the index
	 * @return the collector
	 */
	protected Collector getCollector(int index) {
		return collectors.get(index);
	}

	/**
	 * Gets the memory pool.
	 * 
	 * @param index
	 *            the index
	 * @return the memory pool
	 */
	protected GCMemoryPool getMemoryPool(int index) {
		return memoryPools.get(index);
	}
}
