/*
 * Emits stream tracers for ordinary methods and keeps a process-wide registry of every deeply
 * instrumented method. The registry is a list of 8-column rows: class, method, descriptor,
 * parameter, class::method, level, state and instrumentation type. getDeepInstrumentationId adds
 * or reuses a row and returns its list index as the probe id, writing that id back into the
 * method's analysed metadata. The other static methods read or update columns by that id. Writes
 * and scans lock on the list itself, and placeholder rows are recognised by identity with
 * kDummyElement.
 */
package com.dorratra.diagnos.personality.java.tracer;

import com.dorratra.diagnos.cmp.classfile.DGClassModificationException;
import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.diagnos.cmp.directives.apply.ClassSettingsApplier;
import com.dorratra.diagnos.cmp.tracer.DGAggregateMethodTracer;
import com.dorratra.diagnos.cmp.tracer.KDiagnosExtensionIntelligentTracerConstants;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontendCandidate;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;
import com.dorratra.util.classfile.java.ClassName;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DGIntelligentInstrumentationStreamMethodTracerInstance extends DGAggregateMethodTracerInstance {
	
	public static final List<String[]> kAllIntelligentProbeInfo = new ArrayList<String[]>();
	/**
	 * The next probe id. It is read and incremented only inside the lock on
	 * kAllIntelligentProbeInfo, in step with each appended row.
	 */
	private static int fCount = 0;

	/**
	 * Compared by reference, not by content, so a real row with equal strings is never mistaken
	 * for a placeholder.
	 */
	public static final String[] kDummyElement = {"probeClassName",
												  "methodName",
												  "descriptor",
												  "parameter",
												  "probeClassName::methodName",
												  "None",
												  "None",
												  "S"};

	public DGIntelligentInstrumentationStreamMethodTracerInstance(DGAggregateMethodTracer tracer,
	                                        DGMethod method, ClassName initializationClass)
	throws DGClassModificationException {
		super(tracer, method, initializationClass);
	}

	/** cached constant pool index of the tracer's setThrownException method */
    private int fCPISetThrownExceptionMethod = getConstantPool()
			  .addInterfaceMethodReferenceIfNecessary(KDiagnosExtensionIntelligentTracerConstants.kIntelligentInstrumentationTracerInterfaceName, 
						KDiagnosExtensionIntelligentTracerConstants.kTracerSetThrownExceptionName, 
						KDiagnosExtensionIntelligentTracerConstants.kTracerSetThrownExceptionDescriptor);
    
    private static final String noneString = "None";

	/** Initialize any add any class members for method scope BEFORE mutation */
	@Override
	protected void initialize() throws DGClassModificationException {
		super.initialize();
		// Computed again here, and the getter returns this value after initialize runs.
		fCPISetThrownExceptionMethod = getConstantPool()
			.addInterfaceMethodReferenceIfNecessary(KDiagnosExtensionIntelligentTracerConstants.kIntelligentInstrumentationTracerInterfaceName, 
					KDiagnosExtensionIntelligentTracerConstants.kTracerSetThrownExceptionName, 
					KDiagnosExtensionIntelligentTracerConstants.kTracerSetThrownExceptionDescriptor);

	}

	/** Accessor for the cached Thrown Exception item reference inside your class */
	protected int getTracerSetThrownExceptionCPI() {
		return fCPISetThrownExceptionMethod;
	}

	/** Use the minimum aggregate tracer loader in Agent Shim */
	protected String getLoaderName() {
		return KDiagnosExtensionIntelligentTracerConstants.kAggregateTracerLoaderName;
	}

	/** Use the minimum aggregate tracer loading descriptor in Agent Shim */
	protected String getLoaderDescriptor() {
		// The constructor subclass overrides this with the full aggregate descriptor, matching
		// isMinimum returning false there.
		return KDiagnosExtensionIntelligentTracerConstants.kMinimumAggregateTracerLoaderDescriptor;
	}

	public static int getDeepInstrumentationId(String probeClassName, String methodName, String descriptor, String parameter) {
		short[] arr = AnalysedClassesMapInitializer.getMethodMetadata(probeClassName, methodName, descriptor);
		int hashCode;

		boolean logClamping = false;
		String levelValue = null;
		
		int clampVal = IntelligentInstrumentationConfig.INSTANCE.getMaxIntelligentInstrumentations();

		synchronized (kAllIntelligentProbeInfo) {
			if(arr != null) {
				int score = arr[0];
				
				// Example: if the thresholds are high 10, medium 20 and low 30, a score of 25
				// picks valid value [1]. A score below the high threshold matches no branch, so
				// levelValue stays null.
				if(score >= ClassSettingsApplier.fInstrumentationChangeListener.getHighInstrumentationLevel() && score < ClassSettingsApplier.fInstrumentationChangeListener.getMediumInstrumentationLevel())
					levelValue = ClassSettingsApplier.fInstrumentationChangeListener.getInstrumentationLevelValidValues()[2];
				else if(score >= ClassSettingsApplier.fInstrumentationChangeListener.getMediumInstrumentationLevel() && score < ClassSettingsApplier.fInstrumentationChangeListener.getLowInstrumentationLevel())
					levelValue = ClassSettingsApplier.fInstrumentationChangeListener.getInstrumentationLevelValidValues()[1];
				else if(score >= ClassSettingsApplier.fInstrumentationChangeListener.getLowInstrumentationLevel())
					levelValue = ClassSettingsApplier.fInstrumentationChangeListener.getInstrumentationLevelValidValues()[0];

				String intrumentType = "S";
				// Only these two exact values change the type letter; any other arr[3] keeps "S".
				if (arr[3] == Short.MAX_VALUE - 4) { //32762
					intrumentType = "R";
				} else if (arr[3] == Short.MAX_VALUE) { //32767
					intrumentType = "E";
				}

				String[] values = {probeClassName, 
								   methodName, descriptor, 
								   parameter, 
							   	   probeClassName + "::" + methodName, 
							   	   levelValue,
							   	   FrontendCandidate.FrontEndCandidateState.INSTRUMENTED.toString(),
							   	   intrumentType}; 

				// The first probe is assigned index 0, which also stands for "unassigned", so row 0
				// is compared with this probe before a new row is added.
				String[] first = kAllIntelligentProbeInfo.isEmpty() ? null : kAllIntelligentProbeInfo.get(0);
				// Trace: probe A gets id 0 and its metadata stores 0. Probe B, also at 0, differs
				// from row 0, so it gets a new row and id 1. Seeing A again matches row 0, so the
				// else branch returns 0 and adds nothing.
				if (arr[1] == 0 && (first == null || !(first[0].equals(probeClassName) && first[1].equals(methodName) && first[2].equals(descriptor)))) {
					hashCode = fCount;
					kAllIntelligentProbeInfo.add(values);
					arr[1] = (short) fCount;
					AnalysedClassesMapInitializer.updateMethodMetadata(probeClassName, methodName, descriptor, arr);
					fCount++;
				} else {
					// The metadata already carries a probe index; replace a
					// placeholder entry at that index with the real values.
					hashCode = arr[1];
					// Insert-then-remove keeps every other row at its index. If the row is already
					// real, the new values are dropped and the stored id is returned.
					if(kAllIntelligentProbeInfo.get(hashCode) == kDummyElement) {
						kAllIntelligentProbeInfo.add(hashCode, values);
						kAllIntelligentProbeInfo.remove(hashCode+1);
					}
				}
				

			}
			else {
				String[] values = {probeClassName, 
								   methodName, descriptor, 
								   parameter, 
								   probeClassName + "::" + methodName,
								   "None", 
								   FrontendCandidate.FrontEndCandidateState.INSTRUMENTED.toString(), "S"}; 
				// Without metadata nothing is written back, so each call for the same method
				// appends another row with a new id.
				hashCode = fCount;
				kAllIntelligentProbeInfo.add(values);
				fCount++;
			}
		}
				
		// Exact equality, read outside the lock: the cap is flagged and logged only when the count
		// equals the maximum at this call.
		if ((ClassSettingsApplier.fInstrumentedMethodsCount.get() == clampVal)) {
			logClamping = true;
			ClassSettingsApplier.setExceededMaxIntelligentInstrumentations(true);
		}
				
		if(logClamping) {
			try {
				IModuleFeedbackChannel feedback = AgentShim.getAgent().IAgent_getModuleFeedback();
				// If the agent is not available the message is dropped, and the id is still
				// returned.
				feedback.trace("Number of deeply instrumented methods capped at " + clampVal);
			} catch (AgentNotAvailableException e) {
			}
		}

		return hashCode;
	}

	/*
	 * To reset the parameter in order to get the latest parameter for instrumentation
	 */
	public static void resetDeepInstrumentationParameter() {
		synchronized(kAllIntelligentProbeInfo) {
			Iterator<String[]> i = kAllIntelligentProbeInfo.iterator();
			while (i.hasNext()) {
				String[] pi = i.next();
				if (pi == kDummyElement) {
					continue;
				}
				// Clears only the parameter column, so the row keeps its id, state and type.
				pi[3] = null;
			}
		}
	}

	protected int getHashcode(String probeClassName, String name, String string, String parameter) {
		return getDeepInstrumentationId(probeClassName, name, string, parameter);
	}

	protected boolean isMinimum() {
		return true;
	}
	
	public static boolean isMethodTraced(String className, String methodName, String descriptor) {
		synchronized (kAllIntelligentProbeInfo) {
			Iterator<String[]> i = kAllIntelligentProbeInfo.iterator();
			while (i.hasNext()) {
				String[] pi = i.next();
				if (pi == kDummyElement) {
					continue;
				}
				// A linear scan of the whole registry, matching class, method and descriptor.
				if(pi[0].equals(className) && pi[1].equals(methodName) && pi[2].equals(descriptor))
					return true;
			}
		}
		return false;
	}
	
	public static boolean setMethodState(int probeIndex, String state) {
		boolean update = false;
		
		synchronized (kAllIntelligentProbeInfo) {
			// ArrayList.get throws IndexOutOfBoundsException if the id has no row.
			String[] probeMeta = kAllIntelligentProbeInfo.get(probeIndex);
			
			// Returns true only when the state actually changes, so callers can skip redundant
			// updates.
			if(!state.equals(probeMeta[6])) {
				probeMeta[6] = state; // stateIndex
				update = true;
			}
		}
		
		return update;
	}
	
	public static String getMethodState(int probeIndex) {
		// Reads without taking the lock, unlike the setters.
		String[] probeMeta = kAllIntelligentProbeInfo.get(probeIndex);
		return probeMeta[6]; //stateIndex
	}

	public static String getMethodInstrumentationType(int probeIndex) {
		String[] probeMeta = kAllIntelligentProbeInfo.get(probeIndex);
		return probeMeta[7]; //instrumentation type
	}

	public static boolean setMethodInstrumentationType(int probeIndex, String instrType) {
		boolean update = false;

		synchronized (kAllIntelligentProbeInfo) {
			String[] probeMeta = kAllIntelligentProbeInfo.get(probeIndex);

			// Same change-only rule as setMethodState, applied to column 7.
			if(!instrType.equals(probeMeta[7])) {
				probeMeta[7] = instrType; // instrumentationTypeIndex
				update = true;
			}
		}

		return update;
	}
}
