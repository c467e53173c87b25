/*
 * Integer token kinds produced by the bytecode parser, each with a matching display name;
 * MethodScoringConfigManager keys its default weights and configuration property keys by these
 * numbers.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser;

/**
 * Token Constants Interface for ByteCodeParser.
 */
public interface ByteCodeParserConstants
{

    int EOF = 0;
    int METHOD_START = 1;
    int METHOD_END = 2;
    int PUBLIC = 3;
    int PRIVATE = 4;
    int STATIC = 5;
    int SYNCHRONIZED = 6;
    int EXCEPTION_IN_SIGNATURE = 7;
    int METHOD_CALL = 8;
    int CUSTOM_PACK_METHOD_CALL = 9;
    int SAME_CLASS_METHOD_CALL = 10;
    int SAME_PACK_METHOD_CALL = 11;
    int DIFF_PACK_METHOD_CALL = 12;
    int DIFF_ROOT_PACK_METHOD_CALL = 13;
    int RECURSIVE_METHOD_CALL = 14;
    int EXCEPTION_FROM_BODY = 15;
    int SWITCH = 16;
    int CAUGHT_EXCEPTIONS = 17;
    int FWD_IF = 18;
    int FWD_GOTO = 19;
    int MONITOR_ENTER = 20;
    int MONITOR_EXIT = 21;
    /**
     * BWD_IF and BWD_GOTO both map to the same loop property key in the scoring configuration, so
     * one configured value sets both.
     */
    int BWD_IF = 22;
    int BWD_GOTO = 23;

    /**
     * Indexed by token kind, so entry order must follow the numbering above, e.g. tokenImage[16]
     * is "<SWITCH>".
     */
    String[] tokenImage = {
        "<EOF>",
        "<METHOD_START>",
        "<METHOD_END>",
        "<PUBLIC>",
        "<PRIVATE>",
        "<STATIC>",
        "<SYNCHRONIZED>",
        "<EXCEPTION_IN_SIGNATURE>",
        "<METHOD_CALL>",
        "<CUSTOM_PACK_METHOD_CALL>",
        "<SAME_CLASS_METHOD_CALL>",
        "<SAME_PACK_METHOD_CALL>",
		"<DIFF_PACK_METHOD_CALL>",
		"<DIFF_ROOT_PACK_METHOD_CALL>",
		"<RECURSIVE_METHOD_CALL>",
		"<EXCEPTION_FROM_BODY>",
        "<SWITCH>",
        "<CAUGHT_EXCEPTIONS>",
        "<FWD_IF>",
        "<FWD_GOTO>",
        "<MONITOR_ENTER>",
        "<MONITOR_EXIT>",
        "<BWD_IF>",
        "<BWD_GOTO>",
    };

}
