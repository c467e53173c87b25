package com.dorratra.util.validate;

import com.dorratra.util.datetime.DateTimeUtilities;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * Represents an invalid value error that is a long, restricted to
 * a given range, and restricted to certain defined values in increments
 */
public class ValidationInvalidQuantizedBoundedLongException
extends ValidationInvalidBoundedLongException 
{
  private static final long 
  serialVersionUID = 5014876854512932229L;

  /**
   * The step between allowed values, rendered as a duration like the bounds; it is not checked
   * against min or max.
   */
  private long fQuantum;
  /**
   * Constructor for ValidationInvalidQuantizedBoundedLongException.
   */
  public ValidationInvalidQuantizedBoundedLongException
    (long min, long max, long quantum)
  {
    super(min, max);
    fQuantum = quantum;
  }

  /**
   * Constructor for
   * ValidationInvalidQuantizedBoundedLongException.
   * @param invalidObjectIdentifier the bad object.
   * @param min is the lowest legal number for the operation.
   * @param max is the highest legal value for the bad object.
   * @param quantum is the acceptable number step-ups between min and max
   */
  public ValidationInvalidQuantizedBoundedLongException(ILocalizableMessage invalidObjectIdentifier,
      long min, long max, long quantum)
  {
    super(invalidObjectIdentifier, min, max);
    fQuantum = quantum;
  }
  
  /**
   * Returns a string that describes
   * the condition that caused the validation exception.
   * @return com.dorratra.util.text.ILocalizableMessage 
   *         the formatted bundle message for the condition.
   */
  public ILocalizableMessage
  getInvalidObjectRequiredCondition()
  {
    // All three values use the duration formatter, so quantum, min and max must share the unit
    // that getHoursMinutesSecondsDuration expects.
    ILocalizableMessage quantumString = DateTimeUtilities.getHoursMinutesSecondsDuration(getQuantum());
    ILocalizableMessage minMessage = DateTimeUtilities.getHoursMinutesSecondsDuration(getMin());
    ILocalizableMessage maxMessage = DateTimeUtilities.getHoursMinutesSecondsDuration(getMax());
    // The argument order is quantum, min, max, and it must match the token order in the resource
    // template.
    return new FormattedLocalizableMessage(
        "Validation_Invalid_Quantized_Bounded_Long_Condition", quantumString,
        minMessage, maxMessage); //$NON-NLS-1$
  }

  /**
   * @return the quantum
   */
  private long getQuantum()
  {
    return fQuantum;
  }
}
