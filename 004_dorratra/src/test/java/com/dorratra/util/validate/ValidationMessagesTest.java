/*
 * Resolves the validation exceptions' messages against two resource bundles and compares the
 * resulting text. The tests cover the default wording, object names given by the caller and a
 * prefix given by the caller.
 */
package com.dorratra.util.validate;

import static org.junit.Assert.*;

import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.text.ILocalizableException;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.LocalizedMessage;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import org.junit.Test;

/** Validation failures compose their user messages from the bundles. */
public class ValidationMessagesTest {
    /**
     * Keys are looked up in CoreCommonStrings and CoreErrorMessages through this class's loader,
     * so the bundles on the test classpath are the ones used.
     */
    private final IStringLocalizer fLocalizer = new MultipleResourceBundleStringLocalizer(new RecordingFeedback(),
        getClass().getClassLoader(), new String[] { "com.dorratra.properties.CoreCommonStrings",
            "com.dorratra.properties.CoreErrorMessages" });

    private String message(ILocalizableException e) {
        return e.ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(fLocalizer);
    }

    /**
     * Resolves only the required condition, the part that says what the value must satisfy, not
     * the exception's whole message.
     */
    private String condition(ValidationException e) {
        return e.getRequiredCondition().ILocalizableMessage_getLocalizedMessage(fLocalizer);
    }

    @Test
    public void messagesNameTheObjectAndTheBrokenCondition() {
        assertEquals("The value must not be empty", condition(new ValidationNoContentsException()));
        assertEquals("The value entered is not valid.", message(new ValidationException()));
        assertEquals("The value must be a valid positive integer",
            condition(new ValidationInvalidContentFormatException("Positive_Integer_Type_Name")));
        // The bounds are rendered as durations: 0 comes out as 0 s, and 3600 as 1 h 0 min 0 s.
        assertEquals("The value must be between 0 s and 1 h 0 min 0 s",
            condition(new ValidationInvalidBoundedLongException(0, 3600)));
    }

    @Test
    public void conditionsNameTheObjectTheCallerGave() {
        // Given an object name, The port replaces the default The value at the start of the
        // condition.
        assertEquals("The port must name an existing integer",
            condition(new ValidationContentsDontExistException(new LocalizedMessage("The port"), "Integer_Type_Name")));
        assertEquals("The port must be a valid positive integer",
            condition(new ValidationInvalidContentFormatException(new LocalizedMessage("The port"), "Positive_Integer_Type_Name")));
    }

    @Test
    public void messageStartsWithThePrefixTheCallerGave() {
        // The full message is the prefix, the object and the condition joined by spaces, with a
        // closing period added.
        assertEquals("Proxy settings: The port must be free.", message(new IdentifiableObjectValidationException(
            new LocalizedMessage("Proxy settings:"), new LocalizedMessage("The port"), new LocalizedMessage("must be free"))));
    }
}
