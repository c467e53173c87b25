/*
 * Builds an agent home in a class-wide temporary folder, with empty release jars, a profile and an
 * extension jar, then drives the start chain and checks the log files it writes.
 * bootstrap.jar.absolute.location points at an Agent.jar directly under that home, which the tests
 * never create. Versions are looked up in that home's releases folder. The location property and
 * the agent profile property are cleared after each test, so one test's settings do not carry into
 * the next.
 */
package com.dorratra.introscope.agent.launch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.introscope.agent.launch.util.ReleaseFileReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The -javaagent start chain on a small agent home: BootstrapAgent picks the newest release,
 * JavaAgentLauncher hands over to JavaAgent, which reads the profile and starts the extension's
 * service (004's platform monitor, which finds no monitor for this platform). One home for the
 * class: the bootstrap log stays in the first home a chain starts in.
 */
public class StartChainTest {

    /**
     * Class-wide, so every test shares one home; each test writes the release jars it needs itself
     * rather than depending on test order.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearProperties() {
        System.clearProperty("bootstrap.jar.absolute.location");
        System.clearProperty("com.dorratra.introscope.agentProfile");
    }

    @Test
    public void premainStartsNewestReleaseAndItsExtensionServices() throws Exception {
        File home = tmp.getRoot();
        jar(new File(home, "releases/1.9.0/Agent.jar"), new Manifest());
        // 1.10.0 must win over 1.9.0, so the choice cannot rest on plain string order, under which
        // 1.9.0 sorts last; the non-numeric 1.x must not be chosen either.
        jar(new File(home, "releases/1.x/Agent.jar"), new Manifest());
        File core = new File(home, "releases/1.10.0");
        jar(new File(core, "Agent.jar"), new Manifest());
        File config = new File(core, "core/config");
        config.mkdirs();
        try (FileWriter w = new FileWriter(new File(config, "IntroscopeAgent.profile"))) {
            // Paths in the profile resolve against core/config: ../../extensions reaches
            // releases/1.10.0/extensions, where the extension jar is written, and ../../../../logs
            // reaches home/logs, where the agent log is read.
            w.write("introscope.agent.extensions.directory=../../extensions\n"
                + "log4j.logger.IntroscopeAgent=INFO, logfile\n"
                + "log4j.appender.logfile=com.dorratra.org.apache.log4j.FileAppender\n"
                + "log4j.appender.logfile.File=../../../../logs/IntroscopeAgent.log\n"
                + "log4j.appender.logfile.layout=com.dorratra.org.apache.log4j.PatternLayout\n"
                + "log4j.appender.logfile.layout.ConversionPattern=%m%n\n");
        }
        // Declares one extension with a single plugin, Solaris. The plugin's type, version,
        // entry-point class and platform monitor come from attributes whose names carry the plugin
        // name.
        Manifest manifest = new Manifest();
        Attributes a = manifest.getMainAttributes();
        a.putValue("Manifest-Version", "1.0");
        a.putValue("com-wily-Extension-Name", "PlatformMonitor");
        a.putValue("com-wily-Extension-Type", "AgentExtension");
        a.putValue("com-wily-Extension-Version", "1");
        a.putValue("com-wily-Extension-Plugins-List", "Solaris");
        a.putValue("com-wily-Extension-Plugin-Solaris-Name", "Solaris Platform Monitor");
        a.putValue("com-wily-Extension-Plugin-Solaris-Type", "AgentService");
        a.putValue("com-wily-Extension-Plugin-Solaris-Version", "2");
        a.putValue("com-wily-Extension-Plugin-Solaris-Entry-Point-Class", "com.dorratra.introscope.agent.platform.PlatformMonitorsService");
        a.putValue("com-wily-Extension-Plugin-Solaris-Platform-Monitor-Name", "SolarisAmd64");
        a.putValue("com-wily-Extension-Plugin-Solaris-Platform-Monitor-Class", "com.dorratra.introscope.agent.platform.solaris.SolarisPlatformStatistics");
        jar(new File(core, "extensions/PlatformMonitor.jar"), manifest);
        System.setProperty("bootstrap.jar.absolute.location", new File(home, "Agent.jar").getPath());

        // With an empty argument string, the release and profile are chosen from the files in the
        // home alone.
        BootstrapAgent.premain("", instrumentation());

        String bootstrapLog = read(new File(home, "logs/BootstrapAgent.log"));
        assertTrue(bootstrapLog, bootstrapLog.contains("Selected agent release version '1.10.0'"));
        assertTrue(bootstrapLog, bootstrapLog.contains("Successfully launched Java Agent"));
        String agentLog = read(new File(home, "logs/IntroscopeAgent.log"));
        assertTrue(agentLog, agentLog.contains("Found extension PlatformMonitor"));
        assertTrue(agentLog, agentLog.contains("Started service Solaris Platform Monitor"));
    }

    @Test
    public void agentArgumentsChooseTheReleaseAndTheProfilePreference() throws Exception {
        File home = tmp.getRoot();
        jar(new File(home, "releases/1.9.0/Agent.jar"), new Manifest());
        jar(new File(home, "releases/1.10.0/Agent.jar"), new Manifest());
        System.setProperty("bootstrap.jar.absolute.location", new File(home, "Agent.jar").getPath());

        // Agent arguments are comma-separated key=value pairs; an explicit release version
        // overrides the newest one, and the other key reaches the map as its string value.
        Map<String, String> params = new BootstrapAdministrator.BootstrapPolicyBuilder(
            "introscope.agent.release.version=1.9.0,useprofilefromconfigdirifmatch=true").build();

        assertEquals(new File(home, "releases/1.9.0/Agent.jar"), new File(params.get("core.agent.jar.location")));
        assertEquals("true", params.get("useprofilefromconfigdirifmatch"));
    }

    @Test
    public void emptyReleaseFileKeepsTheDefaultVersion() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("introscope.agent.release.version", "latest");
        // newFile creates an empty file, so the reader finds no version in it and the default
        // latest must stay.
        params.put("agent.release.file.location", tmp.newFile("agent.release").getPath());
        ReleaseFileReader.setAgentVersionToUse(params);
        assertEquals("latest", params.get("introscope.agent.release.version"));
    }

    /**
     * Writes a jar whose only content is the manifest, creating parent folders first;
     * Manifest-Version is set on every manifest passed in.
     */
    private static void jar(File file, Manifest manifest) throws Exception {
        file.getParentFile().mkdirs();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        new JarOutputStream(new FileOutputStream(file), manifest).close();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The JVM's instrumentation, as far as the chain asks: redefinition supported, appends ignored. */
    private static Instrumentation instrumentation() {
        // Methods returning boolean answer true and every other method returns null, which also
        // covers void methods such as class-path appends.
        return (Instrumentation) Proxy.newProxyInstance(StartChainTest.class.getClassLoader(), new Class[] { Instrumentation.class },
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
    }
}
