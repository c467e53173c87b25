package com.dorratra.util.validate;

/**
 * A validation failure of a text that does not match a regular expression.
 */
public class RegexValidationException extends ValidationException {

    /**
     * Fixed serialization id; change it only with the serialized form.
     */
    private static final long serialVersionUID = 1L;
}
