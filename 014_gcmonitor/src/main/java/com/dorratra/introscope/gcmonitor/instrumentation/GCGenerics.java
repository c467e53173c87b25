/*
 * Publishes JVM-wide GC facts: the policy string, the JVM type, and the heap usage as a percentage
 * taken from the platform memory bean. Metric names are fixed at construction under the root node.
 * Each publish call refreshes the heap value and records each name it sends, and turnOffMetrics
 * removes the recorded names.
 */
package com.dorratra.introscope.gcmonitor.instrumentation;

import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.gcmonitor.metric.Metric;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisher;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisherFactory;
import com.dorratra.introscope.gcmonitor.ui.Messages;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.ArrayList;
import java.util.Iterator;

public class GCGenerics implements Metric {

		private MetricPublisher metricPublisher = null;
	  	private MemoryMXBean fMemoryMXBean;
		private String fJvmType;
		private String fGcPolicy;
		private String fGcPolicyName;
		private String fJvmTypeName;

		private String fHeapUsageName;
		private ArrayList<String> fMetricNames;
		/**
		 * Heap percentage from the latest publish call, truncated to int.
		 */
		private int fCachedHeapUsage;
		
		public GCGenerics(String jvmType) {
			metricPublisher = MetricPublisherFactory.getInstance().getMetricPublisher();
			
	    fMemoryMXBean = ManagementFactory.getMemoryMXBean();
			
			fJvmType = jvmType;

			fMetricNames = new ArrayList<String>();
			String metricPrefix = generateName();
			fGcPolicyName = metricPrefix + Messages.getString("GCMonitorTypeViewer.GcPolicy");
			fJvmTypeName = metricPrefix + Messages.getString("GCMonitorTypeViewer.JvmType");
			fHeapUsageName = metricPrefix + Messages.getString("GCMonitorTypeViewer.HeapUsage");

		}


	public long getLongValue() {
		
    return GCStatsUtils.getPercentageOfMemoryUsed(fMemoryMXBean .getHeapMemoryUsage());
	
  }

	public String getValue() {				
		return String.valueOf(getLongValue());
	}

	public void publish() {
		
		fCachedHeapUsage = (int)getLongValue();
		
		metricPublisher.publish(fGcPolicyName, fGcPolicy);
		if (!fMetricNames.contains(fGcPolicyName)) {
			fMetricNames.add(fGcPolicyName);
		}
		
		metricPublisher.publish(fHeapUsageName, fCachedHeapUsage);
		if (!fMetricNames.contains(fHeapUsageName)) {
			fMetricNames.add(fHeapUsageName);
		}
		
		metricPublisher.publish(fJvmTypeName, fJvmType);
		if (!fMetricNames.contains(fJvmTypeName)) {
			fMetricNames.add(fJvmTypeName);
		}
		
	}

	private String generateName() {
		String metricName = "";
		String rootNode = Messages.getString("GCMonitorTypeViewer.RootNode");
		// Names here sit directly under the root node, as root: followed by the label, unlike the
		// per-collector names in GCCollector.
		metricName = rootNode + ":";
		return metricName;
	}
	
	public void turnOffMetrics(DataAccumulatorFactory factory) {
		ArrayList<String> metricsTobeRemoved = new ArrayList<String>();
		Iterator<String> iterator = fMetricNames.iterator();
		while (iterator.hasNext()) {
			String metricName = iterator.next();
			metricsTobeRemoved.add(metricName);
		}

		Iterator<String> iter = metricsTobeRemoved.iterator();
		while (iter.hasNext()) {
			String metric = iter.next();

			// Each name is dropped from the list before its removal is tried, and failures are
			// ignored, so the list ends empty even if the factory rejects a name.
			fMetricNames.remove(metric);

			try {
				factory.removeMetric(metric);

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Calls accumulate rather than replace: setting A and then B yields A:B.
	 */
	public void setfGcPolicy(String gcPolicy) {
		if(fGcPolicy == null) {
			this.fGcPolicy = gcPolicy;
		}
		else {
			this.fGcPolicy += ":"+ gcPolicy;
		}
					
	}


	public String getfGcPolicy() {
		return fGcPolicy;
	}
}
