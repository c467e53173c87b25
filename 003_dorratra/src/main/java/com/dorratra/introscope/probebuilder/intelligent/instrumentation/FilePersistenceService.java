package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.diagnos.cmp.directives.apply.PersistenceFileLockHelper;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.intelligent.Logger;
import com.dorratra.introscope.agent.transformer.dynamic.IDirectiveLoadListener;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.ClassMethodInfo;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.java.ClassName;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Service to persist TraceDirectives from the transient persistence repo to PBDs.
 */
public class FilePersistenceService implements Runnable, IDirectiveLoadListener {
    /*
     * The ENUMs defined here are meant to supplement the logic for persisting
     * TraceDirectives to file.
     */

    /**
     * The two types of TraceDirectives available for persistence.
     */
    public enum DirectiveType {
        INSTRUMENT, SKIP
    }

    /**
     * Management tracer types mapped to their byte code lexer names, alias names and path in the resources file
     */
    public enum TracerInfo {
        ENTRYPOINT("com.dorratra.introscope.agent.trace.hc2.EntryPointTracer",
                "EntryPointTracer",
                "\"Automatic Entry Points|{classname}|{method}\""),
        ENTRYPOINT_MARKER("com.dorratra.introscope.agent.trace.hc2.EntryPointBoundaryMarkerTracer",
                "EntryPointBoundaryMarker",
                "\"-\""),
        EXITPOINT("com.dorratra.introscope.agent.trace.hc2.ExitPointTracer",
                "ExitPointTracer",
                "\"Backends|{domain}|{classname}|{method}\""),
        EXITPOINT_ERROR_REPORTER("com.dorratra.introscope.agent.trace.hc2.ExitPointErrorTracer",
                "ExitPointErrorTracer",
                "\"Backends|{domain}|{classname}|{method}:Errors Per Interval\""),
        EXITPOINT_BACKEND("com.dorratra.introscope.agent.trace.hc2.ExitPointBackendTracer",
                "ExitPointBackendTracer",
                "\"Backends|{domain}\"");

        private String className;
        private String alias;
        private String resourcePath;

        TracerInfo(String className, String alias, String path) {
            this.className = className;
            this.alias = alias;
            this.resourcePath = path;
        }

        public String getClassName() {
            return className;
        }

        public String getAlias() {
            return alias;
        }

        public String getResourcePath() {
            return resourcePath;
        }
    }

    /**
     * TraceDirective type mapped to appropriate class names, alias names and resource paths
     */
    public enum TracingType {

        ENTRY_POINT(TracerInfo.ENTRYPOINT,           DirectiveType.INSTRUMENT),
        ENTRY_POINT_MARKER(TracerInfo.ENTRYPOINT_MARKER,   DirectiveType.INSTRUMENT),

        EXIT_POINT(TracerInfo.EXITPOINT,            DirectiveType.INSTRUMENT),
        EXIT_POINT_ERROR_REPORTING(TracerInfo.EXITPOINT_ERROR_REPORTER, DirectiveType.INSTRUMENT),
        EXIT_POINT_BACKEND(TracerInfo.EXITPOINT_BACKEND, DirectiveType.INSTRUMENT),

        SKIP(null, DirectiveType.SKIP);

        /**
         * The capacity is only an initial size; the map grows to hold all six constants.
         */
        private static final Map<String, TracingType> nameToValueMap = new HashMap<String, TracingType>(3);


        static {
            for (TracingType instance : EnumSet.allOf(TracingType.class)) {
                nameToValueMap.put(instance.name(), instance);
            }
        }
        
        private TracerInfo tracerInfo;
        private DirectiveType directiveType;
        private String directveRegex;

        TracingType(TracerInfo tracerInfo, DirectiveType directiveType) {
            this.tracerInfo = tracerInfo;
            this.directiveType = directiveType;

            // Only INSTRUMENT types with tracer info get a TraceOneMethod pattern, with groups for
            // class, method, tracer alias and quoted path. SKIP falls back to the
            // SkipMethodForClass pattern.
            if (this.tracerInfo != null && directiveType == DirectiveType.INSTRUMENT) {
                this.directveRegex = new StringBuilder()
                        .append("TraceOneMethodWithParametersOfClass: ([\\S]+) ([\\S]+) (")
                        .append(tracerInfo.getAlias())
                        .append(") (\".+\")")
                        .toString();
            } else {
                this.directveRegex = "SkipMethodForClass: ([\\S]+) ([\\S]+)";
            }
        }

        public TracerInfo getTracerInfo(){
            return this.tracerInfo;
        }
        
        public String getDirectiveRegex() {
            return this.directveRegex;
        }

        /**
         * Returns null for an unknown name. The lookup is by enum constant name, as stored in the
         * repository entries.
         */
        public static TracingType forName(String name) {
            return nameToValueMap.get(name);
        }
        
        public DirectiveType getDirectiveType() {
            return directiveType;
        }

    }

    public static final TracingType[] ENTRY_POINT_TRACINGS = {TracingType.ENTRY_POINT, TracingType.ENTRY_POINT_MARKER};

    public static final TracingType[] EXIT_POINT_TRACINGS = {TracingType.EXIT_POINT_BACKEND, TracingType.EXIT_POINT,
            TracingType.EXIT_POINT_ERROR_REPORTING};

    /*
     * This list is the temporary repository.
     */

    private static final ConcurrentHashMap<String, String[]> REPOSITORY = new ConcurrentHashMap<String, String[]>();

    /*
     * Simple tally of the entries in the repository. Increments and Decrements
     * are called explicitly in population and persistence code.
     */
    private static final AtomicInteger PAIRS_COUNT = new AtomicInteger(0);

    /**
     * Hook this module into the agent
     */
    private final IAgent agent;

    /**
     * Holds the unaltered (but filtered) maps of ClassMethodInfo objects that
     * represent classes that have one or more methods that were decided to be
     * instrumented. When an Map iteration is interrupted and re-created from
     * the REPOSITORY, this Map will be assigned its contents.
     */
    private HashMap<String, ClassMethodInfo> filteredMethods = new HashMap<String, ClassMethodInfo>();
    
    /**
     * Marks whether the start of the agent was reported
     */
    private boolean hasAgentStarted = false;
    /**
     * Marks whether the Pbd state changed (change in the tracing directve
     * count)
     */
    private volatile boolean hasPbdStateChanged = false;

    /**
     * Constructor
     * 
     * @param agent
     *            The current agent structure
     */
    public FilePersistenceService(IAgent agent) {
        this.agent = agent;
        // Registering this listener from the constructor lets it be called before construction
        // finishes.
        this.agent.IAgent_getTransformerAdministrator().
                getDynamicInstrumentationTransformer().
                registerDirectiveLoadListener(this);

        FilePersistenceHelper.init(agent);
    }
        
    /**
     * Receive a new request to persist instrumentation to the PBD
     * 
     * @param className
     *            The name of the class which contains the newly instrumented
     *            method
     * @param methodName
     *            The name of the newly instrumented method
     * @param signature
     *            The signature of the newly instrumented method
     * @param tracingTypes
     *            The types of directive that need to be placed in the PBD
     *            associated with the agents core libraries
     * 
     * @return Whether the request to persist instrumentation was successful
     */
    public static boolean persistInstrumentation(String className, String methodName, String signature, TracingType[] tracingTypes) {
        boolean status = true;

        for (TracingType tracingType : tracingTypes) {
            // Every type is attempted even after a failure. The result is true only if all of them
            // succeeded, and an empty array gives true.
            status &= persistInstrumentation(className, methodName, signature, tracingType);
        }

        return status;
    }
    /**
     * Receive a new request to persist instrumentation to the PBD
     * 
     * @param className
     *            The name of the class which contains the newly instrumented
     *            method
     * @param methodName
     *            The name of the newly instrumented method
     * @param signature
     *            The signature of the newly instrumented method
     * @param type
     *            The type of directive that needs to be place in the PBD
     *            associated with the agents core libraries
     * @return Whether the request to persist instrumentation was successful
     */
    public static boolean persistInstrumentation(String className, String methodName, String signature, TracingType type) {

        // Name of the directive type
        String directiveType = type.name();

        // Create a simple key for the Map
        String key = new StringBuilder()
                .append(className)
                .append(",")
                .append(methodName)
                .append(",")
                .append(signature)
                .append(",")
                .append(directiveType)
                .toString();
        
        String[] entry = { className, methodName, signature, directiveType };

        // Clamps on the number of directives in the PBD and on the queue size
        boolean traceDirectivesClampHit =  FilePersistenceHelper.getInstrumentedMethodsCountInPbd() >= 
                IntelligentInstrumentationConfig.INSTANCE.getPersistenceTraceDirectivesClampSize();
        
        boolean queueSizeClampHit = PAIRS_COUNT.intValue() >= 
                IntelligentInstrumentationConfig.INSTANCE.getPersistenceQueueClampSize();

        // A key already queued counts as success even when a clamp is hit, so repeated requests
        // are not reported as failures.
        if (REPOSITORY.containsKey(key)) {
            return true;
        }

        // Both clamps are read before this check without a lock, so concurrent callers can push
        // the queue slightly past its clamp.
        if (!traceDirectivesClampHit && !queueSizeClampHit) {
            // putIfAbsent keeps the count exact when two threads race on the same key: only the
            // one that inserts increments.
            if (REPOSITORY.putIfAbsent(key, entry) == null) {
                PAIRS_COUNT.getAndIncrement();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get a value associated with the given key from the HashMap
     * 
     * @param key The key to use to lookup data in the HashMap
     * @return The value associated with the given key or null
     */
    public static String[] getValue(String key) {
        return REPOSITORY.get(key);
    }
    
    /**
     * Get the current count of the entries in {@link REPOSITORY}
     * 
     * @return The queue size
     */
    public static int getQueueSize() {
        return PAIRS_COUNT.intValue();
    }
    
    /**
     * Invoked when the directives are loaded
     * 
     * @param directives
     *            The loaded directives
     */
    @Override
    public void notifyDirectivesLoaded(Object directives) {
        // Volatile because this listener may be called on a thread other than the one running
        // run().
        hasPbdStateChanged = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyRedefinitionComplete() {
        // NOP
    }

    /**
     * Core loop of this module
     */
    @Override
    public void run() {
        try {
            /*
             * Bit flag to indicate various presence of various factors that may
             * potentially hinder the PBD persistence code. Any or all bits can
             * be set at any point.
             */
            FilePersistenceHelper.updateClampBitMasks(this);
            FilePersistenceHelper.checkAndLogClampStatus();

            // The clamp status is updated and logged before this check, so it is reported even
            // when file locking failed to initialize.
            if (!PersistenceFileLockHelper.initializeSuccessful) {
                return;
            }
            
            // If there aren't any methods left over from the previous run, repopulate
            if (filteredMethods.isEmpty()) {
                populateFromRequestRepo(filteredMethods);
     
                if (Logger.isDebugEnabled() && !filteredMethods.isEmpty()) {
                    Logger.logDebugMessage(new StringBuilder().
                            append("FilePersistenceService - processing new request for persistence of method tracing directives: ").
                            append(filteredMethods).toString());
                }
            }

            // Filtering runs on every pass, including retries of leftover methods.
            filteredMethods = FilePersistenceHelper.filter(filteredMethods);
            
            if (Logger.isDebugEnabled() && !filteredMethods.isEmpty()) {
                Logger.logDebugMessage(new StringBuilder().
                        append("FilePersistenceService - method tracing directives after filtration: ").
                        append(filteredMethods).toString());
            }

            boolean success = FilePersistenceHelper.persistDirectivesToFile(filteredMethods);
            if (success) {
                // Persistence successful. Clear this repository
                filteredMethods.clear();
                Logger.logDebugMessage("FilePersistenceService - successfully persisted tracing directives");
            } 

            // Metrics are reported once on the first run. If the directives also changed, a second
            // report is made on that same run.
            if (!hasAgentStarted) {
                FilePersistenceHelper.reportSustainabilityMetrics();
                hasAgentStarted = true;
            }
            
            if (hasPbdStateChanged) {
                FilePersistenceHelper.reportSustainabilityMetrics();
                hasPbdStateChanged = false;
            } 
        } catch (Throwable e) {
            Logger.logDebugMessage("Unexpected exception in persistency service ", e);
        }
    }

    /**
     * Fill empty hashmap from the requests repository
     * 
     * @param classToMethodsMap Hashmap that needs to be filled
     */
    private void populateFromRequestRepo(HashMap<String, ClassMethodInfo> classToMethodsMap) {
        // Iterate the keys queued for persistence; each processed key is removed
        Iterator<String> toPersistIterator = REPOSITORY.keySet()
                .iterator();
        IClassName iClass = null;

        // Process map of keys queued for persistence
        while (toPersistIterator.hasNext()) {
            // Removal through the iterator is allowed on a ConcurrentHashMap, and keys added
            // meanwhile may or may not be seen on this pass.
            String tempKey = toPersistIterator.next();
            // If the key was removed concurrently, tempValue would be null and the next line would
            // throw.
            String[] tempValue = getValue(tempKey);

            try {
                iClass = ClassName.getClassName(tempValue[0]);
                String className = iClass.getReflectionFriendlyQualifiedNameString();
                ClassMethodInfo cMInfo = classToMethodsMap.get(className);

                // Get object for storing methods for the current method's qualified name
                if (cMInfo == null) {
                    cMInfo = new ClassMethodInfo(className);
                    classToMethodsMap.put(className, cMInfo);
                }
                // Add method and directive type
                cMInfo.addMethod(tempValue[1], tempValue[2], TracingType.forName(tempValue[3]));

            } catch (InvalidClassNameException e) {
                Logger.logException("Could not get the class name.", e);
            }

            // The entry is dropped and the count decremented even when the class name was invalid,
            // so bad requests are never retried.
            toPersistIterator.remove();
            PAIRS_COUNT.decrementAndGet();
        }
    }

    /**
     * @return the toPersistMap
     */
    HashMap<String, ClassMethodInfo> getToPersistMap() {
        return filteredMethods;
    }
}
