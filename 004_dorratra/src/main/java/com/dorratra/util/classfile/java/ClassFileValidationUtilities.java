/*
 * Checks names read from class files against the Java identifier rules and throws a checked
 * exception on the first failure, carrying a localized message key and the offending name. Method
 * names and slash-separated class names both come down to the simple identifier check. Special
 * method names skip that check. A class name is split into segments, and each segment must pass
 * it, with any failure reported as an invalid class name.
 */
package com.dorratra.util.classfile.java;

import com.dorratra.properties.KCoreErrorMessagesKeys;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.InvalidIdentifierException;
import com.dorratra.util.text.FormattedLocalizableMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks names met in class files against the Java language rules for identifiers.
 */
public final class ClassFileValidationUtilities
{
    /**
     * These are reserved words that are rejected as identifiers; null, true and false are
     * literals, checked separately with their own message keys.
     */
    private static final Set kJavaKeywords = new HashSet(Arrays.asList(new String[] {
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
        "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
        "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
        "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
        "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
        "volatile", "while" }));

    private ClassFileValidationUtilities()
    {
    }

    /**
     * A Java identifier: a Java letter, then letters or digits, and not a keyword, null or a boolean
     * literal.
     */
    public static void validateSimpleJavaIdentifier(String identifier) throws InvalidIdentifierException
    {
        // A null or empty name also fails here; String.valueOf turns null into the text "null" for
        // the message, while the exception still receives the raw null.
        if (identifier == null || identifier.length() == 0
            || !Character.isJavaIdentifierStart(identifier.charAt(0)))
        {
            throw new InvalidIdentifierException(new FormattedLocalizableMessage(
                KCoreErrorMessagesKeys.kClassFileInvalidIdentifierStartKey, String.valueOf(identifier)), identifier);
        }
        // Starts at 1 because the first character was already checked with the stricter start
        // rule, so "a1" passes but "1a" failed above.
        for (int i = 1; i < identifier.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(identifier.charAt(i)))
            {
                throw new InvalidIdentifierException(new FormattedLocalizableMessage(
                    KCoreErrorMessagesKeys.kClassFileInvalidIdentifierPartKey, identifier), identifier);
            }
        }
        if (identifier.equals("null"))
        {
            throw new InvalidIdentifierException(new FormattedLocalizableMessage(
                KCoreErrorMessagesKeys.kClassFileIdentifierIsNullLiteralKey, identifier), identifier);
        }
        if (identifier.equals("true") || identifier.equals("false"))
        {
            throw new InvalidIdentifierException(new FormattedLocalizableMessage(
                KCoreErrorMessagesKeys.kClassFileIdentifierIsBooleanLiteralKey, identifier), identifier);
        }
        // The match is case-sensitive: "Class" passes, "class" fails.
        if (kJavaKeywords.contains(identifier))
        {
            throw new InvalidIdentifierException(new FormattedLocalizableMessage(
                KCoreErrorMessagesKeys.kClassFileIdentifierIsJavaLanguageKeywordKey, identifier), identifier);
        }
    }

    /**
     * A method name: a Java identifier, or one of the special names of constructors and static
     * initializers.
     */
    public static void validateRegularOrSpecialJavaMethodName(String methodName) throws InvalidIdentifierException
    {
        // The constant comes first in equals, so a null methodName falls through to
        // validateSimpleJavaIdentifier, which rejects it.
        if (KClassFileConstants.kConstructorMethodName.equals(methodName)
            || KClassFileConstants.kStaticInitializerMethodName.equals(methodName))
        {
            return;
        }
        validateSimpleJavaIdentifier(methodName);
    }

    /**
     * A class name in internal form, such as java/lang/String: identifiers separated by single
     * slashes.
     */
    public static void validateFullyQualifiedSlashSeparatedClassName(String className) throws InvalidClassNameException
    {
        if (className == null || className.length() == 0)
        {
            throw new InvalidClassNameException(new FormattedLocalizableMessage(
                KCoreErrorMessagesKeys.kClassFileInvalidClassNameKey, String.valueOf(className)), className);
        }
        // The limit of -1 keeps trailing empty strings, so "a/b/" and "a//b" yield an empty
        // segment that fails the identifier check; a leading slash likewise gives an empty first
        // segment.
        String[] parts = className.split("/", -1);
        for (int i = 0; i < parts.length; i++)
        {
            try
            {
                validateSimpleJavaIdentifier(parts[i]);
            }
            catch (InvalidIdentifierException iie)
            {
                // The identifier exception is replaced, not chained, so the report names the whole
                // class name rather than the failing segment.
                throw new InvalidClassNameException(new FormattedLocalizableMessage(
                    KCoreErrorMessagesKeys.kClassFileInvalidClassNameKey, className), className);
            }
        }
    }
}
