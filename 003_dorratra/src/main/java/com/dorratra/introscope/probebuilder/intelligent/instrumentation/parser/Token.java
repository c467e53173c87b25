package com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser;

/**
 * A token of the byte code token stream: its kind (see ByteCodeParserConstants), its image, and
 * the next token chained to it.
 */
public class Token {

    public int kind;

    public String image;

    /**
     * newToken leaves this null, so a new token ends its chain until linked.
     */
    public Token next;

    public static Token newToken(int ofKind, String image) {
        Token token = new Token();
        token.kind = ofKind;
        token.image = image;
        return token;
    }

    @Override
    public String toString() {
        // Returns the image, which is null if none was given.
        return image;
    }
}
