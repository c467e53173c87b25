package com.dorratra.util.validate;

/**
 * Common utility methods for validation of objects, collection members, etc.
 * Use a flag-style set of integer-as-bit combinations to combine multiple
 * constraint specifications to validation action.
 * 
 */
public class ValidationUtilities
implements KValidationConstants
{
	/** Uninstantiable (for now . . . ) */
  private ValidationUtilities()
  {
    // currently a static-only class
  } 

  /**
   * Returns a flag indicating whether or not *any*
   * constraints have been passed to *this* validation method.
   * 
   * @return true if no constraints are present in the validationConstraintFlags
   */
  public static boolean validationNoConstraints
    (int validationConstraints)
  {
    // This is an exact compare, not a mask test, so any set bit, including one unknown here, means
    // constraints are present.
    return (validationConstraints == kValidationNoConstraints);
  }
  
  /**
   * Returns whether or not the encoded flags indicate that 
   * the underlying object or collection is not to be considered 
   * for validation in the the case that it is null or it is a
   * container class with no contents.  This method is sensitive
   * to the bitwise OR combinations of validation constraints, so
   * kValidationRequiresContentsExist also satisfies it.
   */
  public static boolean validationRequiresContents
      (int validationConstraints)
  {
    // note that this method unwinds bitwise OR
    return ((validationConstraints & kValidationRequiresContents) == kValidationRequiresContents);
  }

  /**
   * Returns whether or not the encoded flags indicate that *any* contained 
   * references to reference objects actually resolve to entities that exist
   * in a container entity.
   */
  public static boolean validationRequiresContentsExist
      (int validationConstraints)
  {
    // note that this method unwinds bitwise OR
    return ((validationConstraints & kValidationRequiresContentsExist) == kValidationRequiresContentsExist);
  }
  
  /**
   * Returns whether or not the encoded flags indicate that any numbers
   * being field to the described operation should not be negative.  
   */
  public static boolean validationRequiresNonNegativeNumbers
      (int validationConstraints)
  {
    // note that this method unwinds bitwise OR
    return ((validationConstraints & kValidationRequiresNonNegativeNumbers) == kValidationRequiresNonNegativeNumbers);
  }
  
  /**
   * Returns whether or not the encoded flags indicate that any numbers
   * being field to the described operation should not be zero.  
   */
  public static boolean validationRequiresNonZeroNumbers
      (int validationConstraints)
  {
    // note that this method unwinds bitwise OR
    return ((validationConstraints & kValidationRequiresNonZeroNumbers) == kValidationRequiresNonZeroNumbers);
  }
  
  /**
   * Adds the kValidationRequiresContents flag to the flag
   * representation passed into the method via bitwise ORing
   * <p>
   * Note that this method allows mulitple calls with differing encoding
   * scheme values to be combined to achieve composite validation metrics
   * @param validationConstraints the flag accumulator
   * @return an integral flag which is composed of the sum (bitwise logical 
   * addition) of all previous constraint additions to the flagged value.
   */
  public static int addValidationRequiresContentsToConstraints
    (int validationConstraints)
  {
    return (validationConstraints | kValidationRequiresContents);
  }

  /**
   * Adds the kValidationRequiresContentsExist flag to the flag
   * representation passed into the method via bitwise ORing
   * <p>
   * Note that this method allows mulitple calls with differing encoding
   * scheme values to be combined to achieve composite validation metrics
   * @param validationConstraints the flag accumulator
   * @return an integral flag which is composed of the sum (bitwise logical 
   * addition) of all previous constraint additions to the flagged value.
   */
  public static int addValidationRequiresContentsExistToConstraints
    (int validationConstraints)
  {
    // ContentsExist is 3, so this also sets the RequiresContents bit (1).
    return (validationConstraints | kValidationRequiresContentsExist);
  }

  /**
   * Adds the kValidationRequiresNonNegativeNumbers flag to the flag
   * representation passed into the method via bitwise ORing
   * <p>
   * Note that this method allows mulitple calls with differing encoding
   * scheme values to be combined to achieve composite validation metrics
   * @param validationConstraints the flag accumulator
   * @return an integral flag which is composed of the sum (bitwise logical 
   * addition) of all previous constraint additions to the flagged value.
   */
  public static int addValidationRequiresNonNegativeNumbersToConstraints
    (int validationConstraints)
  {
    return (validationConstraints | kValidationRequiresNonNegativeNumbers);
  }
  
  /**
   * Adds the kValidationRequiresNonZeroNumbers flag to the flag
   * representation passed into the method via bitwise ORing
   * <p>
   * Note that this method allows mulitple calls with differing encoding
   * scheme values to be combined to achieve composite validation metrics
   * @param validationConstraints the flag accumulator
   * @return an integral flag which is composed of the sum (bitwise logical 
   * addition) of all previous constraint additions to the flagged value.
   */
  public static int addValidationRequiresNonZeroNumbersToConstraints
    (int validationConstraints)
  {
    // Flags are independent bits and ORing them is idempotent, so adding the same flag twice has
    // no effect. For example 0 | 4 | 8 = 12 asks for numbers that are both non-negative and
    // non-zero.
    return (validationConstraints | kValidationRequiresNonZeroNumbers);
  }
  
  /**
   * Clears the kValidationRequiresContents bit from the flag
   * representation passed into the method via bitwise negation/complement
   * and ANDing, so that kValidationRequiresContentsExist no longer holds.
   * @param validationConstraints the flag accumulator
   * @return the flag value without the kValidationRequiresContents bit.
   * @see #addValidationRequiresContentsExistToConstraints(int)
   */
  public static int removeValidationRequiresContentsExistFromConstraints
    (int validationConstraints)
  {
    // This clears only bit 1. For example 3 & ~1 = 2, which fails both the RequiresContents and
    // the ContentsExist tests, since ContentsExist needs both bits. An extra bit 2 is left behind.
    return (validationConstraints & (~ kValidationRequiresContents));
  }
}
