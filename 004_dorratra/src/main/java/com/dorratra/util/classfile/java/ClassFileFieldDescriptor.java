package com.dorratra.util.classfile.java;

import com.dorratra.util.StringUtils;
import com.dorratra.util.classfile.ISlotSignature;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.InvalidFieldDescriptorException;
import com.dorratra.util.text.FormattedLocalizableMessage;

import java.util.Hashtable;
import java.util.StringTokenizer;

/** Class provides the implementation for a field descriptor. Provides support for parsing the string
 * representation into an object that can be interrogated by the caller and identifying all the
 * elements that comprise the descriptor.
 * 
 * Class File Format: 
 * [u1 = tag] FieldType:  
 * [u1 = tag] - u1 = computational intType tag 
 * [u1 = tag] - [n/a] = (base type, L)objectType tag 
 * [u1 = tag] - [n/a] = componentType tag 
 * [u1 = tag] - [n/a] = componentType tag 
 * [n/a] BaseType 
 * [n/a] - u1 = computational intType tag 
 * [n/a] objectType: 
 * [n/a] - [n/a] = (base type, L)objectType tag 
 * [u2] - name_index: Index into the constant class pool (data type Utf8_Info) 
 * [n/a] arrayType
 * [n/a] - [n/a] = componentType tag 
 * [n/a] - [n/a] = componentType tag
 */
public class ClassFileFieldDescriptor implements ISlotSignature {
  /*
   * Primitive data types.
   */
  /** Type character for the primitive type "byte". */
  public static final String kByteType = "B";
  /** Type character for the primitive type "char". */
  public static final String kCharType = "C";
  /** Type character for the primitive type "double". */
  public static final String kDoubleType = "D";
  /** Type character for the primitive type "float". */
  public static final String kFloatType = "F";
  /** Type character for the primitive type "int". */
  public static final String kIntegerType = "I";
  /** Type character for the primitive type "long". */
  public static final String kLongType = "J";
 
  /* Architecture specific maximum array dimension size. */
  public static final int kMaximumAllowableJavaArrayDimensionality = 255;
  
  /** Type character for the primitive type) "short". */
  public static final String kShortType = "S";
  /** Type character for the primitive type "boolean". */
  public static final String kBooleanType = "Z";

  /*
   * Other data types.
   */
  /** Type character used to denote a non-array object. */
  private static final String kReferenceType = "L";
  /** Type character to denote the end of a non-array object type descriptor. */
  private static final String kReferenceTypeSuffix = ";";
  /** Type character used to denote a array. */
  private static final String kArrayType = "[";

  /*
   * Special promoted object class name definitions.
   */
  /** Class Name descriptor for java.lang.String */
  public static final String kStringParameterType = "Ljava/lang/String;";
  /** Class Name descriptor for java.lang.Object */
  public static final String kObjectParameterType = "Ljava/lang/Object;";

  /*
   * Special primitive return types. Used by ClassFileMethodDescriptor but needed here to be
   * complete.
   */
  /** Type character for the void type. */
  protected static final String kVoidType = "V";

  // ===========================================================

  /** End of input marker character for passing to a string tokenizer. */
  private static final String kEndParameterListType = ")";
  /** Allowable characters and nodes for a normal argument field. */
  private static final String kInternalTypeList = kByteType + kCharType + kDoubleType + kFloatType
      + kIntegerType + kLongType+ kReferenceType + kShortType + kBooleanType + kArrayType + kEndParameterListType;

  /** Allowable characters and nodes for a return value that can be a void. */
  private static final String kReturnTypeList = kByteType + kCharType + kDoubleType + kFloatType
      + kIntegerType + kLongType + kReferenceType + kShortType + kBooleanType + kArrayType + kVoidType;

  //   
  // PRIMITIVE TYPE CODING TABLE
  //
  /** Byte Type Element */
  private static final int kByteTypeCode = 10;
  /** Char Type Element */
  private static final int kCharTypeCode = 11;
  /** Double Type Element */
  private static final int kDoubleTypeCode = 12;
  /** Float Type Element */
  private static final int kFloatTypeCode = 13;
  /** Integer Type Element */
  private static final int kIntegerTypeCode = 14;
  /** Long Type Element */
  private static final int kLongTypeCode = 15;
  /** Reference Type Element Code */
  private static final int kReferenceTypeCode = 16;
  /** Reference Type Suffix Element Code */
  private static final int kReferenceTypeSuffixCode = 17;
  /** Short Type Element Code */
  private static final int kShortTypeCode = 18;
  /** Boolean Type Element Code */
  private static final int kBooleanTypeCode = 19;
  /** Array Type Element Code */
  private static final int kArrayTypeCode = 20;
  /** Void Type Element Code */
  private static final int kVoidTypeCode = 21;
  /** End of Parameter List Type Element Code */
  private static final int kEndParameterListTypeCode = 22;

  /** Method Descriptor bytePrimitive data type */
  private static final String kByteTypeString = "byte";
  /** Method Descriptor charPrimitive data type */
  private static final String kCharTypeString = "char";
  /** Method Descriptor doublePrimitive data type */
  private static final String kDoubleTypeString = "double";
  /** Method Descriptor floatPrimitive data type */
  private static final String kFloatTypeString = "float";
  /** Method Descriptor intPrimitive data type */
  private static final String kIntegerTypeString = "int";
  /** Method Descriptor longPrimitive data type */
  private static final String kLongTypeString = "long";
  /** Method Descriptor string name */
  private static final String kReferenceTypeString = "java.lang.Object";
  /** Method Descriptor shortPrimitive data type */
  private static final String kShortTypeString = "short";
  /** Method Descriptor booleanPrimitive data type */
  private static final String kBooleanTypeString = "boolean";

  /** Method Descriptor array data type */
  private static final String kArrayTypeString = "[]";
  /** Method Descriptor voidvoid data type */
  private static final String kVoidTypeString = "void";

  /**
   * Maps each one-character type token to its numeric code, driving the switch in
   * parseSingleElement; filled once in the static initializer.
   */
  private static Hashtable fLookupTypeCodeTable;

  /**
   * Maps each type token to its display name for getSignatureString; the reference suffix and the
   * ")" marker have no entry.
   */
  private static Hashtable fLookupTypeStringTable;

  static {
    // Both tables must be built before any descriptor is parsed or formatted, because lookupCode
    // and lookupString read them without a null check.
    buildTypeCodeTable();
    buildTypeStringTable();
  }

  private static void buildTypeCodeTable() {
    fLookupTypeCodeTable = new Hashtable();
    fLookupTypeCodeTable.put(kByteType, new Integer(kByteTypeCode));
    fLookupTypeCodeTable.put(kCharType, new Integer(kCharTypeCode));
    fLookupTypeCodeTable.put(kDoubleType, new Integer(kDoubleTypeCode));
    fLookupTypeCodeTable.put(kFloatType, new Integer(kFloatTypeCode));
    fLookupTypeCodeTable.put(kIntegerType, new Integer(kIntegerTypeCode));
    fLookupTypeCodeTable.put(kLongType, new Integer(kLongTypeCode));
    fLookupTypeCodeTable.put(kReferenceType, new Integer(kReferenceTypeCode));
    fLookupTypeCodeTable.put(kReferenceTypeSuffix, new Integer(kReferenceTypeSuffixCode));
    fLookupTypeCodeTable.put(kShortType, new Integer(kShortTypeCode));
    fLookupTypeCodeTable.put(kBooleanType, new Integer(kBooleanTypeCode));
    fLookupTypeCodeTable.put(kArrayType, new Integer(kArrayTypeCode));
    fLookupTypeCodeTable.put(kVoidType, new Integer(kVoidTypeCode));
    fLookupTypeCodeTable.put(kEndParameterListType, new Integer(kEndParameterListTypeCode));
  }

  private static void buildTypeStringTable() {
    fLookupTypeStringTable = new Hashtable();
    fLookupTypeStringTable.put(kByteType, kByteTypeString);
    fLookupTypeStringTable.put(kCharType, kCharTypeString);
    fLookupTypeStringTable.put(kDoubleType, kDoubleTypeString);
    fLookupTypeStringTable.put(kFloatType, kFloatTypeString);
    fLookupTypeStringTable.put(kIntegerType, kIntegerTypeString);
    fLookupTypeStringTable.put(kLongType, kLongTypeString);
    fLookupTypeStringTable.put(kReferenceType, kReferenceTypeString);
    fLookupTypeStringTable.put(kShortType, kShortTypeString);
    fLookupTypeStringTable.put(kBooleanType, kBooleanTypeString);
    fLookupTypeStringTable.put(kArrayType, kArrayTypeString);
    fLookupTypeStringTable.put(kVoidType, kVoidTypeString);
  }

  /**
   * Returns -1 for any unknown token, which lands in the default branch of the parser switch and
   * is reported as an invalid character.
   */
  private static int lookupCode(String value) {
    Integer result = (Integer) fLookupTypeCodeTable.get(value);
    if (result != null) {
      return result.intValue();
    } else {
      return -1;
    }
  }

  /**
   * Returns null for tokens with no display name, such as ";" or ")".
   */
  private static String lookupString(String value) {
    return (String) fLookupTypeStringTable.get(value);
  }

  /** Returns a void field descriptor. This is for convenience so that you don't need to do a
   * checked exception!.
   * 
   * @return the field descriptor for void return types
   */
  public static ClassFileFieldDescriptor getVoidDescriptor() {
    return new ClassFileFieldDescriptor(kVoidType);
  }

  /** Returns a field descriptor loaded with the specified descriptor string.
   * 
   * @param descriptor
   *          string containing the field descriptor
   * @return the field descriptor loaded with the specified descriptor string
   * @throws InvalidFieldDescriptorException
   *           if the field descriptor is invalid
   */
  public static ClassFileFieldDescriptor getFieldDescriptor(String descriptor)
      throws InvalidFieldDescriptorException {
    // Empty delimiter set; every later nextToken call passes its own delimiters, so the tokenizer
    // splits on type characters as it goes.
    StringTokenizer tokenizer = new StringTokenizer(descriptor, "", true);
    ClassFileFieldDescriptor desc = new ClassFileFieldDescriptor(tokenizer);
    // An empty descriptor, or one that is only ")", parses to nothing and is reported here as
    // invalid.
    if (!desc.isValid() || tokenizer.hasMoreTokens()) {
      throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
          "Class_File_Field_Descriptor_Invalid_Character", descriptor, kEndParameterListType),
          descriptor);
    }
    return desc;
  }

  /** Flag indicating whether or not this is a valid field descriptor. */
  private boolean fIsValid;

  /** Flag indicating non-array objects and array objects are considered an object. */
  private boolean fIsObject;

  /** String containing the text for the field descriptor. */
  private String fFieldDescriptor;

  /** Is descriptor valid?
   * 
   * @return true if the descriptor is valid
   */
  public boolean isValid() {
    return fIsValid;
  }

  /** Create a new field descriptor using the string specified. The string is not parsed or
   * checked; the descriptor is always marked valid.
   * 
   * @param fieldDescriptor
   *          Contents of the field descriptor.
   */
  protected ClassFileFieldDescriptor(String fieldDescriptor) {
    // Interning is required because the is* tests and equals compare descriptor strings by
    // identity.
    fFieldDescriptor = fieldDescriptor == null ? null : fieldDescriptor.intern();
    fIsObject = calculateIsObject();
    fIsValid = true;
  }

  /** Create an empty field descriptor that is marked valid.
   */
  protected ClassFileFieldDescriptor() {
    // fFieldDescriptor stays null, so isValid is true while the is* methods that call startsWith
    // or equals would throw.
    fIsValid = true;
  }

  /** Create a parser for field descriptors.
   * 
   * @param tokenizer
   *          stringtokenizer used to lex field/parameter descriptors.
   * @throws InvalidFieldDescriptorException
   *           if the field descriptor is invalid for some reason.
   */
  ClassFileFieldDescriptor(StringTokenizer tokenizer) throws InvalidFieldDescriptorException {
    this(tokenizer, false);
  }

  /** Create a parser for field descriptors.
   * 
   * @param tokenizer
   *          stringtokenizer used to lex field/parameter descriptors.
   * @param isReturnValue
   *          true means that we are dealing with a return value (not a parameter)
   * @throws InvalidFieldDescriptorException
   *           if the field descriptor is invalid for some reason.
   */
  ClassFileFieldDescriptor(StringTokenizer tokenizer, boolean isReturnValue)
      throws InvalidFieldDescriptorException {
    // A false result here, not an exception, is how the method descriptor parser learns that the
    // ")" closing the parameter list was reached.
    fIsValid = loadFromTokenizer(tokenizer, isReturnValue);
  }

  /** Return whether or not this slot signature loosely matches an input slot signature. For
   * ClassFile slot signatures, a loose match is defined as both descriptor strings being equal
   * (or both being null).
   * 
   * @param candidate
   *          slot signature to compare with this slot signature.
   * @return true if they loose match; false if not.
   */
  public boolean looselyMatches(ISlotSignature candidate) {
    // Throws ClassCastException if the candidate is not a ClassFileFieldDescriptor.
    ClassFileFieldDescriptor other = (ClassFileFieldDescriptor) candidate;
    return (fFieldDescriptor == null) ? other.fFieldDescriptor == null : fFieldDescriptor
        .equals(other.fFieldDescriptor);
  }

  /** Does this descriptor point to the java.lang.Object class? This actually checks that the type
   * string is set to "Ljava/lang/Object;" and is not the same as isAnyReference().
   * 
   * @return true if this descriptor currently references java.lang.Object.
   */
  public boolean isExactlyObject() {
    // Throws NullPointerException when the descriptor was never set.
    return fFieldDescriptor.equals(kObjectParameterType);
  }

  /** Loads data from the tokenizer and validates the resulting descriptor (array dimensions and
   * referenced class names).
   * 
   * @param tokens
   *          string tokenizer source.
   * @param isReturnType
   *          define whether the return value is a return code.
   * @return true on success of parsing.
   * @throws InvalidFieldDescriptorException
   *           if the field descriptor is invalid for some reason.
   */
  protected boolean loadFromTokenizer(StringTokenizer tokens, boolean isReturnType)
      throws InvalidFieldDescriptorException {
    boolean result = true;

    // The parameter delimiter set holds ")" but not "V", so void is never split out as its own
    // token in a parameter; the return set holds "V" but not ")".
    if (!isReturnType) {
      // one of the tokens is a special indicator for indicating we are at
      // the end of a list of parameters. We need to check for that below.
      fFieldDescriptor = parseSingleElement(tokens, "", kInternalTypeList, false);
    } else {
      fFieldDescriptor = parseSingleElement(tokens, "", kReturnTypeList, true);
    }

    // Reset first so a descriptor that parses to nothing is not left marked as an object.
    fIsObject = false;

    if (fFieldDescriptor != null) {
      // Interned so the identity checks in isString, isVoid, equals and the primitive tests match
      // the interned constants.
      fFieldDescriptor = fFieldDescriptor.intern();
      fIsObject = calculateIsObject();
    }

    // A null descriptor means nothing was parsed.
    if (fFieldDescriptor == null) {
      result = false;
    } else {
      // Runs only on a parsed descriptor and can throw for too many array dimensions or a
      // malformed class name.
      validateFieldDescriptor();
    }

    return result;
  }

  /** Verifies that the field descriptor is valid.
   * @throws InvalidFieldDescriptorException
   *           if the field descriptor is invalid for some reason.
   */
  private void validateFieldDescriptor() throws InvalidFieldDescriptorException {

    if (isArrayReference()) {
      // Just index on the brackets. We don't care what order they are in!
      int lastBracket = fFieldDescriptor.lastIndexOf(kArrayType);
      // For "[[I", lastBracket is 1, so allBrackets is "[[" (2 dimensions) and dimensionType is
      // "I".
      String allBrackets = fFieldDescriptor.substring(0, lastBracket + 1);
      String dimensionType = fFieldDescriptor.substring(lastBracket + 1);

      // Check first for dimensionality (its a quick test.)

      if (allBrackets.length() > kMaximumAllowableJavaArrayDimensionality) {
        throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
            "Class_File_Field_Descriptor_Maximum_Array_Dimensions_Exceeded", fFieldDescriptor,
            String.valueOf(kMaximumAllowableJavaArrayDimensionality), String
                .valueOf(allBrackets.length())), fFieldDescriptor);
      }

      // Primitive component types need no further checking.
      if (dimensionType.startsWith(kReferenceType)) {
        // this is an object reference (or an array of references). Make sure it is referencing
        // something
        // real.
        validateReferenceDescriptor(dimensionType);
      }
    } else if (isNonArrayReference()) {
      validateReferenceDescriptor(fFieldDescriptor);
    }
  }

  /** Validates the actual format of a reference field descriptor string. The reference must be a
   * fully qualified class name; the validation rules are defined by
   * ClassFileValidationUtilities.validateFullyQualifiedSlashSeparatedClassName.
   * 
   * @param descriptorString
   *          the reference descriptor
   * @throws InvalidFieldDescriptorException
   *           if the descriptor string is invalid in some way
   */
  private void validateReferenceDescriptor(String descriptorString)
      throws InvalidFieldDescriptorException {
    // These prefix and suffix checks back up the parser; the descriptor built by
    // parseSingleElement already has "L" and ";".
    if (!descriptorString.startsWith(kReferenceType)) {
      // the reference descriptor doesn't begin with the correct prefix.
      throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
          "Class_File_Field_Descriptor_Invalid_Reference_Type_Prefix", fFieldDescriptor, kReferenceType),
          fFieldDescriptor);
    } else if (!descriptorString.endsWith(kReferenceTypeSuffix)) {
      // the reference descriptor doesn't end with the correct suffix.
      throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
          "Class_File_Field_Descriptor_Invalid_Reference_Type_Suffix", fFieldDescriptor, kReferenceTypeSuffix),
          fFieldDescriptor);
    } else {
      try {
        // Strip the leading "L" and the trailing ";".
        String classReference = descriptorString.substring(1, descriptorString.length() - 1);
        ClassFileValidationUtilities.validateFullyQualifiedSlashSeparatedClassName(classReference);
      } catch (InvalidClassNameException icne) {
        // The class name error's message is kept, but the exception is reported against the whole
        // field descriptor.
        throw new InvalidFieldDescriptorException(icne.ILocalizableException_getLocalizableMessage(),
            fFieldDescriptor);
      }
    }
  }

  /** Defines the actual parsing logic for building field descriptor.
   * 
   * @param tokens
   *          source of the data for lexing.
   * @param prefix
   *          string containing all the information already processed.
   * @param tokenDelimiterSet
   *          a list of the characters which can be used as delimiters.
   * @param isReturnValue
   *          flag indicating that the return value is being parsed and can contain "void"
   * @return string the is the first parameter is merged with the new token.
   * @throws InvalidFieldDescriptorException
   *           if the field descriptor is invalid for some reason.
   */
  private String parseSingleElement(StringTokenizer tokens, String prefix,
      String tokenDelimiterSet, boolean isReturnValue) throws InvalidFieldDescriptorException {
    // Stays null when input runs out with an empty prefix or ")" is read with no prefix; both mean
    // "nothing parsed".
    String result = null;
    // for end character, we append the character and stop handling tokens.
    if (tokens.hasMoreTokens() == false) {
      // Running out of input mid-array, for example after "[[", is an error; running out before
      // any character is not.
      if (prefix.equals("")) {
        // no problem; just return
      } else {
        // The prefix holds the brackets consumed so far, which makes up the incomplete descriptor
        // reported.
        throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
            "Class_File_Field_Descriptor_Incomplete", prefix), prefix);
      }
    } else {
      // Because the delimiters are returned as tokens, each type character normally comes back as
      // a one-character token; text not made of delimiters comes back as a longer token and fails
      // the lookup.
      String token = tokens.nextToken(tokenDelimiterSet);

      int value = lookupCode(token);
      // ")" counts as a type only for return values, where it is not a delimiter and so would fail
      // the lookup anyway.
      if (isReturnValue || value != kEndParameterListTypeCode) {
        switch (value) {
        case kByteTypeCode:
          result = prefix + kByteType;
          break;

        case kCharTypeCode:
          result = prefix + kCharType;
          break;

        case kDoubleTypeCode:
          result = prefix + kDoubleType;
          break;

        case kFloatTypeCode:
          result = prefix + kFloatType;
          break;

        case kIntegerTypeCode:
          result = prefix + kIntegerType;
          break;

        case kLongTypeCode:
          result = prefix + kLongType;
          break;

        case kReferenceTypeCode: {
          // At this point, we have ensured that the L will be consumed.
          String classname = null;
          if (tokens.hasMoreTokens()) {
            // Reads the class name up to, but not including, the ";".
            classname = tokens.nextToken(kReferenceTypeSuffix);
          }

          // Catches "L" at end of input, and "L;" where the next token is the suffix itself.
          if (classname == null || classname.equals("") || classname.equals(kReferenceTypeSuffix)) {
            String descriptor = prefix + token + (classname != null ? classname : "");
            throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
                "Class_File_Field_Descriptor_Missing_Reference_Type_Class_Name", descriptor),
                descriptor);
          } else if (!tokens.hasMoreTokens()) {
            String descriptor = prefix + token + classname;
            throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
                "Class_File_Field_Descriptor_Invalid_Reference_Type_Suffix", descriptor,
                kReferenceTypeSuffix), descriptor);
          } else {
            // The ";" that must end the class name.
            String suffix = tokens.nextToken(kReferenceTypeSuffix);
            value = lookupCode(suffix);

            if (value != kReferenceTypeSuffixCode) {
              String descriptor = prefix + token + classname + suffix;
              throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
                  "Class_File_Field_Descriptor_Invalid_Reference_Type_Suffix", descriptor,
                  kReferenceTypeSuffix), descriptor);
            } else {
              // The class name is kept exactly as read; its format is checked later in
              // validateReferenceDescriptor.
              result = prefix + kReferenceType + classname + kReferenceTypeSuffix;
            }
          }
          break;
        }

        case kShortTypeCode:
          result = prefix + kShortType;
          break;

        case kBooleanTypeCode:
          result = prefix + kBooleanType;
          break;

        case kArrayTypeCode:
          // Each "[" adds one bracket to the prefix and recurses for the component type, so
          // recursion depth equals the number of dimensions.
          result = parseSingleElement(tokens, prefix + kArrayType, tokenDelimiterSet,
              isReturnValue);
          break;

        case kVoidTypeCode: {
          // Parameters cannot be void; with the parameter delimiter set "V" usually arrives joined
          // to other text and is reported as an invalid character in the default branch instead.
          if (!isReturnValue) {
            throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
                "Class_File_Field_Descriptor_Invalid_Void_Parameter", prefix + token),
                prefix + token);
          } else if (!prefix.equals("")) {
            throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
                "Class_File_Field_Descriptor_Invalid_Void_Array", prefix + token), prefix + token);
          } else {
            // The break sits inside the else, so the throwing branches never fall through to
            // default.
            result = kVoidType;
            break;
          }
        }
        default: {
          throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
              "Class_File_Field_Descriptor_Invalid_Character", prefix + token, token), prefix
              + token);
        }
        }
      } else if (prefix.equals("")) {
        // we encountered an end character. Since there was no other
        // data before this, we can just return null in order to signal that we
        // are done inspecting a parameter
        // list.
        result = null;

      } else {
        // We encountered an end character. This would only occur if an array
        // descriptor was followed by
        // an end character. Since arrays indicate component types, having the
        // end character attempted to be
        // indicated as the component type is bad.
        throw new InvalidFieldDescriptorException(new FormattedLocalizableMessage(
            "Class_File_Field_Descriptor_Incomplete", prefix), prefix);
      }
    }
    return result;
  }

  /** Returns string containing the field descriptor. This may not corresponding to the same string
   * used to create the object. This returns a string representation for use in the constant pool.
   * 
   * @return the string representation of this field descriptor
   */
  public String toString() {
    return fFieldDescriptor;
  }

  /**
   * Returns a formatted, displayable text representation of a non-array descriptor string.
   * 
   * @return the formatted text representation of fieldDescriptor
   */
  private String formatReferenceDescriptor(String descriptorString) {
    // Take out the beginning and end tokens
    String desc = descriptorString.substring(1, descriptorString.length() - 1);

    // Replace slashes with periods.
    String formatted = StringUtils.replace(desc, "/", ".");
    
    return formatted;
  }

  /** Get formatted, displayable string representation.
   * 
   * @return the formatted text of the descriptor
   */
  public String getSignatureString() {
    // remember that is it string buffer.length() * 3 and not buffer.length() + 3
    StringBuffer formatted = new StringBuffer(fFieldDescriptor.length() * 3);
    if (isArrayReference()) {
      // Just index on the brackets. We don't care what order they are in!
      int lastBracket = fFieldDescriptor.lastIndexOf(kArrayType);
      String allBrackets = fFieldDescriptor.substring(0, lastBracket + 1);
      String dimensionType = fFieldDescriptor.substring(lastBracket + 1);
      String dimensionTypeString;

      if (dimensionType.startsWith(kReferenceType)) {

        dimensionTypeString = formatReferenceDescriptor(dimensionType);
      } else {
        // this field may not necessarily point to a class name. Easy
        // lookup for isReference() cases.
        dimensionTypeString = lookupString(dimensionType);
      }

      formatted.append(dimensionTypeString);
      // need to convert the brackets into "[]" marks
      for (int i = 0; i < allBrackets.length(); i++) {
        formatted.append(kArrayTypeString);
      }

    }
    // Check for non-arrays.
    else if (isNonArrayReference()) {
      // For example "Ljava/lang/String;" formats as "java.lang.String".
      formatted.append(formatReferenceDescriptor(fFieldDescriptor));
    }
    // And finally, simi-primitives and primitives.
    else {
      // this is a base primitive type.
      formatted.append(lookupString(fFieldDescriptor));
    }

    return formatted.toString();
  }

  /** Return the generic type of the descriptor. For any reference (array or non-array) this
   * returns the java.lang.Object descriptor; otherwise the descriptor string itself.
   * 
   * @return string for the generic type pointed to by the field descriptor
   */
  public String getGenericType() {
    // Special-case for references to an object.
    if (isAnyReference()) {
      // Arrays are also reduced to the Object descriptor.
      return kObjectParameterType;
    }
    return fFieldDescriptor;
  }

  //============================================
  // General primitive type test methods
  //============================================

  /** Returns true if this field descriptor points to an SInt8 value.
   * 
   * @return true if the descriptor points to anything that is 8 bits and is signed.
   */
  public boolean isSInt8() {
    // The is* primitive tests compare by identity, which works only because descriptors are
    // interned.
    return fFieldDescriptor == kByteType;
  }

  /** Returns true if this field descriptor points to a Char value.
   * 
   * @return true if the descriptor points to anything that is "sort of" an unsigned char.
   */
  public boolean isChar() {
    return fFieldDescriptor == kCharType;
  }

  /** Returns true if this field descriptor points to a double.
   * 
   * @return true if the descriptor points to anything that is sort of a double.
   */
  public boolean isDouble() {
    return fFieldDescriptor == kDoubleType;
  }

  /** Returns true if this field descriptor points to a float.
   * 
   * @return true if the descriptor points to anything that is sort of a float.
   */
  public boolean isFloat() {
    return fFieldDescriptor == kFloatType;
  }

  /** Returns true if this field descriptor points to an SInt32 value.
   * 
   * @return true if the descriptor is signed and has 32 bits
   */
  public boolean isSInt32() {
    return fFieldDescriptor == kIntegerType;
  }

  /** Returns true if this field descriptor points to an SInt64 value.
   * 
   * @return true if the descriptor is signed and has 64 bits
   */
  public boolean isSInt64() {
    return fFieldDescriptor == kLongType;
  }

  //============================================
  // Object tests
  // isAnyReference(), isExactlyObject(), isNonArrayReference(), isString(), ...
  //============================================

  /** Returns true if this field descriptor points to an object.
   * 
   * @return true if the descriptor points to a non-array object
   * @see #isAnyReference()
   */
  public boolean isNonArrayReference() {
    // Throws NullPointerException when the descriptor is null.
    return fFieldDescriptor.startsWith(kReferenceType);
  }

  /** Returns true if the descriptor references java.lang.String.
   * 
   * @return true if the descriptor points to java.lang.String (this does not include subclasses).
   */
  public boolean isString() {
    // Identity match against the interned constant; subclasses and arrays of String do not match.
    return fFieldDescriptor == kStringParameterType;
  }

  /** Compute whether this field descriptor references any object type (arrays are considered an
   * object reference.)
   * 
   * @return true if the descriptor points to any non-base type.
   */
  private boolean calculateIsObject() {
    // Cached in fIsObject by the constructors and the parser, so isAnyReference does not scan the
    // string again.
    return isNonArrayReference() || isArrayReference();
  }

  /** Returns true if this field descriptor is an array or non-array object.
   * 
   * @return true if the descriptor corresponds to any basetype besides a primitive.
   */
  public boolean isAnyReference() {
    // False for a descriptor built with the no-argument constructor, since no descriptor was set.
    return fIsObject;
  }

  //============================================
  // General primitive type test methods
  //============================================

  /** Returns true if this field descriptor points to an SInt16 value.
   * 
   * @return true if the descriptor is signed and has 16 bits
   */
  public boolean isSInt16() {
    return fFieldDescriptor == kShortType;
  }

  /** Returns true if this field descriptor points to an UInt8 value.
   * 
   * @return true if the descriptor points to a UInt8
   */
  public boolean isUInt8() {
    // java doesn't support unsigned.
    return false;
  }

  /** Returns true if this field descriptor points to an UInt16 value.
   * 
   * @return true if the descriptor points to a UInt16
   */
  public boolean isUInt16() {
    // java doesn't support unsigned.
    return false;
  }

  /** Returns true if this field descriptor points to an UInt32 value.
   * 
   * @return true if the descriptor points to a UInt32
   */
  public boolean isUInt32() {
    // java doesn't support unsigned.
    return false;
  }

  /** Returns true if this field descriptor points to an UInt64 value.
   * 
   * @return true if the descriptor points to a UInt64
   */
  public boolean isUInt64() {
    // java doesn't support unsigned.
    return false;
  }

  //============================================
  // Array tests
  // isArrayReference(), ...
  //============================================

  /** Returns true if this field descriptor points to an array.
   * 
   * @return true if the descriptor points to an array of basetypes or non-arrays.
   */
  public boolean isArrayReference() {
    // For array descriptors the element type is ignored; "[Ljava/lang/String;" is an array, not a
    // non-array reference.
    return fFieldDescriptor.startsWith(kArrayType);
  }

  //============================================
  // Special type test methods
  //============================================

  /** Returns true if this field descriptor points to a boolean value.
   * 
   * @return true if the descriptor points to a boolean.
   */
  public boolean isBoolean() {
    return fFieldDescriptor == kBooleanType;
  }

  /** Returns true if the descriptor points to a "void" type. This only be true if the class file
   * descriptor describes a return value.
   * 
   * @return true if the descriptor points to a "void".
   */
  public boolean isVoid() {
    return fFieldDescriptor == kVoidType;
  }

  //============================================
  // overriden java.lang.Object methods
  //============================================

  /** Returns whether the class file field descriptor can be considered as equal to another object.
   * The implementation checks whether the (interned) descriptor strings are identical.
   * 
   * @param obj
   *          Object to match against.
   * @return true if equal; false if not
   * @see java.lang.Object#equals
   */
  public boolean equals(Object obj) {
    if (obj instanceof ClassFileFieldDescriptor) {
      ClassFileFieldDescriptor o = (ClassFileFieldDescriptor) obj;
      // Identity comparison is valid because every descriptor string is interned before it is
      // stored.
      return fFieldDescriptor == o.fFieldDescriptor;
    }
    return false;
  }

  /** Return a hash code based on the contained field descriptor.
   * 
   * @return the hash code for field descriptor.
   */
  public int hashCode() {
    // Consistent with equals, since identical interned strings share a hash code; throws when the
    // descriptor is null.
    return fFieldDescriptor.hashCode();
  }
}
