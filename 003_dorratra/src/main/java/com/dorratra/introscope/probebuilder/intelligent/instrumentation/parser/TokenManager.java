package com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser;

/**
 * Interface for Accessing the Tokens for a File.
 */
public interface TokenManager
{
    /**
     * Returns next token in the stream.
     * 
     * @return the next token
     */
    Token getNextToken();
}
