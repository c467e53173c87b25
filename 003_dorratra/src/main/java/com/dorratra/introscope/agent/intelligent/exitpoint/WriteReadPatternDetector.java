/*
 * Finds exit-point candidates by pairing adjacent stack traces that share an invocation id, where
 * the first is classified WRITE and the second READ. For each pair, findLowestCommonElements
 * matches the two traces from their outermost frames inward and returns the innermost frame of the
 * shared class/method suffix in each. findCandidate then climbs from those frames toward the
 * callers and stops at the first already instrumented frame. It returns the first frame whose two
 * copies have an equal caller frame and which the rule engine accepts. Candidates are collected
 * without duplicates, in the order found.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.BasicRuleEngine;
import com.dorratra.introscope.agent.intelligent.detection.rules.InstrumentationCheck;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipMethodIfAlreadyInstrumentedRule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.RuleEngine;
import com.dorratra.introscope.agent.intelligent.entrypoint.common.Utils;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.StackTraceRepository;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.LinkedIndexAwareStackTrace;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.LinkedIndexAwareStackTrace.LinkedStackElement;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.WrappedStackTrace;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.WrappedStackTrace.Type;
import com.dorratra.introscope.agent.trace.intelligent.Logger;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WriteReadPatternDetector implements ExitPointDetector {

	private static final Logger.ILoggingHandler LOGGER = ExitPointDetectionConfiguration.getLogger();
	/**
	 * Holds the rules registered by whichever constructor ran; passesRules feeds it one element at
	 * a time.
	 */
	private final RuleEngine CANDIDATE_VALIDATION_ENGINE = new BasicRuleEngine(1, 1);
		/**
		 * Shared singleton; a frame it reports as instrumented ends the upward search for that
		 * pair.
		 */
		private final InstrumentationCheck INSTR_CHECKER = SkipMethodIfAlreadyInstrumentedRule.getInstance();

	public WriteReadPatternDetector(final Set<Rule> rules) {
		CANDIDATE_VALIDATION_ENGINE.registerRules(rules);
	}
	
	public WriteReadPatternDetector(final IAgent agent) {
		CANDIDATE_VALIDATION_ENGINE.registerRules(RulesHelper.createDefaultRulesSet(agent));
	}
	
	/**
	 * Slides a two-trace window over the bundle, and a matched pair consumes both traces so no
	 * trace joins two pairs. For example, types W,R,W,R with equal ids give pairs (0,1) and (2,3),
	 * while R,W,R fails at index 0 and then pairs (1,2). A bundle with fewer than two traces
	 * returns an empty set. findAndGetType caches each trace's type as a side effect.
	 */
	@Override
	public Set<StackTraceElement> find(final WrappedStackTrace[] traceBundle) {
		final Set<StackTraceElement> candidates = new LinkedHashSet<>();
		final int size = traceBundle.length;
		int index = 0;
		logTraceTypePattern(traceBundle);
		while ((index + 1) < size) {
			final WrappedStackTrace trace1 = traceBundle[index];
			final WrappedStackTrace trace2 = traceBundle[index + 1];
			LOGGER.logDebugMessage("Analyzing stack traces for WRITE-READ Pattern");
			logTracesIfEnabled(trace1, trace2);
			// Traces from different invocations never pair, even if their types would match.
			if (trace1.getInvocationId() == trace2.getInvocationId()) {
				if (Type.WRITE == trace1.findAndGetType() && Type.READ == trace2.findAndGetType()) {
					final IndexAwareTraceElement[] writeTrace = StackTraceRepository.wrapTraceElements(trace1.getTrace());
					final IndexAwareTraceElement[] readTrace = StackTraceRepository.wrapTraceElements(trace2.getTrace());
					final IndexAwareTraceElement candidate = findCandidate(writeTrace, readTrace);
					if (candidate != null) {
						LOGGER.logDebugMessage("WriteReadPatternDetector - Found Backend candidate: " + candidate);
						candidates.add(candidate.getStackTraceElement());
					}
					index += 2; // skip the next stack trace since already analyzed
					continue;
				}
			}
			index++;
		}
		return candidates;
	}

	/**
	 * The returned element is always the copy from trace1, the write trace. Each loop step moves
	 * both elements up one caller in lockstep, and the loop ends with null when either trace runs
	 * out of frames.
	 */
	IndexAwareTraceElement findCandidate(final IndexAwareTraceElement[] trace1, final IndexAwareTraceElement[] trace2) {
			final LinkedStackElement[] selectedElements = findLowestCommonElements(trace1, trace2);
			if (LOGGER.isTraceEnabled()) {
			LOGGER.logTraceMessage("Lowest common elements in traces: " + Arrays.toString(selectedElements));
			}
			// No common bottom frames between the two traces
			if (selectedElements == null) {
				return null;
			}
			LinkedStackElement element1 = selectedElements[0];
			LinkedStackElement element2 = selectedElements[1];
			while(element1 != null && element2 != null) {
				LOGGER.logTraceMessage("Validating element: " + element1);
				// Breaking here also ends the search above this frame, so findCandidate returns
				// null rather than looking at outer callers.
				if(INSTR_CHECKER.isInstrumented(element1.getClassName(), element1.getMethodName())) {
					if (LOGGER.isTraceEnabled()) {
						LOGGER.logTraceMessage(String.format("Found already instrumented element: %s. Skipping analysis of rest of trace elements",
								element1.toString()));
					}
					break;
				}
				// The rules check the copy with the larger getSizeOfMyStackTrace, and element2 on
				// a tie.
				if (areCalledBySameCallerFromSameLine(element1, element2) &&
						passesRules(element1.getSizeOfMyStackTrace() > element2.getSizeOfMyStackTrace()? element1 : element2)) {
					return element1;
				}
				element1 = element1.parent();
				element2 = element2.parent();
			}
			return null;
	}
	
	/**
	 * A candidate passes when the engine returns at least one element for the one-element input;
	 * an empty result means rejected.
	 */
	boolean passesRules(final IndexAwareTraceElement candidate) {
		final IndexAwareTraceElement[] trace = {candidate};
		final List<IndexAwareTraceElement> elements = CANDIDATE_VALIDATION_ENGINE.execute(trace);
		if (elements.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Example: the write trace is [send, a, b, main] and the read trace is [read, c, b, main]. i=1
	 * matches main and i=2 matches b, so revIndex becomes 2; i=3 compares a with c and breaks.
	 * Both elements are taken at index 4-2=2, which is b. Only class and method are compared, not
	 * line numbers. The result is null when the outermost frames already differ.
	 */
	LinkedStackElement[] findLowestCommonElements(final IndexAwareTraceElement[] trace1,
			final IndexAwareTraceElement[] trace2) {
		final int length1 = trace1.length;
		final int length2 = trace2.length;
		final int len = (length1 < length2) ? length1 : length2;

		// Going in reverse order, i.e. last to first through the two stack traces
		int revIndex = -1;
		for (int i = 1; i <= len; i++) {
			if (representSameClassMethod(trace1[length1 - i], trace2[length2 - i])) {
				revIndex = i;
			} else {
				break;
			}
		}

		if (revIndex != -1) {
			final LinkedStackElement[] elements = new LinkedStackElement[2];
			// Each element gets its own linked view, so parent() walks within its own trace.
			elements[0] = (new LinkedIndexAwareStackTrace(trace1)).getElement(length1 - revIndex);
			elements[1] = (new LinkedIndexAwareStackTrace(trace2)).getElement(length2 - revIndex);
			return elements;
		}
		return null;
	}

	/**
	 * StackTraceElement.equals compares the declaring class, method, file and line, so this holds
	 * only for calls from the same call site. It is false when either element is the outermost
	 * frame.
	 */
	boolean areCalledBySameCallerFromSameLine(final LinkedStackElement element1, final LinkedStackElement element2) {
		final IndexAwareTraceElement parent1 = element1.parent();
		final IndexAwareTraceElement parent2 = element2.parent();
		if (parent1 != null && parent2 != null && parent1.getStackTraceElement().equals(parent2.getStackTraceElement())) {
			return true;
		}
		return false;
	}

	/**
	 * Only element1's class and method are checked for null before they are compared.
	 */
	private boolean representSameClassMethod(final IndexAwareTraceElement element1, final IndexAwareTraceElement element2) {
		if (representValidClassMethod(element1)) {
			return (element1.getClassName().equals(element2.getClassName()) && element1.getMethodName().equals(element2.getMethodName()));
		}
		return false;
	}

	private boolean representValidClassMethod(final IndexAwareTraceElement element) {
		if (element.getClassName() == null || element.getMethodName() == null) {
			return false;
		}
		return true;
	}
	private void logTracesIfEnabled(final WrappedStackTrace trace1, final WrappedStackTrace trace2) {
		// Needs both trace-level logging and the configuration switch, because dumping full traces
		// is verbose.
		if (LOGGER.isTraceEnabled() && ExitPointDetectionConfiguration.shouldLogStackTraces()) {
			LOGGER.logTraceMessage("Wrapped Stack Trace1: \n" + Utils.getStringRepresentationOfTrace(trace1));
			LOGGER.logTraceMessage("Wrapped Stack Trace2: \n" + Utils.getStringRepresentationOfTrace(trace2));
		}
	}

	/**
	 * Builds text like {[type:WRITE, invId:3], [type:READ, invId:3]}; calling description() also
	 * classifies and caches each trace's type.
	 */
	private void logTraceTypePattern(final WrappedStackTrace[] traceBundle) {
		if (LOGGER.isTraceEnabled()) {
			final int len = traceBundle.length;
			final StringBuilder tracePatterns = new StringBuilder();
			tracePatterns.append("{");
			if (len > 0) {
				tracePatterns.append(traceBundle[0].description());
				for (int i = 1; i < len; i++) {
					tracePatterns.append(", " + traceBundle[i].description());
				}
			}
			tracePatterns.append("}");
			LOGGER.logTraceMessage("Stack trace patterns noticed in given set of traces: " + tracePatterns);
		}
	}
}
