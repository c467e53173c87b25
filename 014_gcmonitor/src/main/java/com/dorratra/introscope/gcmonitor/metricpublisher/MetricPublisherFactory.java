package com.dorratra.introscope.gcmonitor.metricpublisher;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.gcmonitor.metricpublisher.agent.AgentMetricPublisher;

/**
 * This singleton factory constructs MetricPublisher instances using
 * the private publisherType variable
 *
 *
 */
public class MetricPublisherFactory {

	/**
	 * Defines whether the metrics will be published 
	 * to System.out or sent to the Introscope Agent
	 */
	private static final int SYSTEM_OUT_PUBLISHER = 0;
	private static final int AGENT_PUBLISHER = 1;

	/**
	 * Created eagerly at class load, so getInstance never returns null and needs no locking.
	 */
	private static MetricPublisherFactory publisherFactory = new MetricPublisherFactory();
	/*
	 * Defines the type of MetricPublisher this factory will produce.
	 * Use setings from above.
	 */
	private static int publisherType = SYSTEM_OUT_PUBLISHER;

	//An Agent
	private IAgent fAgent;

	public static MetricPublisherFactory getInstance(){
		return publisherFactory;
	}

	/**
	 * Builds a new publisher on every call; an agent publisher created earlier keeps the agent it
	 * was given.
	 */
	public synchronized MetricPublisher getMetricPublisher(){
		MetricPublisher metricPublisher = null;
		switch(publisherType)
		{
		case (SYSTEM_OUT_PUBLISHER):
			metricPublisher = new SystemOutMetricPublisher();
			break;
		case (AGENT_PUBLISHER):
			// The agent is stored only by useAgentMetricPublisher, so this case always has the
			// agent passed there.
			metricPublisher = new AgentMetricPublisher(fAgent);
			break;
		// Any other type value falls back to printing on standard output.
		default:
			metricPublisher = new SystemOutMetricPublisher();
			break;
		}
		return metricPublisher;
	}

	public synchronized void useSystemOutMetricPublisher (){
		publisherType = SYSTEM_OUT_PUBLISHER;
	}
	public synchronized void useAgentMetricPublisher (IAgent agent){
		publisherType = AGENT_PUBLISHER;
		fAgent = agent;
	}
}
