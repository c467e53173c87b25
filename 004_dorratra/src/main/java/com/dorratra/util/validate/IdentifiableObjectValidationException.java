package com.dorratra.util.validate;

import com.dorratra.util.text.CompoundLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.SimpleLocalizableMessage;
import com.dorratra.util.text.TextUtilities;

/**
 * Represents a generic invalid value error in specific object fields
 * in the described object. 
 * 
 */
public class IdentifiableObjectValidationException
extends ValidationException 
{
  /**
   * Fixed so serialized instances stay readable across builds; change it only when the serialized
   * fields change incompatibly.
   */
  private static final long 
  serialVersionUID = 4149455682634441839L;

  /**
   * Both fields are never null once a constructor has run, because init substitutes a default
   * resource-key message for each null argument.
   */
  private ILocalizableMessage fInvalidObjectIdentifier;
  private ILocalizableMessage
    fInvalidObjectRequiredCondition;

  /**
   * Constructor for IdentifiableObjectValidationException, etc.
   */
  public IdentifiableObjectValidationException()
  {
    // Both parts fall back to default keys, so getRequiredCondition still yields a full
    // identifier-plus-condition message.
    init(null, null);
  }

  /**
   * Constructor for
   *   IdentifiableObjectValidationException, etc.
   * @param invalidObjectRequiredCondition  - a string key to the resource 
   *        specifying the exception-required condition, e.g., 'must have 
   *        a primary title.'
   */
  public IdentifiableObjectValidationException
      (ILocalizableMessage invalidObjectRequiredCondition)
  {
    init(null, invalidObjectRequiredCondition);
  }

  /**
   * Constructor for
   * IdentifiableObjectValidationException.
   * @param invalidObjectIdentifier - the identifier, localized, of
   *        the invalid entity, e.g., 'Bank account.'
   * @param invalidObjectRequiredCondition  - a string key to the resource 
   *        specifying the exception-required condition, e.g., 'must have 
   *        a primary title.'
   */
  public IdentifiableObjectValidationException
      (ILocalizableMessage invalidObjectIdentifier,
        ILocalizableMessage invalidObjectRequiredCondition)
  {
    init(invalidObjectIdentifier, invalidObjectRequiredCondition);
  }

  /**
   * Constructor for
   *   IdentifiableObjectValidationException.
   * @param userMessagePrefix - the leader of the server exception-specific 
   *        'message,' e.g., "Error in party credit rating:".
   * @param invalidObjectIdentifier - ILocalizableMessage 
   *        identifying, in a user-friendly term, the broken entity (or 
   *        attribute), e.g., "Last Modified String."
   * @param invalidObjectRequiredCondition - ILocalizableMessage 
   *        indicating the condition that failed, e.g., "Country of secured
   *  party (U.S.) must not be null or zero-length".
   */
  public IdentifiableObjectValidationException
      (ILocalizableMessage userMessagePrefix,
        ILocalizableMessage invalidObjectIdentifier,
        ILocalizableMessage invalidObjectRequiredCondition)
  {
    // The prefix goes to the superclass, which supplies its own default when it is null; this
    // class stores only the identifier and condition.
    super(userMessagePrefix, null);
    init(invalidObjectIdentifier,
                            invalidObjectRequiredCondition);
  }

  /**
   * Common class constructor action.
   * @param invalidObjectIdentifier the identifier, localized, of
   *        the invalid entity, e.g., 'Bank account.'
   * @param invalidObjectRequiredCondition  - a string key to the resource 
   *        specifying the exception-required condition, e.g., 'must have 
   *        a primary title.'
   */
  private void init(
    ILocalizableMessage invalidObjectIdentifier,
    ILocalizableMessage invalidObjectRequiredCondition)
  {
    // Assigning the argument and then testing the field keeps the null check in one place for
    // every constructor.
    fInvalidObjectIdentifier = invalidObjectIdentifier;
    if (fInvalidObjectIdentifier == null)
    {
      fInvalidObjectIdentifier = new SimpleLocalizableMessage("Validation_Default_Invalid_Object_Identifier");
    }
    fInvalidObjectRequiredCondition = invalidObjectRequiredCondition;
    if (fInvalidObjectRequiredCondition == null)
    {
      fInvalidObjectRequiredCondition = new SimpleLocalizableMessage("Validation_Default_Invalid_Object_Required_Condition");
    }
  }

  /**
   * Obtain the derived exception description of the offending object
   * and required object state in order to pass the validation.
   * @return com.dorratra.util.text.ILocalizableMessage 
   * String that specifies the offending entity (or field) and the failing
   * requirement for a validation.
   */
  public ILocalizableMessage getRequiredCondition()
  {
    // Built fresh on each call from the getters rather than the fields, so subclasses that
    // override getInvalidObjectRequiredCondition change this message too. This override also
    // replaces the superclass condition in the user-facing message.
    return new CompoundLocalizableMessage(getInvalidObjectIdentifier(),
        TextUtilities.getSpaceLocalizableMessage(), getInvalidObjectRequiredCondition());
  }

  /**
   * Returns a string that describes, loosely, the entity type
   * on which the malformed data resides.
   * @return the invalidObjectIdentifier
   */
  public ILocalizableMessage getInvalidObjectIdentifier()
  {
    return fInvalidObjectIdentifier;
  }

  /**
   * Returns a string that describes, per the underlying exception, 
   * the condition that caused the validation exception.
   * @return the invalidObjectRequiredCondition
   */
  public ILocalizableMessage
  getInvalidObjectRequiredCondition()
  {
    return fInvalidObjectRequiredCondition;
  }
}
