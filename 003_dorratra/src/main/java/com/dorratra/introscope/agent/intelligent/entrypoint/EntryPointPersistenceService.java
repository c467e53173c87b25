/*
 * Writes skip and entry-point tracing directives through FilePersistenceService and watches for
 * signs that this writing has gone wrong. Every persist call first increments a per-probe counter
 * in a concurrent map, slot 0 for entry-point and slot 1 for skip requests. A method is identified
 * either by class, method and signature, which are resolved to a probe index, or by probe index,
 * which is resolved to names through kAllIntelligentProbeInfo. run checks three anomalies,
 * redundant requests and two clamp limits of the persisted file, and the first one found clears
 * the counters and shuts entry-point detection down.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.diagnos.personality.java.tracer.DGIntelligentInstrumentationStreamMethodTracerInstance;
import com.dorratra.introscope.agent.intelligent.detection.IPersistenceService;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceHelper;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class EntryPointPersistenceService implements IPersistenceService, AnomalyDetector {

    private final Map<Integer, AtomicInteger[]> probeReqCountMap = new ConcurrentHashMap<Integer, AtomicInteger[]>();
    /**
     * A HashSet gives no fixed check order, so when several anomalies hold at once, which one gets
     * logged may differ.
     */
    private final Set<EntryPointAnomaly> anomalies = new HashSet<EntryPointAnomaly>(5);

    private interface EntryPointAnomaly {
        boolean isPresent();
        String describe();
    }

    private EntryPointPersistenceService() {
        anomalies.add(new RedundantRequestsAnomaly());
        anomalies.add(new EPClampHitAnomaly());
        anomalies.add(new BlacklistClampHitAnomaly());
    }

    public static EntryPointPersistenceService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean persistSkip(String className, String methodName, String signature) {
        // The counter is incremented before persisting, whatever persistInstrumentation then
        // returns.
        final int probeIndex = AnalysedClassesMapInitializer.getSequentialProbeIndexForMethod(className, methodName, signature);
        recordSkipPersistRequest(probeIndex);
        return FilePersistenceService.persistInstrumentation(className, methodName, signature, FilePersistenceService.TracingType.SKIP);
    }

    public boolean persistSkip(int probeIndex) {
        recordSkipPersistRequest(probeIndex);
        // The entry at probeIndex holds class name, method name and signature at positions 0, 1
        // and 2; an index outside the list makes get throw IndexOutOfBoundsException after the
        // counter has already been incremented.
        final List<String[]> probeInfo = DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo;
        String className = probeInfo.get(probeIndex)[0];
        String methodName = probeInfo.get(probeIndex)[1];
        String signature = probeInfo.get(probeIndex)[2];
        return FilePersistenceService.persistInstrumentation(className, methodName, signature, FilePersistenceService.TracingType.SKIP);
    }

    public boolean persistTracing(String className, String methodName, String signature) {
        final int probeIndex = AnalysedClassesMapInitializer.getSequentialProbeIndexForMethod(className, methodName, signature);
        recordEPPersistRequest(probeIndex);
        // Same path as persistSkip, but with ENTRY_POINT_TRACINGS and counter slot 0.
        return FilePersistenceService.persistInstrumentation(className, methodName, signature, FilePersistenceService.ENTRY_POINT_TRACINGS);
    }

    public boolean persistTracing(int probeIndex) {
        recordEPPersistRequest(probeIndex);
        final List<String[]> probeInfo = DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo;
        String className = probeInfo.get(probeIndex)[0];
        String methodName = probeInfo.get(probeIndex)[1];
        String signature = probeInfo.get(probeIndex)[2];
        return FilePersistenceService.persistInstrumentation(className, methodName, signature, FilePersistenceService.ENTRY_POINT_TRACINGS);
    }

    /**
     * On the first request for an index, a pair of zeroed counters is created and stored; idx 0
     * selects entry-point requests and 1 skip requests.
     */
    private AtomicInteger getCounter(int probeIndex, int idx) {
        AtomicInteger[] vals = probeReqCountMap.get(probeIndex);
        if (vals == null) {
            vals = new AtomicInteger[] {new AtomicInteger(0), new AtomicInteger(0)};
            probeReqCountMap.put(probeIndex, vals);
        }
        return vals[idx];
    }

    private void recordEPPersistRequest(int probeIndex) {
        getCounter(probeIndex, 0).getAndIncrement();
    }

    private void recordSkipPersistRequest(int probeIndex) {
        getCounter(probeIndex, 1).getAndIncrement();
    }

    public void run() {
        Logger.logTraceMessage("EntryPoint Anomaly Detector task started");

        if (hasNoticedAnomaly()) {
            takeAction();
        }
    }

    /**
     * Stops at the first anomaly present, so only that one is described in the log.
     */
    public boolean hasNoticedAnomaly() {
        for (EntryPointAnomaly anomaly : anomalies) {
            if (anomaly.isPresent()) {
                Logger.logInfoMessage("EntryPoint Anomaly Detector - Detected abnormal behavior: " + anomaly.describe());
                return true;
            }
        }
        return false;
    }

    public void takeAction() {
        // The counters are cleared before shutdown, so a later run starts counting from an empty
        // map.
        clearCache();
        EntryPointDetectionConfiguration.shutdown();
    }

    void clearCache() {
        probeReqCountMap.clear();
    }

    private static class SingletonHolder {
        private static final EntryPointPersistenceService INSTANCE = new EntryPointPersistenceService();
    }

    /**
     * Non-static because it reads the outer instance's probeReqCountMap, while the two clamp
     * anomalies are static and only query FilePersistenceHelper and the config.
     */
    private class RedundantRequestsAnomaly implements EntryPointAnomaly {

        @Override
        public boolean isPresent() {
            final int anomalyThreshold = EntryPointDetectionConfiguration.getAnomalyDetectorRequestsMax();
            for (Map.Entry<Integer, AtomicInteger[]> entry : probeReqCountMap.entrySet()) {
                final AtomicInteger[] counters = entry.getValue();
                final int reqIndex = entry.getKey();
                // entry-point requests for the unresolved probe index (-1) are not counted
                if (!((reqIndex != -1 && counters[0] != null && counters[0].get() > anomalyThreshold) ||
                        (counters[1] != null && counters[1].get() > anomalyThreshold))) {
                    // With threshold 5, key 7 with 6 entry-point requests is anomalous, and so is
                    // key -1 with 6 skip requests, while key -1 with 6 entry-point and 0 skip
                    // requests is passed over.
                    continue;
                }
                return true;
            }
            return false;
        }

        @Override
        public String describe() {
            return "Redundant requests to persist directives";
        }
    }

    private static class EPClampHitAnomaly implements EntryPointAnomaly {

        @Override
        public boolean isPresent() {
            // The test is >=, so reaching the clamp size exactly already counts as the anomaly.
            if (FilePersistenceHelper.getEntryPointMethodsCountInPbd() >= IntelligentInstrumentationConfig.INSTANCE.getPersistenceTraceDirectivesClampSize()) {
                return true;
            }
            return false;
        }

        @Override
        public String describe() {
            return "Reached the limit of Entry Point entries in AutoPersist.pbd";
        }
    }

    private static class BlacklistClampHitAnomaly implements EntryPointAnomaly {

        @Override
        public boolean isPresent() {
            // The same >= test, applied to skip entries against the blacklist clamp size.
            if (FilePersistenceHelper.getSkippedMethodsCountInPbd() >= IntelligentInstrumentationConfig.INSTANCE.getPersistenceBlacklistClampSize()) {
                return true;
            }
            return false;
        }

        @Override
        public String describe() {
            return "Reached the limit of Skip entries in AutoPersist.pbd";
        }
    }
}
