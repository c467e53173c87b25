package com.dorratra.util.validate;

/**
 * Validation constraint flags for objects, collection members, etc.
 * Use a flag-style set of integer-as-bit combinations to combine multiple
 * constraint specifications to validation action.
 * 
 */
public interface KValidationConstants
{
  /** No contrained validations. */
  public static final int 
  kValidationNoConstraints                       = 0;

  /** 
   * Ensure that the underlying object/collection/whatever 
   * is non-null and, if an appropriate adt, is of non-zero 
   * length. Note that this constraint will *not* workon atomic types 
   * < e.g. float > and related objects nor upon DateTime.
   * The bitwise OR of this flag with  kValidationRequiresContentsExist
   * specifies 
   *  that no successful validation could occur if the objects 
   * needed in support of foreign keys were non-existent.
   */
  public static final int 
  kValidationRequiresContents                    = 1;
  
  /**
   * Drill into references to reference objects to ensure that
   * they are non-null.  Note that the drill implemented by this
   * flag pair is a single-depth drill, but that the implenenter of 
   * 'Ivalidate' will specify that the underlying foreign-keyed reference
   * object dereference is then to be carried deeper using a handcrafted 
   * interface subtraversal: e.g.,
   * 
   *   Party parties = getParties();
   *   if (parties != null)
   *   {
   *     if (ValidationUtilities.validationRequiresContentsExist(validationConstraintFlags))
   *     {
   *       Party[] thisParties = parties.getParties();
   *       int numParties = thisParties.length;
   *       for (int i = 0; i < numParties; i ++)
   *       {
   *         thisParties[i].validate(validationConstraintFlags);
   *       }
   *     }
   *   }
   */
  public static final int 
  kValidationRequiresContentsExist               =
    3; // kValidationRequiresContents |  0x00000002

  /** 
   * Indicate that any primitive numerical value dereferenced from 
   * the object or collection to be validated must be non-negative. 
   * This constraint can be applied in all cases to all primitive 
   * numeric type objects, but will not perform any substantive validation 
   * above and beyond that which the numerical Java types guarantee.
   * Note that this may be coupled as bitwise OR with 
   * kValidationRequiresNonZeroNumbers to ensure that
   * the underlying numeric value is both non-zero and non-negative.
   */
  public static final int 
  kValidationRequiresNonNegativeNumbers          = 4;
  
  /** 
   * Indicate that any primitive numerical value dereferenced from 
   * the object or collection to be validated must be non-zero. 
   * This constraint can be applied in all cases to all primitive 
   * numeric type objects, but will not perform any substantive validation 
   * above and beyond that which the numerical Java types guarantee.
   * Note that this may be coupled as bitwise OR with 
   * kValidationRequiresNonNegativeNumbers to ensure that
   * the underlying numeric value is both non-zero and non-negative.
   */
  public static final int 
  kValidationRequiresNonZeroNumbers              = 8;
}
