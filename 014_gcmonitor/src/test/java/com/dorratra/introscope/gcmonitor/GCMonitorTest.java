/*
 * Exercises the GC monitor as a standalone program and as agent services. The main test launches a
 * separate JVM on the current class path and checks its printed figures. The service test writes a
 * profile, starts the metric and event services in a StandInAgent and makes garbage until a GC
 * event and the expected metric names appear. The last test checks only that turning metrics off
 * right after init does not throw.
 */
package com.dorratra.introscope.gcmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.gcmonitor.agent.GCMonitorAgentService;
import com.dorratra.introscope.gcmonitor.event.GCEventService;
import com.dorratra.introscope.gcmonitor.instrumentation.CollectorFactory;
import com.dorratra.introscope.gcmonitor.jvm17.GCListenerMemoryCollector;
import com.dorratra.introscope.spec.metric.AgentMetricData;
import com.dorratra.introscope.spec.metric.Frequency;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;

import java.io.File;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GCMonitorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Without an agent: run in its own JVM, as a user would, since the collectors fix their agent at class load. */
	@Test
	public void mainPrintsGCFiguresOfItsJVM() throws Exception {
		// java.home gives the JVM running the tests, and java.class.path passes on its class path
		// so the main class resolves.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path"), GCMonitorAgentService.class.getName()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe; with
		// stderr merged, a stack trace shows up in the failure message.
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("GC Monitor:GC Policy="));
		assertTrue(out, out.contains("GC Monitor|Garbage Collectors|"));
		assertTrue(out, out.contains(":Amount of Space Used (bytes)="));
		assertTrue(out, out.contains("It took "));
	}

	@Test
	public void servicesReportMetricsAndEventsInTheAgent() throws Exception {
		File profile = tmp.newFile("IntroscopeAgent.profile");
		// The 100 ms frequency matches the sleep in the loop below, so each pass can see fresh
		// values.
		Files.write(profile.toPath(), ("introscope.agent.gcmonitor.frequency=100\n"
			+ "introscope.agent.gcmonitor.event.level=all\nintroscope.agent.gcmonitor.event.threshold=1\n").getBytes());
		StandInAgent agent = new StandInAgent(profile.getPath(), null);
		final List<TransactionComponentData> events = new CopyOnWriteArrayList<TransactionComponentData>();
		// Events may be added from another thread while the loop reads the list, hence
		// copy-on-write.
		agent.addTransactionTraceEventPostProcessor(events::add);
		new GCMonitorAgentService().IAgentService_startService(agent, new HashMap());
		new GCEventService().IAgentService_startService(agent, new HashMap());

		final Set<String> names = new TreeSet<String>();
		// At most 50 passes, about five seconds of sleeping, stopping early once an event, the
		// heap percentage and a Memory Reclaimed metric have all been seen.
		for (int i = 0; i < 50 && (events.isEmpty() || !names.contains("GC Monitor:Percentage of Java Heap Used")
			|| names.stream().noneMatch(n -> n.endsWith(":Memory Reclaimed (bytes)"))); i++) {
			// 64 arrays of 65536 bytes make 4 MiB per pass for System.gc to reclaim.
			byte[][] garbage = new byte[64][];
			for (int j = 0; j < garbage.length; j++)
				garbage[j] = new byte[65536];
			System.gc();
			Thread.sleep(100);
			// Harvesting with a 15 s frequency collects the current metric data; the function
			// returns it unchanged and only records the names.
			agent.IAgent_getDataAccumulatorFactory().harvest(data -> {
				for (AgentMetricData d : data)
					names.add(d.getAgentMetric().toString());
				return data;
			}, new Frequency(15000));
		}

		// events.get(0) throws if the loop ended without any event, which fails the test with that
		// exception.
		assertTrue(events.toString(), events.get(0).toString().contains("Trace Type=GC"));
		assertTrue(events.toString(), events.get(0).toString().contains("\"duration\":"));
		assertTrue(names.toString(), names.contains("GC Monitor:Percentage of Java Heap Used"));
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("GC Monitor|Garbage Collectors|") && n.endsWith(":Collection Count")));
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith(":Memory Reclaimed (bytes)")));
	}

	/** Turning the monitor off (as overhead level Low does) removes the metrics of collectors that have not run since. */
	@Test
	public void collectorsTurnOffMetricsThatHaveNoValueYet() throws Exception {
		// CollectorFactory.agent is read below, so the agent is created first and then not used
		// directly.
		new StandInAgent(tmp.newFile("IntroscopeAgent.profile").getPath(), null);
		for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
			GCListenerMemoryCollector collector = new GCListenerMemoryCollector(bean, new HashSet<String>());
			// turnOffMetrics runs right after init, before any collection could give a metric a
			// value; the test passes if neither call throws.
			collector.init();
			collector.turnOffMetrics(CollectorFactory.agent.IAgent_getDataAccumulatorFactory());
		}
	}
}
