/*
 * Records one method by name and descriptor together with the set of tracing types attached to it,
 * and compares and hashes on all three, so the same method with different tracing types counts as
 * a different entry.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation.util;

import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService.TracingType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MethodInfo {

  private final String methodName;
  private String methodDesciptor;
  private final Set<TracingType> traceTypes = new HashSet<TracingType>();
  
  public MethodInfo(String method, String desc) {
  	// Without an explicit tracing type the method starts marked SKIP, so isSkipped reports true
  	// for it.
  	this(method, desc, TracingType.SKIP);
  }
  
  public MethodInfo(String method, String desc, TracingType type) {
    methodName = method;
    methodDesciptor = desc;
    traceTypes.add(type);
  }

  public MethodInfo(String method, String desc, Collection<TracingType> types) {
    methodName = method;
    methodDesciptor = desc;
    // With an empty collection the set stays empty and isSkipped returns false.
    traceTypes.addAll(types);
  }

  /**
   * @return the methodName
   */
  public String getMethodName() {
    return methodName;
  }

  /**
   * @return the methodDesciptor
   */
  public String getMethodDesciptor() {
    return methodDesciptor;
  }

  public void setMethodDesciptor(String methodDesciptor) {
    this.methodDesciptor = methodDesciptor;
  }

  public Collection<TracingType> getTracingTypes(){
  	// Returns the live set, so anything a caller adds changes this object's equality and hash.
  	return traceTypes;
  }
  
  public void addTraceType(TracingType traceType){
  	traceTypes.add(traceType);
  }
  
  public void addTraceTypes(Collection<TracingType> traceTypes){
  	this.traceTypes.addAll(traceTypes);
  }
   
  public boolean isSkipped(){
    // Acts as a membership test for SKIP; any other types in the set do not change the answer.
    for(TracingType key:getTracingTypes()){
      if(key == TracingType.SKIP){
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object info) {
    if (this == info) {
      return true;
    }
    if (!(info instanceof MethodInfo)) {
      return false;
    }
    MethodInfo methodInfo = (MethodInfo) info;
    if (this.getMethodName().equals(methodInfo.getMethodName())
        && this.getMethodDesciptor().equals(methodInfo.getMethodDesciptor())
        && this.getTracingTypes().equals(methodInfo.getTracingTypes())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Sums the three hashes; name and descriptor must be non-null here and in equals. The
    // descriptor and the trace set can change after construction, and the hash changes with them.
    int h = getMethodName().hashCode();
    h = h + getMethodDesciptor().hashCode();
    h = h + getTracingTypes().hashCode();
    return h;
  }

  @Override
  public String toString() {
    return String.format("[methodName: %s,  descriptor: %s, trace types: %s]", methodName, methodDesciptor, traceTypes);
  }

}
