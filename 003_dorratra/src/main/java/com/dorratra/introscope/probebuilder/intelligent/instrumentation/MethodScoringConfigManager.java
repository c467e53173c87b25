package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.ByteCodeParserConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Store and retrieve the value for each of the tokens which are
 * used to calculate the score of a method.
 */
public class MethodScoringConfigManager
{
    /**
     * Map which holds the value for each token kind.
     */
    private static Map<Integer, Integer> tokenKindToValueMap = new HashMap<Integer, Integer>(20);
    
    /**
     * Map which speeds the identification of a token in the config file.
     */
    private static Map<Integer, String> tokenKindToPropertyKeyMap;

    /**
     * Max value of a token's value.
     */
    private static final int kMax = 100;
    
    /**
     * Min value of a token's value.
     */
    private static final int kMin = 0;
    
    static
    {
        // Default values per token kind, used until setTokenValue replaces them.
        tokenKindToValueMap.put(ByteCodeParserConstants.EXCEPTION_IN_SIGNATURE, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.CAUGHT_EXCEPTIONS, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.METHOD_CALL, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.CUSTOM_PACK_METHOD_CALL, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.SAME_CLASS_METHOD_CALL, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.SAME_PACK_METHOD_CALL, 2);
        tokenKindToValueMap.put(ByteCodeParserConstants.DIFF_PACK_METHOD_CALL, 3);
        tokenKindToValueMap.put(ByteCodeParserConstants.DIFF_ROOT_PACK_METHOD_CALL, 4);
        tokenKindToValueMap.put(ByteCodeParserConstants.RECURSIVE_METHOD_CALL, 5);
        tokenKindToValueMap.put(ByteCodeParserConstants.EXCEPTION_FROM_BODY, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.SYNCHRONIZED, 2);
        tokenKindToValueMap.put(ByteCodeParserConstants.PUBLIC, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.SWITCH, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.FWD_GOTO, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.FWD_IF, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.MONITOR_ENTER, 1);
        tokenKindToValueMap.put(ByteCodeParserConstants.MONITOR_EXIT, 2);
        tokenKindToValueMap.put(ByteCodeParserConstants.BWD_GOTO, 2);
        tokenKindToValueMap.put(ByteCodeParserConstants.BWD_IF, 2);

        // METHOD_CALL, FWD_GOTO and FWD_IF have default values but no property key, so they always
        // keep their defaults.
        tokenKindToPropertyKeyMap = new HashMap<Integer, String>(15);
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.EXCEPTION_IN_SIGNATURE, "introscope.agent.deep.instrumentation.sgnexcp");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.CAUGHT_EXCEPTIONS, "introscope.agent.deep.instrumentation.cghtexcp");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.SAME_CLASS_METHOD_CALL, "introscope.agent.deep.instrumentation.sameclassmc");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.CUSTOM_PACK_METHOD_CALL, "introscope.agent.deep.instrumentation.custompkgmc");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.SAME_PACK_METHOD_CALL, "introscope.agent.deep.instrumentation.samepkgmc");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.DIFF_PACK_METHOD_CALL, "introscope.agent.deep.instrumentation.diffpfgmc");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.DIFF_ROOT_PACK_METHOD_CALL, "introscope.agent.deep.instrumentation.diffrtpfgmc");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.RECURSIVE_METHOD_CALL, "introscope.agent.deep.instrumentation.recurmc");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.EXCEPTION_FROM_BODY, "introscope.agent.deep.instrumentation.bdyexcp");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.SYNCHRONIZED, "introscope.agent.deep.instrumentation.synmethod");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.PUBLIC, "introscope.agent.deep.instrumentation.pubmethod");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.SWITCH, "introscope.agent.deep.instrumentation.switch");
        // MONITOR_ENTER has a value but no property key, so only the exit of a synchronized block
        // can be reconfigured.
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.MONITOR_EXIT, "introscope.agent.deep.instrumentation.synblck");	
        // BWD_GOTO and BWD_IF share one key, so a single configured value updates both.
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.BWD_GOTO, "introscope.agent.deep.instrumentation.loop");
        tokenKindToPropertyKeyMap.put(ByteCodeParserConstants.BWD_IF, "introscope.agent.deep.instrumentation.loop");
    }

    /**
     * Sets the value of a particular token.
     * 
     * @param tokenKind - Kind of token to change the value.
     * @param value - the new value of the token kind
     * @return true if the value was set successfully.
     */
    public static boolean setTokenValue(int tokenKind, int value)
    {
        // Accepted values run from kMin up to kMax minus one, so 0 is allowed and 100 is rejected;
        // a rejected value leaves the current value unchanged.
        if(value < kMin || value >= kMax)
        {
            return false;
        }
        
        // Any token kind is accepted, including ones with no default value, and the value applies
        // to every later score lookup across the whole process.
        tokenKindToValueMap.put(tokenKind, value);
        return true;
    }
    
    /**
     * Gets the mappings between a ByteCodeParser token and the token property in the config file.
     */
    public static Set<Map.Entry<Integer, String>> getTokenToPropertyKeyMappings()
    {
        // This returns a live view of the static map, so a caller that removes an entry changes
        // which keys are read for every later caller.
        return (tokenKindToPropertyKeyMap.entrySet());
    }
    
    /**
     * Returns the score of a token.
     * 
     * @param tokenKind - score of what token to fetch
     * @return score of the token
     */
    public static int getScore(int tokenKind)
    {
        Integer score = tokenKindToValueMap.get(tokenKind);
        // A token kind with no entry scores kMin (0), so it adds nothing to a method's score.
        return (score == null ? kMin : score);
    }
    
    /**
     * Some tokens are considered more expensive than the others. A factor is therefore associated with them by means of which a token's score is multiplied, before adding to the cumulative score.
     * 
     * @param tokenKind - token to get the factor of
     * @return the factor by which the score of the token should be multiplied..
     */
    public static int getFactor(int tokenKind)
    {
        final int kDefaultFactor = 1;
        
        // This reads the same value map as getScore, so a token's factor equals its configured
        // value; the fallback of 1 applies only to kinds with no entry.
        Integer factor = tokenKindToValueMap.get(tokenKind);
        return (factor == null ? kDefaultFactor : factor);
    }
}
