package com.dorratra.util.validate;

import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.SimpleLocalizableMessage;

/**
 * Represents a generic invalid value error in specific object fields
 * in the described object. 
 * 
 */
public class ValidationNoContentsException
    extends IdentifiableObjectValidationException 
{
  private static final long serialVersionUID = 8601667048683128618L;

  /**
   * Constructor for ValidationNoContentsException.
   */
  public ValidationNoContentsException()
  {
    // Sets only the condition and leaves the identifier at its default key.
    super(new SimpleLocalizableMessage("Validation_Requires_Contents_Condition"));
    
  }

  /**
   * Constructor for ValidationNoContentsException.
   */
  public ValidationNoContentsException(ILocalizableMessage invalidObjectTitleKey)
  {
    super(invalidObjectTitleKey,
        new SimpleLocalizableMessage("Validation_Requires_Contents_Condition"));
    
  }
}
