package com.dorratra.ui;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.StringUtils;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidContentFormatException;
import com.dorratra.util.validate.ValidationUtilities;
import com.dorratra.wilyassert.Assertion;

/**
 * This class represents a text field which displays "Long" values.
 **/
public class WilyLongTextField extends WilyTextField implements KCoreCommonStringsKeys {
  private static final long serialVersionUID = -3353447133625187945L;

  private static final String kWilyLongTextFieldContentsStateKey = "WilyLongTextField_Contents";

  private WilyLongTextField() {
    Assertion.unimplemented("Must at least specify GenericServices");    
  }

  public WilyLongTextField (IGenericServices genericServices) {
    super(genericServices);
  }

  public WilyLongTextField (IGenericServices genericServices,
                            int columns)
  {
    super(genericServices, columns);
  }

  protected String getContentsStateKey() {
    return kWilyLongTextFieldContentsStateKey;
  }

  public Object getObjectValue() {
    return getLongObjectValue();
    }

  public Number getNumberValue() {
    return getLongObjectValue();
    }
  
  public void setObjectValue(Object v) {
    // Only checked when assertions are on; otherwise a non-Long fails at the cast with
    // ClassCastException, and null passes through and clears the text.
    assert (v instanceof Long) ;
    setLongObjectValue((Long)v);
    }
  
  /**
   * An empty or null text reads as 0 rather than failing; any other text that isn't a whole
   * decimal number makes the Long constructor throw NumberFormatException.
   */
  public Long getLongObjectValue() {
    if (StringUtils.isEmpty(getText()))
      return new Long(0);
    else
      return new Long(getText());
  }

  public void setLongObjectValue(Long objValue) {
    if (objValue == null)
      setText("");
    else
      setText(objValue.toString());
  }

  public void setLongValue(long str) {
    setText(Long.toString(str));
  }

  public long getLongValue() {
    return getLongObjectValue().longValue();
    }
  
  private void checkValueNonNegative() throws ValidationException {
    if (getLongValue() < 0)
      throw new ValidationInvalidContentFormatException("Positive_Long_Type_Name");
  }
  
  /**
   *  Derived methods should override this method if they need to enforce additional
   *  criteria during a validation.  It is recommended that derived methods call the inherited
   *  form of this function in addition to applying new criteria.
   */
  public void IValidatable_validate(int validationConstraints) throws ValidationException {
    super.IValidatable_validate(validationConstraints);
    
    // WilyLongTextField has its own internal checks that ensure a valid string
    try {
      // The value is parsed only for its NumberFormatException; an empty field passes because it
      // reads as 0.
      getLongValue();
      }
    catch (NumberFormatException ex)
    {
      throw new ValidationInvalidContentFormatException("Long_Type_Name");
    }
  
    // Zero passes the non-negative rule; only values below 0 are rejected.
    if (ValidationUtilities.validationRequiresNonNegativeNumbers(validationConstraints))
      checkValueNonNegative();
  }

}
