package com.dorratra.introscope.agent.intelligent.detection;

/**
 * implement this interface to get  push notification when entry or exit data is persisted.
 */
public interface IPersistenceService {

    /**
     * Each action has two forms: by class pattern, method name and signature, or by a method
     * definition id.
     */
    boolean persistTracing (String classPattern, String methodName, String signature);

    boolean persistTracing (int methodDefinitionIdentifier);

    boolean persistSkip (String classPattern, String methodName, String signature);

    boolean persistSkip (int methodDefinitionIdentifier);

}
