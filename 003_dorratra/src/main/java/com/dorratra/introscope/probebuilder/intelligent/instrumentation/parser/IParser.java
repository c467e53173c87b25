package com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser;

import java.util.Map;

/**
 * An implementation reads tokens from a TokenManager given to reinit, runs through start, and
 * reports its result through passesInstrumentationCriterion.
 */
public interface IParser {
    /**
     * Indicates the start/stop of the parsing operation. Versatile method whose usage depends on the implementation of the
     * parsing technique.
     */
    public void start()throws Exception;

    /**
     * Returns the result of the parsing operation
     * 
     * @return a boolean indicating whether the parsed content by this parser passes a particular criterion or not.
     */
    public boolean passesInstrumentationCriterion();

    /**
     * Responsible for setting decision detection parameters, if any.
     * 
     * @param object
     */
    public void setDecisionParameters(Map<String, Object> object);

    /**
     * Reinitializes this parser with a new token source.
     * 
     * @param newResource
     */
    public void reinit(TokenManager newResource);
}
