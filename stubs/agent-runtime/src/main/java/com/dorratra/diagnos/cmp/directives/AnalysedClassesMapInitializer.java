// Stand-in for the agent runtime's bytecode compiler: the table of analysed methods. Each method's
// metadata is a short[4]: [0] score, [1] probe id, [2] state, [3] instrumentation type, keyed by the
// hash of class (internal form) + method name + descriptor, so that (class, name, descriptor) and
// (class, name + descriptor, "") find the same entry.
package com.dorratra.diagnos.cmp.directives;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AnalysedClassesMapInitializer {

    private static final Map<Integer, short[]> METHODS = new ConcurrentHashMap<Integer, short[]>();
    private static final Set<String> CANDIDATE_CLASSES = ConcurrentHashMap.newKeySet();
    private static final Set<String> DO_NOT_SKIP = ConcurrentHashMap.newKeySet();

    private static Integer key(String className, String methodName, String descriptor) {
        return Integer.valueOf((className.replace('.', '/') + methodName + descriptor).hashCode());
    }

    public static short[] getMethodMetadata(String className, String methodName, String descriptor) {
        return METHODS.get(key(className, methodName, descriptor));
    }

    public static void updateMethodMetadata(String className, String methodName, String descriptor, short[] metadata) {
        METHODS.put(key(className, methodName, descriptor), metadata);
    }

    public static void updateMethodScoreAndState(String className, String methodName, String descriptor, short score, short state) {
        short[] metadata = getMethodMetadata(className, methodName, descriptor);
        if (metadata == null) {
            metadata = new short[4];
            updateMethodMetadata(className, methodName, descriptor, metadata);
        }
        metadata[0] = score;
        metadata[2] = state;
        CANDIDATE_CLASSES.add(className.replace('.', '/'));
    }

    public static void addCandidateClasses(Set<String> classNames) {
        for (String className : classNames) {
            CANDIDATE_CLASSES.add(className.replace('.', '/'));
        }
    }

    /** The keys are the hash codes of class + method name + descriptor. */
    public static void addCandidateMethods(HashMap<Integer, short[]> methods) {
        METHODS.putAll(methods);
    }

    public static void addToDoNotSkipList(String className) {
        DO_NOT_SKIP.add(className);
    }

    public static boolean isCandidateClass(String className) {
        return CANDIDATE_CLASSES.contains(className.replace('.', '/'));
    }

    /** The probe id of the method, or -1 when the method has not been analysed. */
    public static int getSequentialProbeIndexForMethod(String className, String methodName, String descriptor) {
        short[] metadata = getMethodMetadata(className, methodName, descriptor);
        return metadata != null ? metadata[1] : -1;
    }

    public static int size() {
        return METHODS.size();
    }
}
