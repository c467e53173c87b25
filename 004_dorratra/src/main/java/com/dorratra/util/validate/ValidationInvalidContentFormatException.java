package com.dorratra.util.validate;

import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * Represents a generic invalid value error in specific object fields
 * in the described object. 
 * 
 */
public class ValidationInvalidContentFormatException
extends IdentifiableObjectValidationException 
{
  private static final long serialVersionUID = -8810626189017049288L;

  /**
   * Kept as a raw resource key that is wrapped only when the condition is requested, so a null is
   * passed through unchanged.
   */
  private String fRequiredFormatTypeNameKey;
  /**
   * Constructor for ValidationInvalidContentFormatException.
   * @param requiredFormatTypeNameKey - the string key that leads to a
   * description of the manner in which the invalid content is incorrectly
   * formatted; e.g., "must be a one-word string".
   */
  public ValidationInvalidContentFormatException(String requiredFormatTypeNameKey)
  {
    super();
    fRequiredFormatTypeNameKey = requiredFormatTypeNameKey;
  }

  /**
   * Constructor for
   * ValidationInvalidContentFormatException.
   * @param invalidObjectIdentifier the object which caused the exception
   */
  public ValidationInvalidContentFormatException(ILocalizableMessage invalidObjectIdentifier,
      String requiredFormatTypeNameKey)
  {
    super(invalidObjectIdentifier, null);
    fRequiredFormatTypeNameKey = requiredFormatTypeNameKey; 
  }
  
  /**
   * Returns a string that describes, per the underlying exception, 
   * the condition that caused the validation exception.
   * @return com.dorratra.util.text.ILocalizableMessage
   * the formatted representation of the message summary given the
   * formatting of particular exceptions.
   */
  public ILocalizableMessage
  getInvalidObjectRequiredCondition()
  {
    // Rebuilt on every call. The trailing true is passed through to FormattedLocalizableMessage
    // along with the format-type key.
    return new FormattedLocalizableMessage("Validation_Invalid_Content_Format_Condition", fRequiredFormatTypeNameKey, true); //$NON-NLS-1$
  }

}
