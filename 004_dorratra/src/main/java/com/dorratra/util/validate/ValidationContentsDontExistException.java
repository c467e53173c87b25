package com.dorratra.util.validate;

import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * Represents a generic invalid value error in specific object fields
 * in the described object. 
 */
public class ValidationContentsDontExistException
extends IdentifiableObjectValidationException 
{
  private static final long serialVersionUID = -5474233055721943962L;

  /**
   * Kept as a raw key string rather than a message; it is only wrapped when the condition is
   * requested.
   */
  private String fNonExistingEntityTypeNameKey;
  
  /**
   * Constructor for
   * ValidationContentsDontExistException.
   * @param nonExistingEntityTypeNameKey the object which caused the exception
   */
  public ValidationContentsDontExistException
      (String nonExistingEntityTypeNameKey)
  {
    // The identifier and condition fall back to the superclass defaults, but the stored condition
    // is never used because the getter below is overridden.
    super();
    fNonExistingEntityTypeNameKey = nonExistingEntityTypeNameKey;
  }

  /**
   * Constructor for
   * ValidationContentsDontExistException.
   * @param invalidObjectIdentifier the object which caused the exception
   * @param nonExistingEntityTypeNameKey the string key name of the 
   * entity type that was expected to be in s/m (based upon unresolvable foreign 
   * key reference).
   */
  public ValidationContentsDontExistException
      (ILocalizableMessage invalidObjectIdentifier,
        String nonExistingEntityTypeNameKey)
  {
    super(invalidObjectIdentifier, null);
    fNonExistingEntityTypeNameKey = nonExistingEntityTypeNameKey;
  }
  
  /**
   * Returns a string that describes, per the underlying exception, 
   * the condition that caused the validation exception.
   * @return com.dorratra.util.text.ILocalizableMessage 
   *         the formatted resource bundle key for the required condition.
   */
  public ILocalizableMessage
  getInvalidObjectRequiredCondition()
  {
    // The condition is rebuilt on every call around the entity-type key. The trailing true is
    // passed through to FormattedLocalizableMessage, and a null key is passed on unchanged.
    return new FormattedLocalizableMessage("Validation_Contents_Dont_Exist_Condition", fNonExistingEntityTypeNameKey, true); //$NON-NLS-1$
  }
}
