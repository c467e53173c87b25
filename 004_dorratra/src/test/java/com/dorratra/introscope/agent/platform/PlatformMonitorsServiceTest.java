/*
 * Starts the platform monitor service against an agent built as a dynamic proxy, passing the
 * monitor parameters a plug-in manifest would carry. The proxy hands out the feedback channel and
 * service administrator held in fields, so each test reads what the service logged and whether it
 * registered a CPU usage reporter. The cases are a monitor that rejects the host platform, a class
 * or parameter that cannot be found, and a working monitor whose fixed figures must show up as
 * metric lines.
 */
package com.dorratra.introscope.agent.platform;

import static org.junit.Assert.*;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.extension.ExtensionAdministrator;
import com.dorratra.introscope.agent.recording.MetricRecordingAdministrator;
import com.dorratra.introscope.agent.service.ServiceAdministrator;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The platform monitor service as the agent start runs it, with the plug-in's manifest parameters. */
public class PlatformMonitorsServiceTest {
    private final RecordingFeedback fFeedback = new RecordingFeedback();
    private final ServiceAdministrator fServices = new ServiceAdministrator();

    /**
     * Each call makes a new proxy with its own properties and a string localizer over the platform
     * monitor strings bundle, which the service's messages are resolved against.
     */
    private IAgent agent() {
        final IndexedProperties props = new IndexedProperties();
        final MultipleResourceBundleStringLocalizer localizer = new MultipleResourceBundleStringLocalizer(fFeedback,
            getClass().getClassLoader(), new String[] { "com.dorratra.introscope.agent.platform.properties.PlatformMonitorStrings" });
        // The handler needs the proxy itself to build the runtime objects, so the one-slot array
        // is filled after creation and read lazily inside the lambda.
        final IAgent[] self = new IAgent[1];
        // Slot 0 holds the data accumulator factory and slot 1 the metric recording administrator;
        // each is built on first request and then reused, so later callers on this agent get the
        // same instance.
        final Object[] runtime = new Object[2];
        self[0] = (IAgent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IAgent.class }, (p, m, a) -> {
            switch (m.getName()) {
            case "IAgent_getModuleFeedback": return fFeedback;
            case "IAgent_getStringLocalizer": return localizer;
            case "IAgent_getIndexedProperties": return props;
            case "IAgent_getServiceAdministrator": return fServices;
            // A new extension administrator over the temporary directory is built on each call,
            // unlike the two cached runtime objects below.
            case "IAgent_getExtensionAdministrator": return new ExtensionAdministrator(new ExtendedFile(System.getProperty("java.io.tmpdir")));
            case "IAgent_getDataAccumulatorFactory":
                return runtime[0] != null ? runtime[0] : (runtime[0] = new DataAccumulatorFactory(self[0]));
            case "IAgent_getMetricRecordingAdministrator":
                return runtime[1] != null ? runtime[1] : (runtime[1] = new MetricRecordingAdministrator(self[0]));
            default: return null;
            }
        });
        return self[0];
    }

    /**
     * Builds the parameter map with just the monitor's name and implementation class.
     */
    private static Map<String, String> monitor(String name, String className) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Platform-Monitor-Name", name);
        params.put("Platform-Monitor-Class", className);
        return params;
    }

    @Test
    public void solarisMonitorReportsUnsupportedPlatformHere() throws Exception {
        new PlatformMonitorsService().IAgentService_startService(agent(),
            monitor("Solaris", "com.dorratra.introscope.agent.platform.solaris.SolarisPlatformStatistics"));
        // The monitor class is found but reports that it does not support this platform; that is
        // logged at verbose level and no CPU usage reporter is registered.
        assertTrue(fFeedback.all(), fFeedback.all().contains("VERBOSE Platform monitor Solaris does not support the platform"));
        assertNull(fServices.getCpuUsageReporter());
    }

    @Test
    public void missingClassOrParameterIsAnError() throws Exception {
        // An unknown class is reported with both the monitor name and the class; the empty map on
        // the next line lacks the name parameter, which gets its own error.
        new PlatformMonitorsService().IAgentService_startService(agent(), monitor("Nowhere", "no.such.Monitor"));
        new PlatformMonitorsService().IAgentService_startService(agent(), new HashMap<String, String>());
        assertTrue(fFeedback.all(), fFeedback.all().contains("ERROR Unable to load the platform monitor Nowhere (class no.such.Monitor)"));
        assertTrue(fFeedback.all(), fFeedback.all().contains("ERROR The platform monitor parameter Platform-Monitor-Name is missing"));
    }

    @Test
    public void workingMonitorPublishesCpuMetrics() throws Exception {
        new PlatformMonitorsService().IAgentService_startService(agent(), monitor("Test", FixedStatistics.class.getName()));
        // Metric lines appear after the start call returns, so the test polls every 20 ms for up
        // to 20 seconds until the per-processor line is logged, then checks all lines together.
        long end = System.currentTimeMillis() + 20000;
        while (!fFeedback.all().contains("Metric CPU|Processor 0:Utilization % (aggregate) = 25") && System.currentTimeMillis() < end)
            Thread.sleep(20);
        String log = fFeedback.all();
        assertTrue(log, log.contains("INFO Platform monitor Test initialized"));
        // 4312, 40 and 25 are the fixed process ID, process CPU share and per-processor aggregate
        // that the monitor class below returns.
        assertTrue(log, log.contains("Metric ProcessID = 4312"));
        assertTrue(log, log.contains("Metric CPU:Utilization % (process) = 40"));
        assertTrue(log, log.contains("Metric CPU|Processor 0:Utilization % (aggregate) = 25"));
        assertNotNull(fServices.getCpuUsageReporter());
    }

    /** A monitor with fixed figures, created by the handler through its (String, IAgent) constructor. */
    public static class FixedStatistics implements IPlatformStatistics {
        private final String fName;
        public FixedStatistics(String name, IAgent agent) { fName = name; }
        public String IPlatformStatistics_getName() { return fName; }
        public void IPlatformStatistics_terminate() {}
        public void IPlatformStatistics_initializePlatformSpecificStatistics() {}
        public long IPlatformStatistics_getProcessID() { return 4312; }
        /**
         * With one CPU and an index mapping that returns its input, the single processor's metric
         * is named Processor 0.
         */
        public int IPlatformStatistics_getCPUCount() { return 1; }
        public double IPlatformStatistics_getCPUUtilizationForCurrentProcess() { return 40.0; }
        public void IPlatformStatistics_resetCPUUtilizationForCurrentProcess() {}
        public long IPlatformStatistics_getCumulativeThreadCPUTime() { return 0; }
        public int IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName(int i) { return i; }
        public void IPlatformStatistics_resetAggregateCPUUtilizationForProcessor(int i) {}
        public double IPlatformStatistics_getAggregateCPUUtilizationForProcessor(int i) { return 25.0; }
        public long ICpuUsageReporter_getCpuUsage() { return 0; }
        public boolean ICpuUsageReporter_isCpuUsageSupported() { return true; }
    }
}
