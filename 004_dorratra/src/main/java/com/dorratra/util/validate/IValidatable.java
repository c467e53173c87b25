package com.dorratra.util.validate;

/**
 * Implementations report failure only by throwing ValidationException; a normal return means the
 * object passed. The flag form takes bits from KValidationConstants, and zero means no
 * constraints.
 */
public interface IValidatable
{
  /**
   * Validate the object - generally indicating whether all data is present and
   * is of appropriate formats (from a business rule perspective but not a 
   * UI formatting perspective). Subsequent method parameter documentation
   * will describe the constraints applied against the raw data.  Constraints
   * to the validate() method will discretely target validation of composite
   * arguments that may, for example, create multiple UI extension points or
   * frame a logic flow with numerous permutations.
   * 
   * @throws ValidationException - if the object is invalid.
   */
  public void IValidatable_validate() throws ValidationException;

  /**
   * Validate the object - generally indicating whether all data is present and
   * is of appropriate formats (from a business rule perspective but not a 
   * UI formatting perspective).  Subsequent method parameter documentation
   * will describe the constraints applied against the raw data.
   * @param validationConstraintFlags - a set of flags describing the data 
   * validation rule constraints for the validatable instance. Combining
   * constraints using flag pairs (bitwise OR operator) is valid. 
   * Subsequent flag constraint set descriptions, if any, will, along 
   * with this 'IValidatable' internface's class comment, describe all expected
   * flags, if any, for this method call.
   *  
   * @throws ValidationException - if the object is invalid.
   */
  public void IValidatable_validate
    (int     validationConstraintFlags)
      throws ValidationException;

}
