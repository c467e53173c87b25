package com.dorratra.util.validate;

import com.dorratra.util.datetime.DateTimeUtilities;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * Represents a generic invalid value error in specific object fields
 * in the described object. 
 * 
 */
public class ValidationInvalidBoundedLongException
extends IdentifiableObjectValidationException 
{
  private static final long 
  serialVersionUID = -4180257098802039639L;

  /**
   * The bounds are stored as given; nothing checks that min is not greater than max.
   */
  private long fMin;
  private long fMax;

  /**
   * Constructor for ValidationInvalidBoundedLongException.
   */
  public ValidationInvalidBoundedLongException
    (long min, long max)
  {
    // The implicit super() leaves both the identifier and the condition at their defaults.
    fMin = min; 
    fMax  = max;
  }

  /**
   * Constructor for
   * ValidationInvalidBoundedLongException.
   * @param invalidObjectIdentifier the object which caused the exception
   */
  public ValidationInvalidBoundedLongException(ILocalizableMessage invalidObjectIdentifier,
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
    // Both bounds are rendered as hours-minutes-seconds durations, so the long values are read as
    // time amounts and not plain counts.
    ILocalizableMessage minMessage = DateTimeUtilities.getHoursMinutesSecondsDuration(getMin());
    ILocalizableMessage maxMessage = DateTimeUtilities.getHoursMinutesSecondsDuration(getMax());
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
