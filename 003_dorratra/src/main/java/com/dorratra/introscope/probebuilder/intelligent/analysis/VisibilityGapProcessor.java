package com.dorratra.introscope.probebuilder.intelligent.analysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.ITimestampedRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The periodic functionality which creates the
 * executor and provides for the scheduler to execute the autoinstrumentation
 * worker for the memory visibility gap.
 * 
 */
public class VisibilityGapProcessor implements ITimestampedRunnable {

	private IAgent fAgent;
	private ScheduledExecutorService executor;
	
	private Runnable fAutoInstrumentationWorker;

	public VisibilityGapProcessor(IAgent agent, Module kmodule) {
		this.fAgent = agent;
		this.fModule = kmodule;
	}

	Module fModule;

	/**
	 * The first activation creates the executor and the worker; every activation then queues one
	 * immediate worker run.
	 */
	public void ITimestampedRunnable_execute(long nowInMillis) {
		fAgent.IAgent_getModuleFeedback().debug(fModule, "Intelligent Instrumentation Visibility Gap Processor activated");
		if (fAutoInstrumentationWorker == null) {
			startExecutor();
		}
		scheduleExecutor();
	}

	/**
	 * A single daemon thread runs workers and reload batches in order and does not keep the JVM
	 * alive. Calling this again would replace the executor without shutting down the old one.
	 */
	public void startExecutor() {
		// Create the thread pool
		this.executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = Executors.defaultThreadFactory().newThread(r);
				thread.setDaemon(true);
				return thread;
			}
		});
		// Create the worker task but of type visibility gap processor
		fAutoInstrumentationWorker = new AutoInstrumentationWorker(fAgent, fModule, executor,
				AutoInstrumentationWorker.WorkerType.VISIBILITYGAP);

	}

	public void scheduleExecutor() {
		// Schedule the execution of the visibility gap processor.
		executor.schedule(fAutoInstrumentationWorker, 0, TimeUnit.SECONDS);

	}
}
