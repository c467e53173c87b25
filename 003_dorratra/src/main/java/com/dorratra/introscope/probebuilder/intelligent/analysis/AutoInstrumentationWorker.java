package com.dorratra.introscope.probebuilder.intelligent.analysis;

import com.dorratra.diagnos.cmp.classfile.DGClassLoadingException;
import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.diagnos.personality.java.classfile.DGClass;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.diagnos.personality.java.classfile.constants.DGFieldMethodRefConstant;
import com.dorratra.diagnos.personality.java.tracer.DGIntelligentInstrumentationStreamMethodTracerInstance;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.introscope.agent.trace.intelligent.Logger;
import com.dorratra.introscope.agent.trace.intelligent.SustainabilityMetricsHelper;
import com.dorratra.introscope.agent.trace.intelligent.VisibilityGapManager;
import com.dorratra.introscope.agent.util.ByteClassUtil;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationProperties;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.ClassMethodInfo;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.ClassUtil;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.MethodInfo;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.java.ClassName;
import com.dorratra.util.feedback.Module;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Periodic worker that turns recorded visibility gaps, or a list of frontend methods, into batches
 * of classes to redefine. It holds the exclusive lock from the start of a run until every
 * scheduled batch reports back through notifyCompletedRedefinitionTask.
 */
public class AutoInstrumentationWorker implements Runnable {

	IAgent fAgent;
	
	ScheduledExecutorService executor;
	
	/**
	 * Static but reset to zero by every constructor, so all instances share one batch count and a
	 * new worker discards any count still pending.
	 */
	public static AtomicInteger fBatchCounter;

	// Kind of work the worker performs
	public enum WorkerType {
		VISIBILITYGAP, AUTOFRONTEND
	}

	Module fModule;

	WorkerType fType;

	// Set once the current run has taken the exclusive lock.
	private boolean fExclusiveHeld;

	public AutoInstrumentationWorker(IAgent agent, Module mod, ScheduledExecutorService executor, WorkerType type) {
		this.fAgent = agent;
		this.executor = executor;
		this.fBatchCounter = new AtomicInteger(0);
		this.fModule = mod;
		this.fType = type;
	}

	/**
	 * Any exception is only logged at debug level; if this run took the exclusive lock and no
	 * batch was scheduled, the lock is released.
	 */
	public void run() {
		fExclusiveHeld = false;
		try {
			if (fType == WorkerType.VISIBILITYGAP) {
				executeVisibilityGapAutoInstrumentation();
			} else if (fType == WorkerType.AUTOFRONTEND) {
				redefineClassWithMethodsMarkedAsFrontend();
			}
		} catch (Exception e) {
			if(Logger.isDebugEnabled()) {
				Logger.logDebugMessage("Exception in AutoInstrumentationWorker", e);
			}
			if (fExclusiveHeld && fBatchCounter.get() == 0) {
				ExclusiveExecutionLock.resetExclusive();
			}
		}
	}

	/**
	 * Running total of auto-instrumented methods, shared by all workers; it grows by the
	 * per-interval count and shrinks by the methods removed in the same cycle.
	 */
	private static long fRuntimeInstrumentationCount = 0L;
	private static long fRuntimeInstrumentationCountPerInterval = 0L;

	private void executeVisibilityGapAutoInstrumentation() {
		// Cap grows with the instrumentation level, e.g. level 2 gives (2 + 1) * 400 = 1200
		// methods.
		long fMaxRuntimeInstrumentation = (IntelligentInstrumentationConfig.getCurrentInstrumentationLevel() + 1)
				* 400;
		if(Logger.isDebugEnabled()) {
			Logger.logDebugMessage("AutoInstrumentationWorker - executeVisibilityGapAutoInstrumentation");
		}
		// Only one gap or frontend run may be active at a time; if the lock is already taken this
		// cycle does nothing.
		if (ExclusiveExecutionLock.getExclusive()) {
			fExclusiveHeld = true;
			HashMap classesToFind = new HashMap();
			HashMap calledClassMethodMap = new HashMap();
			HashMap classesToRemoveInstrumentation = new HashMap();
			// Get the methods which were instrumented by the intelligent tracer
			long gapCount = processMethodsInstrumentedByIntelligentTracer(classesToFind);
			gapCount += processMethodsInstrumentedByNormaltTracer(classesToFind);
			// Get the methods and the classes and the clazz for all the
			// combinations of potential gaps
			HashMap classMethodsWithGap = ClassUtil.getJavaClassFromVM(classesToFind, false, fAgent);
			// Get all the different method descriptors from this set of
			// method to be processed
			processClassMethodsWithVisibilityGap(classMethodsWithGap, calledClassMethodMap);
			// filter classes that do not fit the black white list
			HashMap redefineClassesMap = filterInvocationsByMethodWithVisibiltyGap(calledClassMethodMap);
			// Get the methods whose instrumentation should be removed.
			long instrRemoved = processMethodsToRemoveInstrumentation(classesToRemoveInstrumentation);
			// Get the java class for the classes whose instrumentation should
			// be removed.
			classesToRemoveInstrumentation = ClassUtil.getJavaClassFromVM(classesToRemoveInstrumentation, false, fAgent);
			// When there is nothing to add or remove, the gap window is cleared and the lock is
			// released here, because no reload batch will release it.
			if ((redefineClassesMap.size() > 0) || (classesToRemoveInstrumentation.size() > 0)) {
				// Check if the instrumentation limit has been reached for the
				// current period
				if (fRuntimeInstrumentationCount < fMaxRuntimeInstrumentation) {
					// The total grows by the count accumulated since the last cycle, not by the
					// size of redefineClassesMap; once it reaches the cap, new methods are not
					// published, but removals still happen.
					fRuntimeInstrumentationCount += fRuntimeInstrumentationCountPerInterval;
					ClassUtil.publishAutoInstrumentedMethods(redefineClassesMap,
							(short) 32762, (short) 32762);
				}
				// Removals are always applied, so the total can fall back under the cap for a
				// later cycle.
				fRuntimeInstrumentationCount -= instrRemoved;
				ClassUtil.publishMethodsToRemoveInstrumentation(classesToRemoveInstrumentation);
				// Merge based on ClassNames - So that there is only one class
				// to instrument in this map
				redefineClassesMap = mergeMaps(redefineClassesMap, classesToRemoveInstrumentation);
				// The lock stays held after this call and is released by the last completed batch,
				// or by scheduleReloadBatch when no batch was scheduled.
				scheduleReloadBatch(redefineClassesMap);
				// Clear the window for the next section
				VisibilityGapManager.clear();
				// Report sustainability metrics.
				SustainabilityMetricsHelper.reportVisibilityGapSustainability(fRuntimeInstrumentationCount,
						fRuntimeInstrumentationCountPerInterval, instrRemoved, gapCount);
				// Reset only after reporting, so the metrics see the count for the cycle that just
				// ended.
				fRuntimeInstrumentationCountPerInterval = 0;
			} else {
				VisibilityGapManager.clear();
				ExclusiveExecutionLock.resetExclusive();
			}
		}
	}

	/**
	 * Merges the removal map into the redefine map by class name, so each class is redefined once.
	 * For a class present in both, a removal entry replaces any redefine entry with the same name
	 * and descriptor.
	 */
	private HashMap mergeMaps(HashMap redefineClassesMap, HashMap classesToRemoveInstrumentation) {
		Set ks = classesToRemoveInstrumentation.keySet();
		Iterator<String> it = ks.iterator();
		while (it.hasNext()) {
			String clasz = it.next();
			ClassMethodInfo cm = (ClassMethodInfo) classesToRemoveInstrumentation.get(clasz);
			ClassMethodInfo cmRedef = (ClassMethodInfo) redefineClassesMap.get(clasz);
			if (cmRedef == null) {
				redefineClassesMap.put(clasz, cm);
			} else {
				Collection<MethodInfo> methods = cm.getMethods();
				for (MethodInfo m : methods) {
					// If for in the clasz from redef map a method in the
					// classesToRemove is found, then remove the previous one
					// and add the new method.
					cmRedef.removeMethod(m.getMethodName(), m.getMethodDesciptor());
					cmRedef.addMethod(m);
				}
			}

		}
		return redefineClassesMap;
	}

	/**
	 * Groups the methods flagged for removal by class name. Only methods newly added to a class
	 * entry are counted, so duplicate tracer codes count once.
	 */
	private long processMethodsToRemoveInstrumentation(HashMap classesToRemoveInstrumentation) {
		long methodsUninstrumented = 0L;
		Set<Integer> keys = VisibilityGapManager.methodToRemoveByTracerCode.keySet();
		Iterator<Integer> it = keys.iterator();
		while (it.hasNext()) {
			Integer tracerCode = it.next();
			String[] method = getIntelligentInstrumentationInfoForSequentialHashCode(tracerCode);
			ClassMethodInfo gapclass = (ClassMethodInfo) classesToRemoveInstrumentation.get(method[0]);

			if (gapclass == null) {
				gapclass = new ClassMethodInfo(method[0]);
				classesToRemoveInstrumentation.put(method[0], gapclass);
			}
			if (gapclass.addMethod(method[1], method[2]) == null) {
				methodsUninstrumented++;
			}
		}
		return methodsUninstrumented;

	}

	/**
	 * Splits the classes into batches of batchSize and schedules each batch batchInterval minutes
	 * after the previous one. For example, 25 classes with a size of 10 and an interval of 2 give
	 * batches at 0, 120 and 240 seconds holding 10, 10 and 5 classes.
	 */
	private void scheduleReloadBatch(HashMap<String, ClassMethodInfo> classMap) {
		int time_counter = 0;
		// Check if there is any change in the scheduling values from the
		// config.
		int batchInterval = IntelligentInstrumentationConfig.INSTANCE.getReloadedClassesBatchInterval();
		int batchSize = IntelligentInstrumentationConfig.INSTANCE.getReloadedClassesBatchSize();
		// Values below 1 from the config fall back to the property defaults, so the interval and
		// size are never zero or negative.
		if (batchInterval < 1) {
			batchInterval = IntelligentInstrumentationProperties.kReloadedClassesBatchIntervalDefault;
		}
		if (batchSize < 1) {
			batchSize = IntelligentInstrumentationProperties.kReloadedClassesBatchSizeDefault;
		}

		int count = 0;
		ArrayList<ClassMethodInfo> classList = new ArrayList<ClassMethodInfo>();
		Iterator<String> it = classMap.keySet().iterator();
		while (it.hasNext()) {
			String classNameKey = it.next();
			classList.add(classMap.get(classNameKey));
			count++;
			// Batch limit.
			if ((count == batchSize) || (!it.hasNext() && (count > 0))) {
				Runnable reloadClassesWorker = new AutoInstrumentationClassReloader(fAgent, this, classList);
				executor.schedule(reloadClassesWorker, batchInterval * 60 * time_counter, TimeUnit.SECONDS);
				fAgent.IAgent_getModuleFeedback().debug("Runtime Visibility - Number of classes scheduled for redefinition -".concat(Integer.valueOf(count).toString()));
				time_counter += 1;
				count = 0;
				// A new list is needed because the scheduled reloader keeps a reference to the
				// previous one.
				classList = new ArrayList<ClassMethodInfo>();
				// Each scheduled batch is counted so that notifyCompletedRedefinitionTask can
				// release the lock when the last one finishes.
				fBatchCounter.incrementAndGet();
			}
		}
		// If no tasks were scheduled, release the exclusive lock; this also
		// covers an empty list.
		if (fBatchCounter.get() == 0) {
			ExclusiveExecutionLock.resetExclusive();
		}

	}

	/**
	 * Filter chain for the frontend path. Order matters: skipped classes are dropped before the
	 * Class objects are looked up, unredefinable classes are dropped next, and already
	 * instrumented methods are dropped last, which needs the Class objects.
	 */
	private HashMap filterCalledClassMethods(HashMap calledClassMethodMap) {
		// Now prepare the map for processing in the next method
		// Filter from all the classes and methods and construct the
		// ClassMethodInfo objects for each of the classes
		// Now that we have the ClassMethodInfo objects for the methods that
		// have visibility gaps we need to filter based on
		// (default|overriding) black list
		HashMap<String, ClassMethodInfo> notSkippedClassesMap = ClassUtil.filterSkippedClasses(fAgent, calledClassMethodMap);
		// Once the filtering is done get the java class for all the
		// remaining class names.
		HashMap<String, ClassMethodInfo> classMethodMapWithClazz = ClassUtil.getJavaClassFromVM(notSkippedClassesMap, true, fAgent);
		// Filter the classes again to avoid getting a un redefineable class
		// in the list.
		HashMap<String, ClassMethodInfo> classMethodMap = ClassUtil.filterUnRedefineableClasses(fAgent, classMethodMapWithClazz);
		// now that we have all the java.lang.Class in the map we may now
		// filter the already instrumented methods.
		HashMap<String, ClassMethodInfo> redefineClassesMap = ClassUtil.filterInstrumentedMethods(fAgent, classMethodMap);

		return redefineClassesMap;
	}

	/**
	 * Same chain as filterCalledClassMethods, but the last step drops trivial called methods
	 * instead of already instrumented ones.
	 */
	private HashMap filterInvocationsByMethodWithVisibiltyGap(HashMap calledClassMethodMap) {
		// filter the skipped classes
		HashMap<String, ClassMethodInfo> notSkippedClassesMap = ClassUtil.filterSkippedClasses(fAgent, calledClassMethodMap);
		// Once the filtering is done get the java class for all the
		// remaining class names.
		HashMap<String, ClassMethodInfo> classMethodMapWithClazz = ClassUtil.getJavaClassFromVM(notSkippedClassesMap, true, fAgent);
		// Filter the classes again to avoid getting a un redefineable class
		// in the list.
		HashMap<String, ClassMethodInfo> classMethodMap = ClassUtil.filterUnRedefineableClasses(fAgent, classMethodMapWithClazz);
		// now that we have all the java.lang.Class in the map we may now
		// filter out the trivial methods invoked
		// by the methods that resulted in the visibility gap.
		HashMap<String, ClassMethodInfo> redefineClassesMap = ClassUtil.filterTrivialMethods(fAgent, classMethodMap);

		return redefineClassesMap;
	}



	public String[] getIntelligentInstrumentationInfoForSequentialHashCode(int value) {
		// Get the tracer from the map using the hashcode value
		return DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.get(value);
	}

	/**
	 * Collects every method invoked from the gap methods, keyed by the called class name. Class
	 * files above 1 MB are not read, and a class whose bytes cannot be read or parsed is logged
	 * and skipped while the other classes are still processed.
	 */
	private long processClassMethodsWithVisibilityGap(HashMap classMethodsWithGap, HashMap calledClassMethodMap) {
		long methodsInstrumented = 0l;
		byte[] classBytes = null;
		int fClassFileSizeLimit = IntelligentInstrumentationProperties.kMaxClassFileSizeInBytes;
		Set keys = classMethodsWithGap.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			ClassMethodInfo cmvg = (ClassMethodInfo) classMethodsWithGap.get(it.next());
			try {
				classBytes = ByteClassUtil.getBytesForClass(cmvg.clazz, fClassFileSizeLimit, fAgent.IAgent_getModuleFeedback());
				ByteArrayInputStream input = new ByteArrayInputStream(classBytes);
				// Create a new DG class model for this gap class
				DGClass modeledClass = new DGClass(input);
				// Get all the methods
				Iterator it1 = modeledClass.getAllDeclaredMethods();
				while (it1.hasNext()) {
					DGMethod dgMethod = (DGMethod) it1.next();
					// Check if the class method info for this class contains
					// this method and get the invocations
					if (cmvg.containsMethodWithSameName(dgMethod)) {
						List calledMethods = dgMethod.getInvocations();
						Iterator<DGFieldMethodRefConstant> itr = calledMethods.iterator();
						while (itr.hasNext()) {
							DGFieldMethodRefConstant dgMethodRef = itr.next();
							try {
								IClassName iclass = ClassName.getClassName(dgMethodRef.getClassName());
								String className = iclass.getReflectionFriendlyQualifiedNameString();
								String methodName = dgMethodRef.getName();
								String descriptor = dgMethodRef.getType();
								ClassMethodInfo gapFiller = (ClassMethodInfo) calledClassMethodMap.get(className);
								if (gapFiller == null) {
									gapFiller = new ClassMethodInfo(className);
									calledClassMethodMap.put(className, gapFiller);
								}
								// Only newly added methods are counted; the count is returned but
								// the caller ignores it.
								if (gapFiller.addMethod(methodName, descriptor) == null) {
									methodsInstrumented++;
								}
								if (fAgent.IAgent_getModuleFeedback().isTraceEnabled()) {
									fAgent.IAgent_getModuleFeedback().trace(fModule,
											"Called Method :" + className + "::" + methodName
													+ descriptor);
								}
							} catch (InvalidClassNameException e) {
								if(Logger.isDebugEnabled()) {
									Logger.logDebugMessage(e.getMessage(), e);
								}
							}
						}
					}
				}
			} catch (IOException e) {
				if(Logger.isDebugEnabled()) {
					Logger.logDebugMessage(e.getMessage(), e);
				}
			} catch (DGClassLoadingException e) {
				if(Logger.isDebugEnabled()) {
					Logger.logDebugMessage(e.getMessage(), e);
				}
			}
		}
		return methodsInstrumented;
	}

	/**
	 * Each entry's info array holds class name, method name and descriptor at indexes 0, 1 and 2.
	 * Every tracer code adds to the gap count, including repeats of the same method.
	 */
	private long processMethodsInstrumentedByIntelligentTracer(HashMap classesToFind) {
		long gapCount = 0l;
		Set<Integer> keys = VisibilityGapManager.methodByTracerCode.keySet();
		Iterator<Integer> it = keys.iterator();
		while (it.hasNext()) {
			Integer tracerCode = it.next();
			String[] method = getIntelligentInstrumentationInfoForSequentialHashCode(tracerCode);
			fAgent.IAgent_getModuleFeedback().trace(
					"DeepTrace Method with gap: " + method[0] + "::"
							+ method[1] + method[2]);
			ClassMethodInfo gapclass = (ClassMethodInfo) classesToFind.get(method[0]);
			if (gapclass == null) {
				gapclass = new ClassMethodInfo(method[0]);
				classesToFind.put(method[0], gapclass);
			}
			gapclass.addMethod(method[1], method[2]);
			gapCount++;
		}
		return gapCount;
	}

	private long processMethodsInstrumentedByNormaltTracer(HashMap classesToFind) {
		long gapCount = 0l;
		Set<ProbeInformation> keys = VisibilityGapManager.methodByProbeInfo.keySet();
		Iterator<ProbeInformation> it = keys.iterator();
		while (it.hasNext()) {
			ProbeInformation probeInfo = it.next();
			ProbeIdentification pId = probeInfo.getProbeIdentification();
			String className = pId.getProbeClassName();
			String methodName = pId.getProbeMethodName();
			String methodDesc = pId.getProbeMethodDescriptor();
			fAgent.IAgent_getModuleFeedback().trace(
					"Method with gap: " + className + "::"
							+ methodName + methodDesc);
			ClassMethodInfo gapclass = (ClassMethodInfo) classesToFind.get(className);
			if (gapclass == null) {
				gapclass = new ClassMethodInfo(className);
				classesToFind.put(className, gapclass);
			}
			gapclass.addMethod(methodName, methodDesc);
			gapCount++;
		}
		return gapCount;
	}



	/**
	 * Called by each reloader when its batch is done; the lock is released only when the counter
	 * drops to zero.
	 */
	public void notifyCompletedRedefinitionTask() {
		// last task?
		if (fBatchCounter.decrementAndGet() == 0) {
			ExclusiveExecutionLock.resetExclusive();
		}
	}

	private ArrayList fRedefineList;

	/**
	 * The frontend path uses the list from setClassesToRedefine and the same lock and batching as
	 * the gap path. Its methods are published with the code 32767, while the gap path uses 32762.
	 */
	public void redefineClassWithMethodsMarkedAsFrontend() {
		if (ExclusiveExecutionLock.getExclusive()) {
			fExclusiveHeld = true;
			HashMap classesToFind = new HashMap();
			ClassUtil.createWrapperClassMethodHelper(fRedefineList, classesToFind);

			HashMap mapWithClasses = ClassUtil.getJavaClassFromVM(classesToFind, false, fAgent);
			HashMap redefineClassesMap = filterCalledClassMethods(mapWithClasses);

			if (redefineClassesMap.size() > 0) {
				ClassUtil.publishAutoInstrumentedMethods(redefineClassesMap,
						(short) 32767, (short) 32767);
				scheduleReloadBatch(redefineClassesMap);
			} else {
				ExclusiveExecutionLock.resetExclusive();
			}
		}
		
	}

	/**
	 * Each entry's class name at index 0 is converted to slash form and added to the do-not-skip
	 * list before the list is stored, so these classes get through the skip filter.
	 */
	public void setClassesToRedefine(ArrayList redefineList) {
		for (int i = 0; i < redefineList.size(); i++) {
			String className = ((String[]) redefineList.get(i))[0];
			className = className.replace('.', '/');
			AnalysedClassesMapInitializer.addToDoNotSkipList(className);
		}
		fRedefineList = redefineList;
		
	}
	
	/**
	 * Not synchronized; concurrent callers can lose updates to this static count.
	 */
	public static void addRuntimeInstrumentationCountPerInterval(long val){
		fRuntimeInstrumentationCountPerInterval+=val;
	}
	
}
