package com.dorratra.util.validate;

import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.TextUtilities;

/**
 * Represents a generic invalid value error in specific object fields
 * in the described object. 
 * 
 */
public class ValidationInvalidBoundedNumberException
extends IdentifiableObjectValidationException 
{
  private static final long 
  serialVersionUID = -8939291254089741778L;

  /**
   * Same layout as the bounded-long exception, but the bounds are shown as plain formatted
   * numbers.
   */
  private long fMin;
  private long fMax;

  /**
   * Constructor for ValidationInvalidBoundedNumberException.
   */
  public ValidationInvalidBoundedNumberException
    (long min, long max)
  {
    fMin = min; 
    fMax  = max;
  }

  /**
   * Constructor for
   * ValidationInvalidBoundedNumberException.
   * @param invalidObjectIdentifier the object which caused the exception
   */
  public ValidationInvalidBoundedNumberException(ILocalizableMessage invalidObjectIdentifier,
      long min, long max)
  {
    super(invalidObjectIdentifier, null);
    fMin = min; 
    fMax = max;
  }
  
  /**
   * Returns a string that describes
   * the condition that caused the validation exception.
   * @return com.dorratra.util.text.ILocalizableMessage 
   *         the user message/formatted package for the condition.
   */
  public ILocalizableMessage
  getInvalidObjectRequiredCondition()
  {
    // The formatted numbers are passed as Strings, while the duration variant passes messages.
    // Both use the same bounded-long resource key, so they share one message template.
    String minMessage = TextUtilities.getFormattedNumber(getMin());
    String maxMessage = TextUtilities.getFormattedNumber(getMax());
    return new FormattedLocalizableMessage("Validation_Invalid_Bounded_Long_Condition", minMessage, maxMessage); //$NON-NLS-1$
  }

  /**
   * @return the min
   */
  protected long getMin()
  {
    return fMin;
  }
  /**
   * @return the max
   */
  protected long getMax()
  {
    return fMax;
  }
}
