package com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser;

/**
 * Interface Constants Used for Parsing.
 */
public interface ParserConstants
{
    /** Constant Used for Setting the Decision of a Parser. */
    String kIsDecisionMadeKey = "DECISION_MADE";

    /** Constant Used for Setting the Instrumentation Score of a Method. */
    String kMethodScorerKey = "METHOD_SCORE";

    /** The key String used to identify the suggested decision. */
    String kInstrumentationDecisionKey = "INSTRUMENTATION_DECISION";
}
