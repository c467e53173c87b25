package com.dorratra.introscope.agent.ext.agentstats;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.ext.dumpproperties.AgentService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.*;

public class SupportabilityTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    private File fLog;

    /** An agent whose log goes to a file in the temporary folder. */
    private StandInAgent agent(String properties) throws Exception {
        // newFile fails if the file already exists, so agent() can be called only once per test.
        File profile = fFolder.newFile("IntroscopeAgent.profile");
        fLog = new File(fFolder.getRoot(), "agent.log");
        // Properties files are read as ISO-8859-1, hence the encoding; the pattern writes
        // "[category] message" per line, so a dumped property appears as "] key=value" and a
        // newline, the form the assertions search for.
        Files.write(profile.toPath(), (properties
            + "log4j.logger.IntroscopeAgent=INFO, logfile\n"
            + "log4j.appender.logfile=com.dorratra.org.apache.log4j.FileAppender\n"
            + "log4j.appender.logfile.File=agent.log\n"
            + "log4j.appender.logfile.layout=com.dorratra.org.apache.log4j.PatternLayout\n"
            + "log4j.appender.logfile.layout.ConversionPattern=[%c] %m%n\n").getBytes(StandardCharsets.ISO_8859_1));
        return new StandInAgent(profile.getPath(), null);
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(fLog.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void agentStatsReportsMetricCountAndRelease() throws Exception {
        StandInAgent agent = agent("introscope.ext.agent.metric.count=true\n");
        // another part's metrics: an average with a value, and one handed out that has none yet
        agent.IAgent_getDataAccumulatorFactory().safeGetIntegerAverageDataAccumulator("CPU:Utilization %").IIntegerAggregatingDataAccumulator_recordDataPoint(5);
        agent.IAgent_getDataAccumulatorFactory().safeGetLongIntervalCounterDataAccumulator("GC:Memory Reclaimed");
        AgentStats stats = new AgentStats();
        stats.IAgentService_startService(agent, new HashMap());
        // Polls every 100 ms for at most 30 rounds, about 3 seconds, since the count line may
        // appear after startService returns; the assertions run even if it never appears.
        for (int i = 0; i < 30 && !log().contains("Metric Agent Stats:Metric Count = "); i++) {
            Thread.sleep(100);
        }
        assertEquals(4, stats.getCurrentNumberOfMetrics());
        // Passing the log as the assertion message prints the whole log when the check fails.
        assertTrue(log(), log().contains("Metric Agent Stats:Build and Release = Release 1.0.0 (Build 1)"));
    }

    @Test
    public void agentStatsWithoutMetricCountSaysSo() throws Exception {
        StandInAgent agent = agent("");
        new AgentStats().IAgentService_startService(agent, new HashMap());
        assertTrue(log(), log().contains("Metric Count will not be reported since introscope.ext.agent.metric.count is set to false"));
        assertEquals(1, agent.IAgent_getMetricRecordingAdministrator().getMetricCount());
    }

    @Test
    public void propertyDumpWritesSortedPropertiesAgentValuesFirst() throws Exception {
        StandInAgent agent = agent("java.vendor=from the profile\nintroscope.agent.agentName=Dumped\n");
        new AgentService().IAgentService_startService(agent, new HashMap());
        String log = log();
        // java.vendor is also a JVM system property, so finding the profile's value shows that the
        // profile's setting is the one dumped.
        assertTrue(log, log.contains("] java.vendor=from the profile\n"));
        int name = log.indexOf("] introscope.agent.agentName=Dumped");
        int version = log.indexOf("] java.version=" + System.getProperty("java.version"));
        // name > 0 also proves the line was found, since indexOf returns -1 when absent and each
        // line starts with '['.
        assertTrue(log, name > 0 && version > name);
    }

    @Test
    public void supportabilityOffDumpsNothing() throws Exception {
        StandInAgent agent = agent("introscope.ext.supportability=false\n");
        new AgentService().IAgentService_startService(agent, new HashMap());
        new AgentStats().IAgentService_startService(agent, new HashMap());
        // With supportability off neither service writes the property dump, and no metric is
        // created.
        assertFalse(log(), log().contains("java.version="));
        assertEquals(0, agent.IAgent_getMetricRecordingAdministrator().getMetricCount());
    }
}
