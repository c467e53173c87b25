/*
 * Starts PlatformMonitorsService the way the agent does, with an IAgent built as a dynamic proxy.
 * The proxy hands out a test feedback channel, the string localizer, indexed properties, a shared
 * ServiceAdministrator and an extension folder named by the linux.stats.dir system property. Every
 * log line is appended to fLog as "LEVEL text", and each test checks what the monitor did by
 * searching that text. The Linux tests read /proc/stat. The AIX test expects the AIX monitor to
 * refuse or fail on this host and to leave no CPU reporter behind.
 */
package com.dorratra.introscope.agent.platform;

import static org.junit.Assert.*;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.extension.ExtensionAdministrator;
import com.dorratra.introscope.agent.platform.aix.AIXPlatformMonitorVersionPrinter;
import com.dorratra.introscope.agent.platform.linux.LinuxPlatformMonitorVersionPrinter;
import com.dorratra.introscope.agent.recording.MetricRecordingAdministrator;
import com.dorratra.introscope.agent.service.ServiceAdministrator;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.util.feedback.ADefaultModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The Linux and AIX monitors as the agent start runs them: 004's PlatformMonitorsService with the
 * plug-in's parameters, the agent's properties, and the extension folder that holds the native library.
 */
public class OSMonitorsTest {
    private static final String kLinux = "com.dorratra.introscope.agent.platform.linux.LinuxPlatformStatistics";
    private static final String kAIX = "com.dorratra.introscope.agent.platform.aix.aixppc.AIXPPCPlatformStatistics";
    /**
     * JUnit makes a fresh instance for each test method, so every start within one test appends to
     * the same log and no log carries over between tests.
     */
    private final StringBuffer fLog = new StringBuffer();
    /**
     * Every started monitor gets this same administrator, so a test can read back here the CPU
     * usage reporter that a monitor registered.
     */
    private final ServiceAdministrator fServices = new ServiceAdministrator();

    /**
     * properties holds flat pairs (key, value, key, value); an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private IAgent start(String name, String monitorClass, String... properties) throws Exception {
        final IndexedProperties props = new IndexedProperties();
        for (int i = 0; i < properties.length; i += 2)
            props.setProperty(properties[i], properties[i + 1]);
        final ADefaultModuleFeedbackChannel feedback = new ADefaultModuleFeedbackChannel("Test") {
            protected void doLog(SeverityLevel level, Module module, String line, Throwable t, boolean now) {
                // A log call with a null line but a throwable records the throwable's string
                // instead, so failures still show in the assertion messages.
                fLog.append(level).append(' ').append(line != null ? line : String.valueOf(t)).append('\n');
            }
        };
        final MultipleResourceBundleStringLocalizer localizer = new MultipleResourceBundleStringLocalizer(feedback,
            getClass().getClassLoader(), new String[] { "com.dorratra.introscope.agent.platform.properties.PlatformMonitorStrings" });
        final ExtensionAdministrator extensions = new ExtensionAdministrator(new ExtendedFile(System.getProperty("linux.stats.dir")));
        // Slots 0 and 1 cache the lazily built DataAccumulatorFactory and
        // MetricRecordingAdministrator, and slot 2 holds the proxy itself. The array lets the
        // lambda reach the proxy, which does not exist yet when the lambda is created.
        final Object[] runtime = new Object[3];
        runtime[2] = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IAgent.class }, (p, m, a) -> {
            switch (m.getName()) {
            case "IAgent_getModuleFeedback": return feedback;
            case "IAgent_getStringLocalizer": return localizer;
            case "IAgent_getIndexedProperties": return props;
            case "IAgent_getServiceAdministrator": return fServices;
            case "IAgent_getExtensionAdministrator": return extensions;
            case "IAgent_getDataAccumulatorFactory":
                // Built on the first request and reused after that, so every caller shares one
                // factory; its agent is the proxy taken from slot 2.
                return runtime[0] != null ? runtime[0] : (runtime[0] = new DataAccumulatorFactory((IAgent) runtime[2]));
            case "IAgent_getMetricRecordingAdministrator":
                return runtime[1] != null ? runtime[1] : (runtime[1] = new MetricRecordingAdministrator((IAgent) runtime[2]));
            // Any other IAgent method answers null; for a method with a primitive return type the
            // proxy throws NullPointerException instead.
            default: return null;
            }
        });
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Platform-Monitor-Name", name);
        parameters.put("Platform-Monitor-Class", monitorClass);
        // The two parameters give the monitor's name, which appears in its log lines, and the
        // class that implements it.
        new PlatformMonitorsService().IAgentService_startService((IAgent) runtime[2], parameters);
        return (IAgent) runtime[2];
    }

    private void assertLogged(String text) {
        assertTrue(fLog.toString(), fLog.indexOf(text) >= 0);
    }

    @Test
    public void linuxMonitorReportsProcessAndCpuFiguresThatMove() throws Exception {
        start("Linux", kLinux, "introscope.agent.platform.monitor.system", "LinuxPower64");
        // Counts per-processor lines such as "cpu0 ..." in /proc/stat; the overall "cpu " line
        // does not match because a digit must follow "cpu".
        long cpus = Files.readAllLines(Paths.get("/proc/stat")).stream().filter(l -> l.matches("cpu\\d+ .*")).count();
        // the pollers first run one poll period (15 s) after the start, on the polling heartbeat's thread
        for (long end = System.currentTimeMillis() + 20000; fLog.toString().split("\\(aggregate\\) = ", -1).length <= cpus
            && System.currentTimeMillis() < end;)
            Thread.sleep(20);
        // The wait above stops once "(aggregate) = " has been logged at least cpus times. Split
        // with limit -1 gives one piece more than the number of occurrences, so with 4 processors
        // it stops at 5 pieces. After 20 s it gives up, and the checks below then fail and show
        // the log.
        assertLogged("INFO Platform monitor Linux initialized");
        // The trailing newline pins the whole value, so a longer number with the same prefix would
        // not pass.
        assertLogged("Metric ProcessID = " + ProcessHandle.current().pid() + "\n");
        assertLogged("Metric CPU:Processor Count = " + cpus + "\n");
        assertLogged("Metric CPU:Utilization % (process) = ");
        assertLogged("Metric CPU|Processor 0:Utilization % (aggregate) = ");

        // the monitor is the agent's thread CPU reporter: its figures grow while this thread works
        IPlatformStatistics monitor = (IPlatformStatistics) fServices.getCpuUsageReporter();
        // Reads the thread figure before the busy loop; the result of the first utilization call
        // is ignored, and only the second call, made after the loop, is checked.
        long threadCpu = monitor.ICpuUsageReporter_getCpuUsage();
        monitor.IPlatformStatistics_getCPUUtilizationForCurrentProcess();
        // Spins for 400 ms of wall time to burn CPU on this thread.
        for (long end = System.currentTimeMillis() + 400; System.currentTimeMillis() < end;)
            Math.sqrt(end);
        // The reported figure must grow by at least 10000000 across the 400 ms spin.
        assertTrue(monitor.ICpuUsageReporter_getCpuUsage() - threadCpu >= 10000000L);
        double process = monitor.IPlatformStatistics_getCPUUtilizationForCurrentProcess();
        // The process figure must be a percentage above 0 and at most 100.
        assertTrue(process + "%", process > 0 && process <= 100);
    }

    @Test
    public void disabledCpuMetricsAreLeftOut() throws Exception {
        // Both disable properties are set, so two INFO notices are expected and no CPU metric may
        // be logged.
        start("Linux", kLinux, "introscope.agent.platform.monitor.system", "LinuxPower64",
            "introscope.agent.disableProcessCPUUtilization", "true", "introscope.agent.disableAggregateCPUUtilization", "true");
        assertLogged("INFO Process CPU utilization metrics are disabled");
        assertLogged("INFO Aggregate CPU utilization metrics are disabled");
        assertLogged("Metric ProcessID = ");
        // No "Metric CPU" line appears at all, while ProcessID is still reported: only the CPU
        // metrics are dropped.
        assertEquals(fLog.toString(), -1, fLog.indexOf("Metric CPU"));
    }

    @Test
    public void aixMonitorIsUnsupportedHereAndMissesItsLibrary() throws Exception {
        // With no system property the AIX monitor declines at VERBOSE and names the host's
        // os.name.
        start("AIX", kAIX);
        assertLogged("VERBOSE Platform monitor AIX does not support the platform " + System.getProperty("os.name"));
        // Naming an AIX system gets past that check, and the start then fails on the native
        // library, which the extension folder does not hold.
        start("AIX", kAIX, "introscope.agent.platform.monitor.system", "AIXPSeries64");
        assertLogged("ERROR The native library of the platform monitor AIX is missing from the extensions directory");
        assertEquals(-1, fLog.indexOf("Metric "));
        // Neither start registered a CPU reporter with the shared ServiceAdministrator.
        assertNull(fServices.getCpuUsageReporter());
    }

    @Test
    public void versionPrintersShowBundleText() throws Exception {
        // Captures what the two printers' main methods write to System.out, and restores the
        // stream in finally even if one of them throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            LinuxPlatformMonitorVersionPrinter.main(new String[0]);
            AIXPlatformMonitorVersionPrinter.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        assertTrue(text, text.contains("[Platform Monitor] Linux Platform Monitor Release 1.0.0 (Build "));
        assertTrue(text, text.contains("[Platform Monitor] AIX Platform Monitor Release 1.0.0 (Build "));
        // The text must come from the bundle, so neither fragment of a raw key name may appear in
        // the output.
        assertFalse(text, text.contains("Agent_Platform_Monitor") || text.contains("_String"));
    }
}
