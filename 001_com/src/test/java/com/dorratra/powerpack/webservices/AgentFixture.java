/*
 * Builds one agent lazily and shares it across all tests in the class loader. The agent reads a
 * profile written to a fresh temporary directory, and its log goes to a file in that directory.
 * Tests call mark before an action and logSince after it to read only the log text that action
 * produced.
 */
package com.dorratra.powerpack.webservices;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.dorratra.introscope.agent.StandInAgent;

/**
 * One running agent for the tests, as the start makes it: a profile with SOAP-header correlation on, and
 * the agent log in a file that the tests read back.
 */
public final class AgentFixture {
    /**
     * Static, so every test sees the same agent and log file; both stay null until the first call
     * to agent().
     */
    private static StandInAgent sAgent;
    private static File sLog;

    private AgentFixture() {
    }

    /**
     * Synchronized so that tests calling at the same time create a single agent. The profile is
     * written before the agent is built because the agent's constructor is given the profile's
     * path.
     */
    public static synchronized StandInAgent agent() throws Exception {
        if (sAgent == null) {
            File dir = Files.createTempDirectory("agent-001").toFile();
            sLog = new File(dir, "IntroscopeAgent.log");
            File profile = new File(dir, "IntroscopeAgent.profile");
            try (FileWriter out = new FileWriter(profile)) {
                // Backslashes in the log path become forward slashes, so a Windows path survives a
                // properties-style file, where a backslash starts an escape.
                out.write("com.dorratra.introscope.agent.soapheaderinsertion.enabled=true\n"
                    + "com.dorratra.introscope.agent.soapheaderread.enabled=true\n"
                    + "com.dorratra.introscope.agent.soapexception.analyzer.samplingrate=60000\n"
                    + "com.dorratra.introscope.agent.soapexception.analyzer.workerthread.rateseconds=1\n"
                    + "introscope.agent.webservicesnamespacegroup.keys=g\n"
                    + "introscope.agent.webservicesnamespacegroup.group.g.pathprefix=urn_bank\n"
                    + "introscope.agent.webservicesnamespacegroup.group.g.format=Bank\n"
                    + "log4j.logger.IntroscopeAgent=INFO, logfile\n"
                    + "log4j.appender.logfile=com.dorratra.org.apache.log4j.FileAppender\n"
                    + "log4j.appender.logfile.File=" + sLog.getAbsolutePath().replace('\\', '/') + "\n"
                    + "log4j.appender.logfile.layout=com.dorratra.org.apache.log4j.PatternLayout\n"
                    + "log4j.appender.logfile.layout.ConversionPattern=[%p] %m%n\n");
            }
            sAgent = new StandInAgent(profile.getAbsolutePath(), null);
            // Registers the extension's string bundle, which the localized filter description
            // checked in ServicesTest needs.
            sAgent.IAgent_getStringLocalizer().addResourceBundle(
                "com.dorratra.powerpack.webservices.properties.WebServicesStrings", AgentFixture.class.getClassLoader());
        }
        return sAgent;
    }

    /** The agent log's length: what is logged after it is read with logSince. */
    public static long mark() throws Exception {
        // Creates the agent first if needed, so that sLog is set.
        agent();
        return sLog.length();
    }

    public static String logSince(long mark) throws Exception {
        byte[] all = Files.readAllBytes(sLog.toPath());
        // The mark is a byte offset, so if mark was 120 and the file is now 200 bytes, the last 80
        // bytes are decoded as UTF-8.
        return new String(all, (int) mark, all.length - (int) mark, StandardCharsets.UTF_8);
    }
}
