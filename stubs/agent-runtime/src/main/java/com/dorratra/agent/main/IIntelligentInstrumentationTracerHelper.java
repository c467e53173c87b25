// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.agent.main;

import com.dorratra.introscope.agent.trace.IMethodTracer;
import com.dorratra.util.classfile.IModeledClass;
import com.dorratra.util.classfile.IModeledMethod;

import java.util.List;

/** What deep-traced code and the runtime's tracers ask of intelligent instrumentation. */
public interface IIntelligentInstrumentationTracerHelper {

    IMethodTracer getIntelligentInstrumentationTracer(IMethodTracer invocationData);

    String[] getIntelligentInstrumentationInfoForSequentialHashCode(int value);

    String getMethodState(int probeIndex);

    int getDeepInstrumentationId(String probeClassName, String name, String descriptor, String parameter);

    void resetDeepInstrumentationParameter();

    boolean isMethodTraced(IModeledClass cls, IModeledMethod method);

    boolean isMethodInstrumented(String className, String methodName, String methodDescriptor);

    short[] getMethodMetadata(String className, String methodName, String methodDescriptor);

    List<short[]> getMatchingMethodMetadata(String className, String methodName);

    void updateMethodScoreAndState(String className, String methodName, String methodDescriptor, short methodScore, short methodState);

    void markMethodAsFrontendCandidate(int probeInfo, String state);

    void markMethodAsPseudoFrontendAndPersist(int probeIndex, String state);

    boolean setEntryPointStateForMethod(int probeInfoIndex, String state);

    boolean setEntryPointStateForMethod(String className, String methodName, String methodDescriptor, String state);

    void removeBadPseudoFrontend(String className, String methodName, String methodDescriptor);

    boolean isMethodInState(String className, String methodName, String state);

    boolean setMethodState(String className, String methodName, String state);

    void setMethodInstrumentationType(int probeInfo, String instrType);

    String getMethodInstrumentationType(int probeInfo);

    List<String[]> getMatchingProbeInfo(String className, String methodName);

    Class[] getAllClassesInVm();

    boolean areMatchingMethodsTraced(String className, String methodName, Class[] allClassesInVm);
}
