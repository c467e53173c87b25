/*
 * Maintains the AutoPersist.pbd directives file in the hotdeploy directory. It turns maps of
 * class-to-method tracing requests into TraceOneMethodWithParametersOfClass and SkipMethodForClass
 * lines, and parses those lines back into the same ClassMethodInfo maps. init must run first,
 * because it sets the agent and the file that most other methods read. A persist call takes the
 * file lock, re-reads the file and drops requests that are already present or already skipped. It
 * then caps new entries at the configured clamps and rewrites the whole file as fixed tracer setup
 * followed by old plus new directives. Counters of entry, exit and skip entries in the file feed
 * the clamp check, which sets or clears the bits that stop further discovery.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.diagnos.cmp.directives.apply.PersistenceFileLockHelper;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.intelligent.Logger;
import com.dorratra.introscope.agent.trace.intelligent.SustainabilityMetricsHelper;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService.DirectiveType;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService.TracerInfo;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService.TracingType;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.ClassMethodInfo;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.ClassUtil;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.MethodInfo;
import com.dorratra.util.feedback.SeverityLevel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for the file persistence service, which performs lock file handling,
 * filtration of already instrumented/skipped directives, read/write to pbd file.
 *
 */
public class FilePersistenceHelper {

	/**
	 * Written verbatim at the top of every generated file as the first part of BASE_DIRECTIVES;
	 * the %n escapes give each header line the platform line separator.
	 */
	public static final String FILE_HEADER_STRING = String.format("######################################################################## %n# Copyright (c) 2016 Example Corp. All Rights Reserved. %n# Introscope(R) is a registered trademark of Example Corp. %n# This is an Automatically generated file. Please DO NOT MODIFY this file %n######################################################################## %n%n"); //$NON-NLS-1$
	/**
	 * Each format string ends in %n, so every formatted directive carries its own line separator
	 * and the builders can simply concatenate them.
	 */
	public static final String SET_TRACER_CLASS_MAPPING_UNFORMATTED = "SetTracerClassMapping: %s %s %s%n"; //$NON-NLS-1$
	public static final String SET_TRACER_PARAMTETER_UNFORMATTED = "SetTracerParameter: %s %s %s%n"; //$NON-NLS-1$
	public static final String SET_TRACER_ORDERING_UNFORMATTED = "SetTracerOrdering: %s %d%n"; //$NON-NLS-1$
	/**
	 * Neither prefix is used when parsing here: readProbeDirectives recognises directive lines
	 * with each TracingType's regex instead.
	 */
	public static final String TRACE_ONE_METHOD_OF_CLASS_DIRECTIVE_PREFIX = "TraceOneMethodWithParametersOfClass:"; //$NON-NLS-1$
	public static final String TRACE_ONE_METHOD_OF_CLASS_DIRECTIVE_UNFORMATTED = "TraceOneMethodWithParametersOfClass: %s %s %s %s%n"; //$NON-NLS-1$
	public static final String SKIP_METHOD_FOR_CLASS_DIRECTIVE_PREFIX = "SkipMethodForClass:"; //$NON-NLS-1$
	public static final String SKIP_METHOD_FOR_CLASS_DIRECTIVE_UNFORMATTED = "SkipMethodForClass: %s %s%n"; //$NON-NLS-1$

	/**
	 * The two validator class names are the third argument of SetTracerClassMapping in
	 * BASE_DIRECTIVES.
	 */
	public static final String RESOURCE_VALIDATOR_CLASS_NAME =
	"com.dorratra.introscope.probebuilder.validate.ResourceNameValidator"; //$NON-NLS-1$

	public static final String METRIC_NAME_VALIDATOR_CLASS_NAME =
	"com.dorratra.introscope.probebuilder.validate.MetricNameValidator"; //$NON-NLS-1$

	public static final String ENTRY_POINT_TRACER_CLASS_NAME =
	"com.dorratra.introscope.agent.trace.hc2.EntryPointTracer"; //$NON-NLS-1$
	public static final String ENTRY_POINT_BOUNDARY_MARKER_CLASS_NAME =
	"com.dorratra.introscope.agent.trace.hc2.EntryPointBoundaryMarkerTracer"; //$NON-NLS-1$
	public static final String EXIT_POINT_TRACER_CLASS_NAME =
	"com.dorratra.introscope.agent.trace.hc2.ExitPointTracer"; //$NON-NLS-1$
	public static final String EXIT_POINT_ERROR_REPORTER_CLASS_NAME =
	"com.dorratra.introscope.agent.trace.hc2.ExitPointErrorTracer";//$NON-NLS-1$
	public static final String EXIT_POINT_BACKEND_TRACER_CLASS_NAME =
	"com.dorratra.introscope.agent.trace.hc2.ExitPointBackendTracer";//$NON-NLS-1$
	/**
	 * Used as the nameformatter parameter for all three exit-point tracers set up in
	 * BASE_DIRECTIVES.
	 */
	public static final String EXIT_POINT_NAME_FORMATTER =
	"com.dorratra.introscope.agent.trace.hc2.DomainNameFormatter";//$NON-NLS-1$


	/**
	 * Built once in the static block and placed ahead of the method directives on every rewrite.
	 * Because the file is always overwritten whole, this is what keeps the SetTracer lines in it.
	 */
	private static final String BASE_DIRECTIVES;
	/**
	 * When the property is absent this is null, and both the reader and the writer fall back to
	 * the platform default charset, so a file is read back with the same charset it was written
	 * in.
	 */
	private static final String ENCODING = System.getProperty("com.dorratra.introscope.default.encoding"); //$NON-NLS-1$
	private static final String NEW_LINE = String.format("%n");

	/**
	 * Set only by init; it is read by filter, by the lock initialisation and by the transformer
	 * lookup in persistDirectivesToFile.
	 */
	private static IAgent fAgent;

	/**
	 * One-shot flags: each error message is logged at most once for the life of the class, because
	 * nothing here resets them.
	 */
	private static boolean logPermissionMessageFlag = false;
	private static boolean logInvalidPathMessageFlag = false;
	/**
	 * Filled in by the static block: the wait in milliseconds between lock attempts, and how many
	 * waits are allowed before a write is abandoned.
	 */
	private static int retryTimeout = 0;
	private static int retryAttempts = 0;

	/**
	 * Mirrors the clamp bits and records which warning has already been logged. A warning is
	 * logged when its bit is first set and is not logged again until the bit clears and is set
	 * once more.
	 */
	private static int logBitMask = 0;

	/**
	 * Both are volatile so that values written by init are visible to threads that persist or read
	 * the file later.
	 */
	private static volatile String hotDeployDirPath;
	private static volatile File autoPersistFile;
	/**
	 * Counts of directives in the file as of the last updateTracingCounters run. Clamp decisions
	 * read these cached values, not the file itself.
	 */
	private static AtomicInteger entryPointsCountInPbd = new AtomicInteger(0);
	private static AtomicInteger exitPointsCountInPbd = new AtomicInteger(0);
	private static AtomicInteger skippedMethodsCountInPbd = new AtomicInteger(0);

	static {
		// Defaults are 500 ms and 3 attempts. A non-numeric property value makes Integer.parseInt
		// throw, which fails initialisation of the class.
		String value = System.getProperty("introscope.agent.deep.persistence.retry.timeout"); //$NON-NLS-1$
		retryTimeout = (value == null ? 500 : Integer.parseInt(value));
		value = System.getProperty("introscope.agent.deep.persistence.retry.attempts.writer"); //$NON-NLS-1$
		retryAttempts = (value == null ? 3 : Integer.parseInt(value));

		StringBuilder buffer = new StringBuilder();
		buffer.append(FILE_HEADER_STRING);
		//Entry Point directives
		buffer.append(String.format(SET_TRACER_CLASS_MAPPING_UNFORMATTED,
				TracerInfo.ENTRYPOINT.getAlias(), TracerInfo.ENTRYPOINT.getClassName(), RESOURCE_VALIDATOR_CLASS_NAME));
		// Ordering numbers restart in each group: the entry tracers get 1 and 2, and the backend,
		// method and error exit tracers get 1, 2 and 3.
		buffer.append(String.format(SET_TRACER_ORDERING_UNFORMATTED, TracerInfo.ENTRYPOINT.getAlias(), 1));

		buffer.append(String.format(SET_TRACER_CLASS_MAPPING_UNFORMATTED,
				TracerInfo.ENTRYPOINT_MARKER.getAlias(), TracerInfo.ENTRYPOINT_MARKER.getClassName(), RESOURCE_VALIDATOR_CLASS_NAME));
		buffer.append(String.format(SET_TRACER_ORDERING_UNFORMATTED, TracerInfo.ENTRYPOINT_MARKER.getAlias(), 2));

		// NEW_LINE adds a blank line between tracer groups in the generated file.
		buffer.append(NEW_LINE);
		//hc2 exit points
		//backend tracer
		buffer.append(String.format(SET_TRACER_CLASS_MAPPING_UNFORMATTED,
				TracerInfo.EXITPOINT_BACKEND.getAlias(), TracerInfo.EXITPOINT_BACKEND.getClassName(), RESOURCE_VALIDATOR_CLASS_NAME));

		buffer.append(String.format(SET_TRACER_PARAMTETER_UNFORMATTED,
				TracerInfo.EXITPOINT_BACKEND.getAlias(), "nameformatter",  EXIT_POINT_NAME_FORMATTER));

		buffer.append(String.format(SET_TRACER_PARAMTETER_UNFORMATTED,
				TracerInfo.EXITPOINT_BACKEND.getAlias(), "reentrancy", "methodname"));

		// Only the backend tracer gets this third parameter; %s formats Boolean.FALSE as the text
		// false.
		buffer.append(String.format(SET_TRACER_PARAMTETER_UNFORMATTED,
				TracerInfo.EXITPOINT_BACKEND.getAlias(), "generatetransactionelement", Boolean.FALSE));

		buffer.append(String.format(SET_TRACER_ORDERING_UNFORMATTED, TracerInfo.EXITPOINT_BACKEND.getAlias(), 1));

		buffer.append(NEW_LINE);

		//method tracer
		buffer.append(String.format(SET_TRACER_CLASS_MAPPING_UNFORMATTED,
				TracerInfo.EXITPOINT.getAlias(), TracerInfo.EXITPOINT.getClassName(), RESOURCE_VALIDATOR_CLASS_NAME));

		buffer.append(String.format(SET_TRACER_PARAMTETER_UNFORMATTED,
				TracerInfo.EXITPOINT.getAlias(), "reentrancy", "methodname"));

		buffer.append(String.format(SET_TRACER_PARAMTETER_UNFORMATTED,
				TracerInfo.EXITPOINT.getAlias(), "nameformatter",  EXIT_POINT_NAME_FORMATTER));

		buffer.append(String.format(SET_TRACER_ORDERING_UNFORMATTED, TracerInfo.EXITPOINT.getAlias(), 2));

		buffer.append(NEW_LINE);

		//error reporter
		buffer.append(String.format(SET_TRACER_CLASS_MAPPING_UNFORMATTED,
				TracerInfo.EXITPOINT_ERROR_REPORTER.getAlias(), TracerInfo.EXITPOINT_ERROR_REPORTER.getClassName(), METRIC_NAME_VALIDATOR_CLASS_NAME));

		// The mapping just above uses the metric name validator for the error reporter, while the
		// other four tracers use the resource validator.
		buffer.append(String.format(SET_TRACER_PARAMTETER_UNFORMATTED,
				TracerInfo.EXITPOINT_ERROR_REPORTER.getAlias(), "reentrancy", "methodname"));

		buffer.append(String.format(SET_TRACER_PARAMTETER_UNFORMATTED,
				TracerInfo.EXITPOINT_ERROR_REPORTER.getAlias(), "nameformatter", EXIT_POINT_NAME_FORMATTER));

		buffer.append(String.format(SET_TRACER_ORDERING_UNFORMATTED, TracerInfo.EXITPOINT_ERROR_REPORTER.getAlias(), 3));

		buffer.append(NEW_LINE);
		BASE_DIRECTIVES = buffer.toString();
	}

	/**
	 * Must be called before the other methods, since they read fAgent and autoPersistFile without
	 * checking for null.
	 */
	static void init(IAgent agent) {
		fAgent = agent;
		// Stays null when no directives entry ends with hotdeploy; an IllegalStateException from a
		// null directives list propagates out of init.
		hotDeployDirPath = getHotdeployInstallationPath();
		autoPersistFile = new File(hotDeployDirPath + File.separator + "AutoPersist.pbd"); //$NON-NLS-1$
	}

	/**
	 * Recomputes five stop-discovery bits: lock helper not ready, trace clamp, blacklist clamp,
	 * queue clamp and pending unpersisted candidates. Each bit is set on
	 * IntelligentInstrumentationService while its condition holds and cleared once it no longer
	 * does.
	 */
	static void updateClampBitMasks(FilePersistenceService service) {
		final int lockFileBitMask = 1 << 0;
		final int traceClampBitMask = 1 << 1;
		final int blackListClampBitMask = 1 << 2;
		final int queueSizeClampBitMask = 1 << 3;
		final int notPersistedBitMask = 1 << 4;

		// Until the lock helper reports success, only bit 0 is set and the method returns, so the
		// other four bits keep whatever values they had from the previous call.
		if (!PersistenceFileLockHelper.initializeSuccessful) {
			//set PersistenceFileLockHelper initialization flag if it is not already set
			PersistenceFileLockHelper.initialize(fAgent);
			IntelligentInstrumentationService.setBitMask(lockFileBitMask);
			return ;
		}
		IntelligentInstrumentationService.clearBitMask(lockFileBitMask);


		// The comparison is >=, so reaching the limit exactly counts. For example, with a clamp of
		// 50, a file holding 30 entry and 20 exit directives sets the bit.
		if(getInstrumentedMethodsCountInPbd() >= IntelligentInstrumentationConfig.INSTANCE.getPersistenceTraceDirectivesClampSize()) {
			IntelligentInstrumentationService.setBitMask(traceClampBitMask);
			// The warning is logged only when this bit is not yet recorded in logBitMask, so a
			// clamp that stays reached across many updates logs once.
			if((logBitMask & traceClampBitMask) == 0) {
				Logger.logWarningMessage(new StringBuilder("No new entry point or backend will be discovered, " //$NON-NLS-1$
						+ "because number of automatically detected boundary points have reached a clamp value of ") //$NON-NLS-1$
						.append(IntelligentInstrumentationConfig.INSTANCE.getPersistenceTraceDirectivesClampSize()).append(", as defined in ") //$NON-NLS-1$
						.append("introscope.agent.autopersist.instrumentation.count.max").toString()); //$NON-NLS-1$
				setLogBitMask(traceClampBitMask);
			}
		} else {
			// clear if already set
			IntelligentInstrumentationService.clearBitMask(traceClampBitMask);
			// Clearing the log bit re-arms the warning for the next time the clamp is reached.
			clearLogBitMask(traceClampBitMask);
		}

		if(getSkippedMethodsCountInPbd() >= IntelligentInstrumentationConfig.INSTANCE.getPersistenceBlacklistClampSize()) {
			IntelligentInstrumentationService.setBitMask(blackListClampBitMask);
			if((logBitMask & blackListClampBitMask) == 0) {
				Logger.logWarningMessage(new StringBuilder("No new entry point or backend will be discovered, " //$NON-NLS-1$
						+ "because Blacklist clamp ") //$NON-NLS-1$
						.append("introscope.agent.autopersist.blacklist.count.max").append(" reached max value of ") //$NON-NLS-1$ //$NON-NLS-2$
						.append(IntelligentInstrumentationConfig.INSTANCE.getPersistenceBlacklistClampSize()).toString());
				setLogBitMask(blackListClampBitMask);
			}
		} else {
			// clear if already set
			IntelligentInstrumentationService.clearBitMask(blackListClampBitMask);
			clearLogBitMask(blackListClampBitMask);
		}

		// Compares the live persistence queue size, not a file count, with the queue clamp.
		if(FilePersistenceService.getQueueSize() >= IntelligentInstrumentationConfig.INSTANCE.getPersistenceQueueClampSize()) {
			IntelligentInstrumentationService.setBitMask(queueSizeClampBitMask);
			if((logBitMask & queueSizeClampBitMask) == 0) {
				Logger.logWarningMessage(new StringBuilder("No new entry point or backend will be discovered, " //$NON-NLS-1$
						+ "because persistence queue clamp ") //$NON-NLS-1$
						.append("introscope.agent.autopersist.queue.size").append(" reached max value of ") //$NON-NLS-1$ //$NON-NLS-2$
						.append(IntelligentInstrumentationConfig.INSTANCE.getPersistenceQueueClampSize()).toString());
				setLogBitMask(queueSizeClampBitMask);
			}
		} else {
			// clear the mask if it is already set
			IntelligentInstrumentationService.clearBitMask(queueSizeClampBitMask);
			clearLogBitMask(queueSizeClampBitMask);
		}
		// Any entry still waiting in the service's to-persist map blocks new discovery until a
		// write empties it.
		if(!service.getToPersistMap().isEmpty()) {
			IntelligentInstrumentationService.setBitMask(notPersistedBitMask);
			if((logBitMask & notPersistedBitMask) == 0) {
				Logger.logWarningMessage(
						"No new entry point or backend will be discovered, because previously selected candidates are not persisted yet"); //$NON-NLS-1$
				setLogBitMask(notPersistedBitMask);
			}
		} else {
			// clear if already set
			IntelligentInstrumentationService.clearBitMask(notPersistedBitMask);
			clearLogBitMask(notPersistedBitMask);
		}
	}

	/**
	 * Only logs; it reads the current bits and never changes them.
	 */
	static void checkAndLogClampStatus() {
		// ALL_BITMASKS covers all five clamp bits set in updateClampBitMasks, from bit 0 (1) through
		// bit 4 (16).
		if(IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.ALL_BITMASKS)) {
			Logger.logDebugMessage("Stack Trace recording clamp status: Recording Not Allowed"); //$NON-NLS-1$
			if(Logger.isTraceEnabled()) {
				Logger.logTraceMessage(new StringBuilder("clamp flag current value: ").append(IntelligentInstrumentationService.currentFlagValue()).toString()); //$NON-NLS-1$
				Logger.logTraceMessage(new StringBuilder("is lock file bit mask set: ").append(IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.LOCKFILE_BITMASK)).toString()); //$NON-NLS-1$
				Logger.logTraceMessage(new StringBuilder("is directive clamp bit mask set: ").append(IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.TRACE_DIRECTIVE_CLAMP_BITMASK)).toString()); //$NON-NLS-1$
				Logger.logTraceMessage(new StringBuilder("is blacklist clamp bit mask set: ").append(IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.BLACKLIST_CLAMP_BITMASK)).toString()); //$NON-NLS-1$
				Logger.logTraceMessage(new StringBuilder("is persistence queue bit mask set: ").append(IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.QUEUESIZE_CLAMP_BITMASK)).toString()); //$NON-NLS-1$
				Logger.logTraceMessage(new StringBuilder("is previous persistence request still pending: ").append(IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.NOT_PERSISTED_BITMASK)).toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Splits the requests by tracing type into a skip map and an instrument map. Only the
	 * instrument map goes through the two ClassUtil steps. The skip entries are then merged back
	 * into it, and the result is returned.
	 */
	static HashMap<String, ClassMethodInfo> filter(HashMap<String, ClassMethodInfo> toPersistMap) {

		// Null and empty input are returned as they are, with no ClassUtil calls.
		if(toPersistMap == null || toPersistMap.isEmpty()){
			return toPersistMap;
		} 

		HashMap<String, ClassMethodInfo> toSkipClassMethodMap = new HashMap<String, ClassMethodInfo>();
		HashMap<String, ClassMethodInfo> toInstrumentClassMethodMap = new HashMap<String, ClassMethodInfo>();


		// Separate SKIP types from the other tracing types into their own maps
		for (Iterator<String> toPersistClassesIterator = toPersistMap.keySet().iterator(); toPersistClassesIterator.hasNext();) {
			String className = toPersistClassesIterator.next();
			ClassMethodInfo cmvg = toPersistMap.get(className);
			for (Iterator<String> methodsIterator = cmvg.methodsWithGap.keySet().iterator(); methodsIterator.hasNext();) {
				String MethodSignature = methodsIterator.next();
				MethodInfo meth = cmvg.methodsWithGap.get(MethodSignature);

				Collection<TracingType> types = meth.getTracingTypes();
				for (TracingType type : types) {
					if (TracingType.SKIP == type) {
						ClassMethodInfo clInfo = toSkipClassMethodMap.get(className);
						if (clInfo == null) {
							clInfo = new ClassMethodInfo(className);
							toSkipClassMethodMap.put(className, clInfo);
						}
						clInfo.addMethod(meth.getMethodName(), meth.getMethodDesciptor(), type);

					} else {
						ClassMethodInfo clInfo = toInstrumentClassMethodMap.get(className);
						if (clInfo == null) {
							clInfo = new ClassMethodInfo(className);
							toInstrumentClassMethodMap
							.put(className, clInfo);
						}
						clInfo.addMethod(meth.getMethodName(), meth.getMethodDesciptor(), type);
					}
				}
			}
		}

		toInstrumentClassMethodMap = ClassUtil.getJavaClassFromVM(toInstrumentClassMethodMap, false, fAgent);
		// filter out already instrumented methods, and merge skipped methods into
		// toInstrument list, which finally will be written to disk.
		toInstrumentClassMethodMap = ClassUtil.filterInstrumentedMethods(fAgent, toInstrumentClassMethodMap);

		// Merging after the ClassUtil steps means skip entries reach the result without passing
		// through them.
		mergeEntries(toInstrumentClassMethodMap, toSkipClassMethodMap);

		return toInstrumentClassMethodMap;
	}

	/**
	 * Removes, in place, every requested method that the file already marks as skipped, then drops
	 * classes left with no methods. It re-reads the file on each call, and removal goes through
	 * the iterators so the maps are not modified behind the loops.
	 */
	public static void pruneAlreadySkippedEntries(HashMap<String, ClassMethodInfo> toPersistMap) {

		File pbdFile = autoPersistFile;
		Map<String, ClassMethodInfo> persistedMap = readPbdFileDirectives(pbdFile);

		for (Iterator<String> toInstClassesIterator = toPersistMap.keySet().iterator(); toInstClassesIterator.hasNext();) {
			String className = toInstClassesIterator.next();
			ClassMethodInfo cmvg = toPersistMap.get(className);
			for (Iterator<?> methodsIterator = cmvg.methodsWithGap.keySet().iterator(); methodsIterator.hasNext();) {
				String methodSignature = (String) methodsIterator.next();
				if (isSkippedMethod(persistedMap, className, methodSignature)) {
					methodsIterator.remove();
				}
			}
			if (cmvg.methodsWithGap.isEmpty()) {
				toInstClassesIterator.remove();
			}
		}
	}

	/**
	 * This methods prunes out method tracings given in toPersistMap which are already got persisted to pbd file
	 */
	static void pruneSkippedAndExistingEntries(HashMap<String, ClassMethodInfo> toPersistMap) {
		// Reads the file without taking the lock; persistDirectivesToFile calls the two-argument
		// form itself after locking.
		File pbdFile = autoPersistFile;
		Map<String, ClassMethodInfo> alreadyPersistedMap = readPbdFileDirectives(pbdFile);
		pruneSkippedAndExistingEntries(toPersistMap, alreadyPersistedMap);
	}

	/**
	 * Mutates toPersistMap in place. A method marked skipped in the file is dropped whole.
	 * Otherwise each of its types that the file already has for that method is removed, and the
	 * method is dropped once no types remain.
	 */
	static void pruneSkippedAndExistingEntries(Map<String, ClassMethodInfo> toPersistMap, Map<String, ClassMethodInfo> alreadyPersistedMap) {

		for (Iterator<String> toInstClassesIterator = toPersistMap.keySet().iterator(); toInstClassesIterator.hasNext();) {
			String className = toInstClassesIterator.next();
			ClassMethodInfo cmvg = toPersistMap.get(className);
			for (Iterator<?> methodsIterator = cmvg.methodsWithGap.keySet().iterator(); methodsIterator.hasNext();) {
				String methodSignature = (String) methodsIterator.next();
				if (isSkippedMethod(alreadyPersistedMap, className, methodSignature)) {
					methodsIterator.remove();
				} else {
					MethodInfo methodInfo = cmvg.getMethodInfo(methodSignature);
					for (Iterator<TracingType> typesIterator = methodInfo.getTracingTypes().iterator(); typesIterator.hasNext();) {
						TracingType type = typesIterator.next();
						if (isExistingMethodTracing(alreadyPersistedMap, className, methodSignature, type)) {
							typesIterator.remove();
						}
					}
					// For example, a request for ENTRY_POINT on a method the file already traces
					// as ENTRY_POINT loses that type, leaves the set empty and is removed here.
					if (methodInfo.getTracingTypes().isEmpty()) {
						methodsIterator.remove();
					}
				}
			}
			// A class whose methods were all removed is dropped, so an empty result means nothing
			// new is left to write.
			if (cmvg.methodsWithGap.isEmpty()) {
				toInstClassesIterator.remove();
			}
		}
	}

	/**
	 * Copies each MethodInfo of the second map into the first, creating a class entry in the first
	 * map when it has none; the second map is only read.
	 */
	private static void mergeEntries(Map<String, ClassMethodInfo> toInstrumentMap1, Map<String, ClassMethodInfo> toInstrumentedMap2) {
		for (Iterator<String> classesIterator = toInstrumentedMap2.keySet()
				.iterator(); classesIterator.hasNext();) {
			String className = classesIterator.next();
			ClassMethodInfo cmvg = toInstrumentedMap2.get(className);
			for (Iterator<String> methodsIterator = cmvg.methodsWithGap.keySet()
					.iterator(); methodsIterator.hasNext();) {
				String methodSignature = methodsIterator.next();
				MethodInfo meth = cmvg.methodsWithGap
						.get(methodSignature);
				ClassMethodInfo clInfo = toInstrumentMap1.get(className);
				if (clInfo == null) {
					clInfo = new ClassMethodInfo(className);
					toInstrumentMap1.put(className, clInfo);
				}
				clInfo.addMethod(meth);
			}
		}
	}


	/**
	 * Re-reads the file to refresh the counters before reporting them. This is the only place here
	 * that updates the counters, so the clamp checks see the values from the most recent report.
	 */
	static void  reportSustainabilityMetrics() {
		updateTracingCounters();
		SustainabilityMetricsHelper.reportEntryPointsPersisted(entryPointsCountInPbd.get());
		SustainabilityMetricsHelper.reportExitPointPersisted(exitPointsCountInPbd.get());
		SustainabilityMetricsHelper.reportSkippedMethodsPersisted(getSkippedMethodsCountInPbd());
	}


	/**
	 * Counts type entries, not methods: a method listed with both ENTRY_POINT and EXIT_POINT adds
	 * one to each counter.
	 */
	private static void updateTracingCounters() {
		int entryPointCount = 0;
		int exitPointCount = 0;
		int skippedMethods = 0;
		Map<String, ClassMethodInfo> directives = readPbdFileDirectives(autoPersistFile);
		for (ClassMethodInfo clsInfo : directives.values(
				)) {
			for(MethodInfo methodInfo : clsInfo.getMethods()) {
				Collection<TracingType> tracingTypes = methodInfo.getTracingTypes();
				for(TracingType type : tracingTypes) {
					if(TracingType.ENTRY_POINT.equals(type)) {
						entryPointCount++;
					}
					if(TracingType.EXIT_POINT.equals(type)) {
						exitPointCount++;
					}
					if(TracingType.SKIP.equals(type)){
						skippedMethods++;
					}
				}
			}
		}
		entryPointsCountInPbd.set(entryPointCount);
		exitPointsCountInPbd.set(exitPointCount);
		skippedMethodsCountInPbd.set(skippedMethods);
	}


	/*
	 * Reads the directives file
	 */
	private static Map<String, ClassMethodInfo> readPbdFileDirectives(File pbdFile) {
		// A missing file, or an IOException while opening it, yields an empty map.
		if (pbdFile.exists()) {
			InputStream in = null;
			try {

				in = new FileInputStream(pbdFile);
				return readProbeDirectives(in);
			} catch (IOException e) {
				Logger.logException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.logException(e);
					}
				}
			}
		}
		// Collections.emptyMap is immutable, which suits the callers here, since they only read
		// the returned map.
		return Collections.emptyMap();
	}


	/**
	 * Read Probe Directives.
	 *
	 * @return a map containing the directives data
	 *
	 */

	@SuppressWarnings("resource")
	static HashMap<String, ClassMethodInfo> readProbeDirectives(InputStream in) {
		// use a Hashmap to retrieve quickly any previously instrumented class

		HashMap<String, ClassMethodInfo> instrumentedMap = new HashMap<String, ClassMethodInfo>();
		String methName = null;
		String methDesc = null;

		String line = null;
		BufferedReader bufferedReader = null;
		try {
			if (in != null) {
				// use the configured default encoding if there is one, otherwise the platform default

				bufferedReader = ENCODING == null ? new BufferedReader(new InputStreamReader(in)) : new BufferedReader(new InputStreamReader(in, ENCODING));
				Pattern p = null;
				Matcher m = null;
				while ((line = bufferedReader.readLine()) != null) {
					// Types are tried in TracingType declaration order and the first regex that
					// matches the whole line wins. Lines that match none, such as the header and
					// SetTracer lines, are ignored.
					for (TracingType type : TracingType.values()) {
						p =  Pattern.compile(type.getDirectiveRegex());
						m = p.matcher(line);
						if (m.matches()) {
							// Group 1 is the class and group 2 the method signature, split at the
							// first '('. For example, run()V gives the name run and the descriptor
							// ()V.
							String className = m.group(1).trim();
							String methSignature = m.group(2).trim();
							int separatorIndex = methSignature.indexOf('(');
							if (separatorIndex != -1) {
								methName = methSignature.substring(0,separatorIndex);
								methDesc = methSignature.substring(separatorIndex);
							}
							ClassMethodInfo clMethInfo = instrumentedMap.get(className);
							if (clMethInfo == null) {
								clMethInfo = new ClassMethodInfo(className,
										methName, methDesc, type);
								instrumentedMap.put(className, clMethInfo);
							} else {
								clMethInfo.addMethod(methName, methDesc, type);
							}
							break;//stop comparing with other directive types, if the line is already qualified for another directive type.
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception stops reading, and the entries parsed so far are still returned.
			Logger.logException("Error reading from pbd AutoPersist.pbd", e); //$NON-NLS-1$
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Logger.logException("Error closing reader for AutoPersist.pbd", e); //$NON-NLS-1$
				}
			}
		}
		return instrumentedMap;
	}

	/**
	 * True when the file already holds this exact type for this class and method.
	 */
	private static boolean isExistingMethodTracing(Map<String, ClassMethodInfo> classToMethodsMap, String className, String methodSignature,
			TracingType type) {
		return !isNewMethodTracing(classToMethodsMap, className, methodSignature, type);
	}

	/**
	 * True when the class is absent, the method is absent, or the method is present without this
	 * type.
	 */
	private static boolean isNewMethodTracing(Map<String, ClassMethodInfo> classToMethodsMap, String className, String methodSignature,
			TracingType type) {
		ClassMethodInfo cmvg = classToMethodsMap.get(className);
		if (cmvg != null) {
			MethodInfo methodInfo = cmvg.getMethodInfo(methodSignature);
			if (methodInfo != null) {
				return !methodInfo.getTracingTypes().contains(type);
			}
		}
		return true;
	}

	/**
	 * True only when both the class and the method are present and the method is flagged as
	 * skipped.
	 */
	private static boolean isSkippedMethod(Map<String, ClassMethodInfo> classToMethodsMap, String className, String methodSignature) {
		ClassMethodInfo cmvg = classToMethodsMap.get(className);
		if (cmvg != null) {
			MethodInfo methInfo = cmvg.getMethodInfo(methodSignature);
			if (methInfo != null && methInfo.isSkipped()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Copies the method's name, descriptor and full type collection into the class entry, creating
	 * that entry when it is missing.
	 */
	private static void addMethodToList(Map<String, ClassMethodInfo> finalMethodListToWrite, String className, MethodInfo meth) {
		ClassMethodInfo clMethInfo = finalMethodListToWrite.get(className);
		if (clMethInfo == null) {
			clMethInfo = new ClassMethodInfo(className);
			finalMethodListToWrite.put(className, clMethInfo);
		}
		clMethInfo.addMethod(meth.getMethodName(), meth.getMethodDesciptor(), meth.getTracingTypes());
	}

	/**
	 * Adds new requests to finalMethodsToPersist up to the remaining room under each clamp, then
	 * adds everything already in the file. The returned value counts accepted type entries, not
	 * methods.
	 */
	private static int mergeToFinalMap(Map<String, ClassMethodInfo> finalMethodsToPersist, Map<String, ClassMethodInfo> toInstrumentMap,
			Map<String, ClassMethodInfo> alreadyInstrumentedMap) {
		int traceDirectivesClamp = IntelligentInstrumentationConfig.INSTANCE.getPersistenceTraceDirectivesClampSize();
		int blacklistClamp = IntelligentInstrumentationConfig.INSTANCE.getPersistenceBlacklistClampSize();

		int instrumentCount = 0;
		int skipCount = 0;
		for (Iterator<String> toInsClassesIterator = toInstrumentMap.keySet().iterator(); toInsClassesIterator.hasNext();) {
			String className = toInsClassesIterator.next();
			ClassMethodInfo cmvg = toInstrumentMap.get(className);
			for (Iterator<?> toInsMethodsIterator = cmvg.methodsWithGap.keySet().iterator(); toInsMethodsIterator.hasNext();) {
				String methodSignature = (String) toInsMethodsIterator.next();
				MethodInfo mInfo = cmvg.methodsWithGap.get(methodSignature);

				Collection<TracingType> types = mInfo.getTracingTypes();
				for (TracingType type : types) {
					DirectiveType dirType = type.getDirectiveType();
					if (DirectiveType.SKIP == dirType) {
						// Room is the clamp minus the cached file count minus those accepted in
						// this call. With a blacklist clamp of 10 and 8 skips already counted, two
						// skip entries are accepted and the third is dropped.
						if (getSkippedMethodsCountInPbd() + skipCount < blacklistClamp) {
							// Each accepted type adds the whole method with all its types, so a
							// method whose second type is refused still arrives with that type
							// included.
							addMethodToList(finalMethodsToPersist, className, mInfo);
							skipCount++;
						}
					} else if (DirectiveType.INSTRUMENT == dirType) {
						if (getInstrumentedMethodsCountInPbd() + instrumentCount < traceDirectivesClamp) {
							addMethodToList(finalMethodsToPersist, className, mInfo);
							instrumentCount++;
						}
					}
				}
			}
		}
		// Existing directives are merged in without any clamp check, so everything already in the
		// file is always written back.
		mergeEntries(finalMethodsToPersist, alreadyInstrumentedMap);
		return skipCount + instrumentCount;
	}

	/**
	 * Appends all INSTRUMENT directives first, followed by a blank line, and then all SKIP
	 * directives, whatever order the classes come in. Each INSTRUMENT line names the tracer alias
	 * and resource path taken from the type's TracerInfo.
	 */
	private static void addInstrumentationDirectives(HashMap<String, ClassMethodInfo> finalMethodListToWrite, StringBuffer fileContents) {
		Iterator<String> classesIterator = finalMethodListToWrite.keySet().iterator();
		StringBuilder instEntryPointBuffer = new StringBuilder();
		StringBuilder instExitPointBuffer = new StringBuilder();
		StringBuilder skipBuffer = new StringBuilder();
		while (classesIterator.hasNext()) {
			String className = classesIterator.next();
			ClassMethodInfo cmInfo = finalMethodListToWrite.get(className);
			for (Iterator<?> methodsIterator = cmInfo.methodsWithGap.keySet().iterator(); methodsIterator.hasNext();) {
				String methodSignature = (String) methodsIterator.next();
				MethodInfo meth = cmInfo.methodsWithGap.get(methodSignature);
				// Methods with a null name or descriptor, or with no tracing types, produce no
				// lines at all.
				if (isEligibeForPersistence(className, meth)) {
					Collection<TracingType> types = meth.getTracingTypes();
					for (TracingType type : types) {
						DirectiveType dirType = type.getDirectiveType();
						if (DirectiveType.SKIP == dirType) {
							skipBuffer.append(String.format(SKIP_METHOD_FOR_CLASS_DIRECTIVE_UNFORMATTED, className, methodSignature));
						} else if (DirectiveType.INSTRUMENT == dirType) {
							instEntryPointBuffer.append(String.format(TRACE_ONE_METHOD_OF_CLASS_DIRECTIVE_UNFORMATTED, className, methodSignature,
									type.getTracerInfo().getAlias(), type.getTracerInfo().getResourcePath()));
						}
					}
				}
			}
		}
		if (instEntryPointBuffer.length() > 0) {
			fileContents.append(instEntryPointBuffer).append(NEW_LINE);
		}
		if (instExitPointBuffer.length() > 0) {
			fileContents.append(instExitPointBuffer).append(NEW_LINE);
		}
		if (skipBuffer.length() > 0) {
			fileContents.append(skipBuffer);
		}
	}

	/**
	 * Returns true only after the new contents have been handed to the writer. Every early exit
	 * returns false: empty input, no hotdeploy path, the lock not obtained, an external edit, a
	 * file that is not writable, or nothing new left after pruning.
	 */
	static boolean persistDirectivesToFile(HashMap<String, ClassMethodInfo> toPersistMap) {
		final File file = autoPersistFile;
		// Nothing is locked or read when there is nothing to write.
		if(toPersistMap == null || toPersistMap.isEmpty()) {
			return false;
		}

		if ((hotDeployDirPath == null) && !logInvalidPathMessageFlag) {
			
			Logger.logMessage("Cannot write to the persistence file " //$NON-NLS-1$
					+ "AutoPersist.pbd since hotdeploy directory is not available", SeverityLevel.ERROR); //$NON-NLS-1$
			logInvalidPathMessageFlag = true;
			return false;
		}
		boolean lockAcquired = true;
		boolean status = false;
		BufferedWriter bufferedWriter = null;
		try {
			int count = 0;
			// The loop ends when no valid lock is already held and tryExclusiveLock returns
			// non-null. With the defaults of 3 attempts and 500 ms, the fourth failed check gives
			// up after three sleeps, 1500 ms in all.
			while ((PersistenceFileLockHelper.hasLock() && PersistenceFileLockHelper.isLockValid())
					|| PersistenceFileLockHelper.tryExclusiveLock() == null) {
				if (count >= retryAttempts) {
					lockAcquired = false;
					break;
				}
				Thread.sleep(retryTimeout);
				count++;
			}
			// lockAcquired is cleared only when the loop gives up at the retry limit, so a lock
			// obtained on the last check still counts as acquired. lockAcquired
			// stays true otherwise, so the finally block releases the lock.
			if (!lockAcquired) {
				Logger.logDebugMessage("Skipping the write to " //$NON-NLS-1$
						+ file.getAbsolutePath() + " since the filelock is acquired by another thread/process"); //$NON-NLS-1$
			} else {
				IDynamicInstrumentationTransformer dit = fAgent
						.IAgent_getTransformerAdministrator()
						.getDynamicInstrumentationTransformer();
				// The file is overwritten whole, so writing now would discard directives the agent
				// has not yet loaded from it.
				if ( file.exists() && (file.lastModified() > dit
						.getMostRecentLoadTimeStamp())) {
					// The pbd has been modified since it was last loaded, so this write is skipped.
					Logger.logDebugMessage("Skipping the write to " //$NON-NLS-1$
							+ file.getAbsolutePath() + " because the file has been modified since it was last read"); //$NON-NLS-1$
				} else {
					
					if(!file.exists()) {
						// An empty file is created first so that canWrite can test permissions and
						// the later read returns an empty map.
						file.createNewFile();
					}
					if (file.canWrite()) {
						// The file is re-read while the lock is held, so pruning and merging work
						// from the contents that are about to be replaced.
						Map<String, ClassMethodInfo> alreadyPersistedMap = readPbdFileDirectives(file);
						pruneSkippedAndExistingEntries(toPersistMap, alreadyPersistedMap);
						// Returning here still passes through the finally block, which releases
						// the lock.
						if(toPersistMap.isEmpty()) {
							//nothing to persist;
							return false;
						}
						HashMap<String, ClassMethodInfo> finalClassMethodsMap = new HashMap<>();
						int newEntriesCount = mergeToFinalMap(finalClassMethodsMap, toPersistMap, alreadyPersistedMap);
						if(Logger.isDebugEnabled()) {
							Logger.logDebugMessage("FilePersistenceService - already persisted directives: " + alreadyPersistedMap); //$NON-NLS-1$
							Logger.logDebugMessage("FilePersistenceService - filtered out skipped and already persisted entries, new directives to persist: " + toPersistMap);//$NON-NLS-1$
							Logger.logDebugMessage("FilePersistenceService - final set of directives (existing + new) to persist: " + finalClassMethodsMap);//$NON-NLS-1$
						}
						// Starts from the fixed tracer setup, so the rewritten file always begins
						// with the header and the SetTracer lines.
						StringBuffer fileContentsToWrite = new StringBuffer(BASE_DIRECTIVES);
						addInstrumentationDirectives(finalClassMethodsMap, fileContentsToWrite);
						// Passing false truncates the file, so the new contents replace the old
						// ones entirely.
						FileOutputStream out = new FileOutputStream(file, false); //don't append, write whole content at time
						bufferedWriter = ENCODING == null ? new BufferedWriter(new OutputStreamWriter(out)) : new BufferedWriter(new OutputStreamWriter(out, ENCODING)); //$NON-NLS-1$ //$NON-NLS-2$
						bufferedWriter.write(fileContentsToWrite.toString());
						status = true;
						Logger.logDebugMessage(newEntriesCount + " new entries were persisted in " + file.getAbsolutePath()); //$NON-NLS-1$
					} else {
						if (!logPermissionMessageFlag) {
							
							Logger.logMessage("Cannot write to the persistence file " //$NON-NLS-1$
									+ file.getAbsolutePath() + ". Please enable write permissions", SeverityLevel.ERROR); //$NON-NLS-1$
							logPermissionMessageFlag = true;
						}
					}
				}
			}
		} catch (Exception e) {
			
			// Any failure, including an interrupted sleep, is logged as an error and leaves status
			// at whatever it reached.
			Logger.logMessage("Error writing to pbd " //$NON-NLS-1$
					+ file.getAbsolutePath() + " " + e.getMessage(), SeverityLevel.ERROR); //$NON-NLS-1$
		} finally {
			try {
				// The lock is released on every path through the try block once it was obtained,
				// and before the writer is closed.
				if (lockAcquired) {
					PersistenceFileLockHelper.releaseLock();
					lockAcquired = false;
				}

			} catch (IOException e) {
				Logger.logException(
						"Error releasing lock after writing to AutoPersist.pbd", e); //$NON-NLS-1$
			}
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					Logger.logException(
							"Error closing writer after writing to AutoPersist.pbd", e); //$NON-NLS-1$
				}
			}
		}
		return status;
	}

	/**
	 * className, method name and descriptor must be non-null and at least one tracing type
	 * present; otherwise the method writes no line.
	 */
	private static boolean isEligibeForPersistence(String className,
			MethodInfo methodInfo) {

		return (className != null && methodInfo.getMethodName() != null
				&& methodInfo.getMethodDesciptor() != null && methodInfo.getTracingTypes().size() > 0);
	}

	/**
	 * OR sets the given bits and leaves the others unchanged; for example, 0b0101 with mask 0b0010
	 * gives 0b0111.
	 */
	private static void setLogBitMask(int mask) {
		logBitMask = logBitMask | mask;
	}

	/**
	 * AND with the complement clears only the given bits; for example, 0b0111 with mask 0b0010
	 * gives 0b0101.
	 */
	private static void clearLogBitMask(int mask) {
		logBitMask = logBitMask & ~mask;
	}


	/**
	 * Sum of the cached entry and exit counts, which is the figure the trace-directive clamp is
	 * compared with.
	 */
	static int getInstrumentedMethodsCountInPbd() {
		return entryPointsCountInPbd.get() + exitPointsCountInPbd.get();
	}

	public static int getEntryPointMethodsCountInPbd() {
		return entryPointsCountInPbd.get();
	}

	public static int getSkippedMethodsCountInPbd() {
		return skippedMethodsCountInPbd.get();
	}

	/**
	 * Returns the first directives-list entry ending in hotdeploy, or null when no entry does.
	 * Throws when the list itself is null.
	 */
	private static String getHotdeployInstallationPath() {
		String hotDeployDirPath = null;
		String[] directivesList = AutoProbeTransformer.getDirectivesFileList();
		if (directivesList == null) {
			throw new IllegalStateException("Missing Directive List"); //$NON-NLS-1$
		}
		for (int i = 0; i < directivesList.length; i++) {
			if (directivesList[i].endsWith("hotdeploy")) { //$NON-NLS-1$
				hotDeployDirPath = directivesList[i];
				break;
			}
		}
		return hotDeployDirPath;
	}

	/**
	 * Before init has run it recomputes the path each time without storing it; afterwards it
	 * returns the stored value.
	 */
	public String getHotDeployPath() {
		return (hotDeployDirPath == null ? getHotdeployInstallationPath()
				: hotDeployDirPath);
	}
}
