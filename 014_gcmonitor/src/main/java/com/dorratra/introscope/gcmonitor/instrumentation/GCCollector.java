/*
 * Publishes one garbage collector's algorithm name, cumulative collection count and cumulative
 * collection time as three metrics, and can later remove them. The constructor fetches the shared
 * publisher and, for a non-null bean, builds the metric names. Each publishMetricValues call reads
 * the bean afresh and records which names it has published. turnOffMetrics then removes exactly
 * those names from the accumulator factory.
 */
package com.dorratra.introscope.gcmonitor.instrumentation;

import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisher;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisherFactory;
import com.dorratra.introscope.gcmonitor.ui.Messages;
import com.dorratra.introscope.spec.metric.BadlyFormedNameException;
import com.dorratra.introscope.spec.metric.MetricNotFoundException;

import java.lang.management.GarbageCollectorMXBean;
import java.util.ArrayList;
import java.util.Iterator;

public class GCCollector implements Collector {
	
	protected MetricPublisher metricPublisher = null;
	
	private GarbageCollectorMXBean fCollectorMXBean;
	private long count;
	private long time;
	private String fCountMetricName;
	private String fTimeMetricName;
	private String fGCAlgorithm;
	private String fGCAlgorithmName;
	/**
	 * Names published so far, each held once; stays null if the constructor received a null bean.
	 */
	private ArrayList<String> fMetricNames = null;

	public GCCollector(GarbageCollectorMXBean bean) {
		initPublisher();
		fCollectorMXBean = bean;
		
		// With a null bean, init is skipped, so publishMetricValues does nothing and
		// turnOffMetrics returns at once.
		if (bean != null) {
			fGCAlgorithmName = bean.getName();
			init();
		}
		
	}

	public boolean init() {
		String metricPrefix = generateName();
		fGCAlgorithm = metricPrefix + getString("GCMonitorTypeViewer.CollectorAlgorithm");
		fCountMetricName = metricPrefix + getString("GCMonitorTypeViewer.CollectionCount");
		fTimeMetricName = metricPrefix + getString("GCMonitorTypeViewer.CollectionTime");
		fMetricNames = new ArrayList<String>();
		return true;
	}

	public void publishMetricValues() {
		if (fCollectorMXBean != null) {
			// Both values are cumulative since JVM start as reported by the bean, not per
			// interval.
			count = fCollectorMXBean.getCollectionCount();
			time = fCollectorMXBean.getCollectionTime();
			
			metricPublisher.publish(fGCAlgorithm, fGCAlgorithmName);
			if (!fMetricNames.contains(fGCAlgorithm)) {
				fMetricNames.add(fGCAlgorithm);
			}
			
			metricPublisher.publish(fCountMetricName, count);
			if (!fMetricNames.contains(fCountMetricName)) {
				fMetricNames.add(fCountMetricName);
			}
			
			metricPublisher.publish(fTimeMetricName, time);
			if (!fMetricNames.contains(fTimeMetricName)) {
				fMetricNames.add(fTimeMetricName);
			}

		}
	}

	/**
	 * Builds the shared prefix; e.g. for a bean named PS Scavenge, the names become
	 * root|collectors|PS Scavenge: followed by each metric label.
	 */
	private String generateName() {
		String metricName =  "";
		String rootNode = getString("GCMonitorTypeViewer.RootNode");
		
		metricName = rootNode + "|" + getString("GCMonitorTypeViewer.CollectorsNode") + "|" + fGCAlgorithmName + ":";
		
		return metricName;
	}

	public void turnOffMetrics(DataAccumulatorFactory factory) throws ApplicationException {
		if (fMetricNames == null || fMetricNames.size() == 0) {
			return;
		}
		
		// Names are copied first because the loop removes them from fMetricNames, which would
		// break an iterator over that same list.
		ArrayList<String> metricsTobeRemoved = new ArrayList<String>();
		Iterator<String> iterator = fMetricNames.iterator();
		while (iterator.hasNext()) {
			String metricName = iterator.next();
			metricsTobeRemoved.add(metricName);
		}

		Iterator<String> iter = metricsTobeRemoved.iterator();
		while (iter.hasNext()) {
			String metric = iter.next();
			// The first failed removal throws, leaving that name and any later ones in
			// fMetricNames.
			try {
				factory.removeMetric(metric);
				fMetricNames.remove(metric);
			} catch (BadlyFormedNameException e) {
				throw new ApplicationException(e);
			} catch (MetricNotFoundException e) {
				throw new ApplicationException(e);
			}
		}
	}

	protected String getString(String key) {
		return Messages.getString(key);
	}
	
	protected void initPublisher() {
		metricPublisher = MetricPublisherFactory.getInstance().getMetricPublisher();
	}
	
	protected int getMetricNamesSize() {
		return fMetricNames.size();
	}

	public String getfGCAlgorithmName() {
		return fGCAlgorithmName;
	}	


}
