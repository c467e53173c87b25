/*
 * Holds the simple name of a Java field together with an optional field descriptor, as an
 * immutable value. The static factories check the name against the simple-identifier rule and turn
 * a rejection into an InvalidFieldNameException carrying the offending name, while the descriptor
 * is stored as given, with null meaning none. Equality and hashing cover both the name and the
 * descriptor, but the string form shows only the name.
 */
package com.dorratra.util.classfile.java;

import com.dorratra.util.HashCodeUtils;
import com.dorratra.util.classfile.IFieldName;
import com.dorratra.util.classfile.ISlotSignature;
import com.dorratra.util.classfile.InvalidFieldDescriptorException;
import com.dorratra.util.classfile.InvalidFieldNameException;
import com.dorratra.util.classfile.InvalidIdentifierException;
import com.dorratra.util.text.FormattedLocalizableMessage;

/**
 * This class is used to represent the name of a Java field.  The name consists
 * of the field name and an optional field descriptor.
 */
public final class FieldName implements IFieldName
{
  /**
   * Simple field name with no class or package part; it is set only after passing identifier
   * validation in the factory.
   */
  private final String fFieldName;
  /**
   * Null when the field was named without a descriptor, which is exactly what hasSignature
   * reports.
   */
  private final ClassFileFieldDescriptor fFieldDescriptor;

/***********************************************************************************************
	Constructors
***********************************************************************************************/

  private FieldName(String fieldName, ClassFileFieldDescriptor fieldDescriptor)
  {
    super();
    fFieldName = fieldName;
    fFieldDescriptor = fieldDescriptor;
  }

/***********************************************************************************************
	Access to signature
***********************************************************************************************/

  /**
   * Answers true if receiver has a signature associated with it.
   */
  public boolean hasSignature()
  {
    return fFieldDescriptor != null;
  }

  /**
   * Answers the signature associated with receiver.
   */
  public ISlotSignature getSignature()
  {
    return fFieldDescriptor;
  }

/***********************************************************************************************
	Access to field name
***********************************************************************************************/

  /**
   * Answers the name of the field.
   */
  public String getNameString()
  {
    return fFieldName;
  }

/***********************************************************************************************
	String representations
***********************************************************************************************/

  public String toString()
  {
    return getNameString();
  }

/***********************************************************************************************
	Comparison services
***********************************************************************************************/

  public boolean equals(Object obj)
  {
    if(obj instanceof FieldName)
    {
      FieldName typed = (FieldName)obj;
      // Names must match, and either both lack a descriptor or both have equal ones; the middle
      // test keeps a null descriptor from ever being compared against a present one.
      return (this.getNameString().equals(typed.getNameString()) &&
              (this.hasSignature() == typed.hasSignature()) &&
              (!this.hasSignature() || this.getSignature().equals(typed.getSignature())));
    }

    return false;
  }

  public int hashCode()
  {
    // Seeded with 17 and folded over both the name and the descriptor, the same two parts that
    // equals compares.
    int result = 17;
    result = HashCodeUtils.accumulateHashCode(result, fFieldName);
    result = HashCodeUtils.accumulateHashCode(result, fFieldDescriptor);
    return result;
  }

/***********************************************************************************************
	Factory methods
***********************************************************************************************/

  public static FieldName getFieldName(String name) throws InvalidFieldDescriptorException, InvalidFieldNameException
  {
    // Delegates with a null descriptor, so the resulting name has no signature.
    return getFieldName(name, null);
  }

  public static FieldName getFieldName(String name, ClassFileFieldDescriptor descriptor) throws InvalidFieldDescriptorException, InvalidFieldNameException
  {
    try
    {
      // Only the name is checked here; the descriptor argument is not inspected.
      ClassFileValidationUtilities.validateSimpleJavaIdentifier(name);
    }
    catch(InvalidIdentifierException iie)
    {
      throw new InvalidFieldNameException(new FormattedLocalizableMessage("Class_File_Invalid_Field_Name", name), name);
    }
    return new FieldName(name, descriptor);
  }

}
