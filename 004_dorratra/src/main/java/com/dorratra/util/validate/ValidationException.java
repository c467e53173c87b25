package com.dorratra.util.validate;

import com.dorratra.util.text.CompoundLocalizableMessage;
import com.dorratra.util.text.ILocalizableException;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.SimpleLocalizableMessage;
import com.dorratra.util.text.TextUtilities;

/**
 * Represents a general object-level validation failure.
 * 
 */
public class ValidationException 
    extends Exception implements ILocalizableException
{
  /**
   * Fixed so serialized instances stay readable across builds; change it only when the serialized
   * fields change incompatibly.
   */
  private static final long serialVersionUID = -7191870039016966229L;

  /**
   * Used to store the string resource key/format marker that
   * the derivative exception will use in order to describe at
   * a high level the validation fault.
   */
  private ILocalizableMessage fUserMessagePrefix;
  /**
   * Like the prefix, this field is never null after construction; init replaces a null with a
   * default key.
   */
  private ILocalizableMessage fRequiredCondition;
  /**
   * Constructor for ValidationException.
   */
  public ValidationException()
  {
    // Every constructor routes through init, so the null-to-default rule applies no matter which
    // overload is used.
    this(null, null);
  }
  /**
   * Constructor for ValidationException.
   * @param requiredCondition com.dorratra.util.text.ILocalizableMessage - generic required condition for validation, 
   * generally of the form "could be number", "could be date", etc.
   */
  public ValidationException(ILocalizableMessage requiredCondition)
  {
    this(null, requiredCondition);
  }
  /**
   * Constructor for ValidationException.
   * @param userMessagePrefix - the user message, if any,
   * that will begin this exception description.  A null will 
   * result in a preset default value.  The user message prefix,
   * if applicable, is described in more detail in
   * getUserMessagePrefix().
   * @param requiredCondition - a generic required condition for the object or field 
   * contraint validation, preferrably of the basic form of 
   * "can't be a number" or "must be not-null"
   * @see ValidationException#getUserMessagePrefix()
   */
  public ValidationException(
          ILocalizableMessage userMessagePrefix, 
          ILocalizableMessage requiredCondition)
  {
    init(userMessagePrefix, requiredCondition);
  }

  /**
   * Common initializer.
   * @param userMessagePrefix - the user message, if any,
   * that will begin this exception description.  A null will 
   * result in a preset default value.  The user message prefix,
   * if applicable, is described in more detail in
   * getUserMessagePrefix().
   * @see ValidationException#getUserMessagePrefix()
   */
  private void init(
      ILocalizableMessage userMessagePrefix, 
      ILocalizableMessage requiredCondition)
  {
    fUserMessagePrefix = userMessagePrefix;
    if (fUserMessagePrefix == null)
    {
      // A default message means a caller can always concatenate the prefix without a null check.
      fUserMessagePrefix = new SimpleLocalizableMessage("Validation_Default_User_Message_Prefix"); 
    }
    
    fRequiredCondition = requiredCondition;
    if (fRequiredCondition == null)
    {
      fRequiredCondition = new SimpleLocalizableMessage("Validation_Default_Required_Condition"); 
    }
  }
  
  /**
   * Returns a key to the resource bundle that is the "user"/field 
   * message prefix for this exception display.  The value of this
   * resource bundle key, once translated from it's indirection,
   * will be using a printf() compliant format of a single
   * %s token, denoting the user object key, as follows:
   * <p>
   *  Reported Exception: Parameter 'abc' is not supported
   * <p>
   * Note that if the translated resource bundle item maps to
   * a user format with zero tokens, the overall exception description
   * will not contain a user prefixed message.  If the user format
   * has more than one string ('%s') format pair, the first pair
   * is the identifier placed into the field format, and a second
   * is the value of the invalid field.
   * @return the user message format key
   */
  public ILocalizableMessage getUserMessagePrefix()
  {
    return fUserMessagePrefix;
  }

  /**
   * Returns a key to a resource string that sepcifies the condition
   * that is generally required.  The condition is general to not describe
   * a given object, but what the given object should be in general 
   * to not have generated this exception.
   * @return the failing type
   */
  public ILocalizableMessage getRequiredCondition()
  {
    return fRequiredCondition;
  }
  /* (non-Javadoc)
   * @see com.dorratra.util.text.ILocalizableException#ILocalizableException_getLocalizableMessage()
   */
  public ILocalizableMessage ILocalizableException_getLocalizableMessage()
  {
    // This reads through the getters, so a subclass override of either getter appears here.
    // The result is prefix, space, condition, then a sentence
    // terminator.
    return new CompoundLocalizableMessage(
        getUserMessagePrefix(), 
        TextUtilities.getSpaceLocalizableMessage(), 
        getRequiredCondition(), 
        TextUtilities.getSentenceTerminatorLocalizableMessage()
        );
  }
}
