/*
 * Scores one method by walking its token chains and handing each token to a MethodScorer kept in a
 * shared decision map. Call setDecisionParameters first, because reinit writes into that map.
 * reinit puts in a fresh scorer and resets both decision flags, so it must run before start. start
 * returns either at METHOD_END, after it compares the score with the configured threshold and
 * stores the outcome, or at EOF, which leaves the flags as reinit set them.
 * passesInstrumentationCriterion then reads the stored outcome.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser;

import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;
import com.dorratra.introscope.probebuilder.scoring.MethodScorer;

import java.util.Map;

/**
 * Reads the token stream of one method and feeds it to the method scorer; at the end of the
 * method the score is compared with the instrumentation decision threshold.
 */
public class ByteCodeParser implements IParser, ParserConstants, ByteCodeParserConstants {

    private TokenManager fTokenManager;

    /**
     * Supplied by the caller and written in place: it holds the scorer and both decision flags
     * under the ParserConstants keys.
     */
    private Map<String, Object> fDecisionParameters;

    public ByteCodeParser(TokenManager tokenManager) {
        fTokenManager = tokenManager;
    }

    public void setDecisionParameters(Map<String, Object> decisionParameters) {
        fDecisionParameters = decisionParameters;
    }

    public void reinit(TokenManager newResource) {
        fTokenManager = newResource;
        // A new scorer for each method, so a score does not carry over from the previous token
        // stream.
        fDecisionParameters.put(kMethodScorerKey, new MethodScorer());
        fDecisionParameters.put(kIsDecisionMadeKey, Boolean.FALSE);
        fDecisionParameters.put(kInstrumentationDecisionKey, Boolean.FALSE);
    }

    public void start() throws Exception {
        MethodScorer scorer = (MethodScorer) fDecisionParameters.get(kMethodScorerKey);
        // The inner loop follows one chain through next. When the chain runs out, the manager is
        // asked for the next token, so only EOF or METHOD_END leaves this method.
        while (true) {
            for (Token token = fTokenManager.getNextToken(); token != null; token = token.next) {
                switch (token.kind) {
                    case EOF:
                        return;
                    case METHOD_END:
                        // For example, a score of 12 against a threshold of 10 gives true, and a
                        // score equal to the threshold also passes.
                        boolean decision = scorer.getCurrentScore()
                                >= IntelligentInstrumentationConfig.INSTANCE.getInstrumentationDecisionThreshold();
                        fDecisionParameters.put(kIsDecisionMadeKey, Boolean.TRUE);
                        fDecisionParameters.put(kInstrumentationDecisionKey, Boolean.valueOf(decision));
                        return;
                    case METHOD_START:
                        break;
                    case PUBLIC:
                    case PRIVATE:
                    case STATIC:
                    case SYNCHRONIZED:
                        // Modifiers are recorded as method factors and are not added as ordinary
                        // tokens.
                        scorer.captureMethodFactor(token);
                        break;
                    case FWD_IF:
                        scorer.add(token);
                        scorer.handleFwdIf(token);
                        break;
                    case FWD_GOTO:
                        scorer.add(token);
                        scorer.handleFwdGoto(token);
                        break;
                    // Backward branches are only handled and not added, unlike the forward
                    // branches above.
                    case BWD_IF:
                        scorer.handleBwdIf(token);
                        break;
                    case BWD_GOTO:
                        scorer.handleBwdGoto(token);
                        break;
                    case MONITOR_ENTER:
                        scorer.add(token);
                        scorer.handleSynBlockStart(token);
                        break;
                    case MONITOR_EXIT:
                        scorer.handleSynBlockEnd(token);
                        break;
                    default:
                        scorer.add(token);
                        break;
                }
            }
        }
    }

    public boolean passesInstrumentationCriterion() {
        // This stays false until start has seen a METHOD_END with a passing score since the last
        // reinit.
        return ((Boolean) fDecisionParameters.get(kInstrumentationDecisionKey)).booleanValue();
    }
}
