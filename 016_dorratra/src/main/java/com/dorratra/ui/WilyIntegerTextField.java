package com.dorratra.ui;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.StringUtils;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidBoundedNumberException;
import com.dorratra.util.validate.ValidationInvalidContentFormatException;
import com.dorratra.util.validate.ValidationUtilities;
import com.dorratra.wilyassert.Assertion;

/**
 * WilyIntegerTextField is a subclass of WilyTextField that parses the text content
 * as an integer, optionally bounded by a minimum and maximum value.
 */
public class WilyIntegerTextField extends WilyTextField
	implements KCoreCommonStringsKeys
	{
	private static final long serialVersionUID = 55265633284181516L;

	// the key we use for save state for our content
	private static final String kWilyIntegerTextFieldContentsStateKey = "WilyIntegerTextField_Contents";
	
	// our min and max values for this guy
	private int fMinValue = Integer.MIN_VALUE;
	/**
	 * With the default bounds checkBounds can never fail, because every int lies within
	 * MIN_VALUE..MAX_VALUE.
	 */
	private int fMaxValue = Integer.MAX_VALUE;
	
	/**
	  * This constructor exists so that nobody unwittingly calls the superclass constructor
	*/
	protected WilyIntegerTextField()
		{
		// This constructor exists only to stop creation without services; it always reaches
		// Assertion.unimplemented.
		Assertion.unimplemented( "Must at least specify GenericServices" );
		}

	/**
	  * This constructor is used for integer text fields that have no need for minimum
	  * and maximum values; the bounds are Integer.MIN_VALUE and Integer.MAX_VALUE
	  */
	public WilyIntegerTextField( IGenericServices genericServices)
		{
		super( genericServices );
		}

	/**
	  * This constructor is used for integer text fields that have specific minimum
	  * and maximum range values. 
	  * 
	  *  @param columns sets the number of columns
	  *  @param minValue sets the minimum value allowed for the field
	  *  @param maxValue sets the maximum value allowed for the field
	*/
	public WilyIntegerTextField(IGenericServices genericServices, int columns, int minValue, int maxValue)
		{
		super( genericServices, columns );

		fMinValue = minValue;
		fMaxValue = maxValue;
		}
	
	  /**
	  * This constructor is used for integer text fields that have a number of columns
	  * but no minimum and maximum values
	  *
	  *  @param columns sets the number of columns
	*/
	public WilyIntegerTextField(IGenericServices genericServices, int columns )
		{
		super(genericServices,columns);
		}

	/**
	 * return the key to use for save state for our contents
	 * 
	 * @return the state key for the contents
	 */
	protected String getContentsStateKey()
		{
		return kWilyIntegerTextFieldContentsStateKey;
		}
	
	/**
	  * return the int value of getText() of this field
	  */
	public Object getObjectValue() { return getIntegerObjectValue(); }
	public Number getNumberValue() { return getIntegerObjectValue(); }
	public void setObjectValue( Object value )
		{
		// This check runs only when the JVM has assertions enabled. Otherwise a value that is not
		// an Integer fails at the cast with ClassCastException.
		assert( value instanceof Integer );
		setIntegerObjectValue( (Integer)value );
		}
	public Integer getIntegerObjectValue()
		{
		// Empty text reads as 0, so an empty field passes bounds that include 0 but fails the
		// non-zero check.
		if ( StringUtils.isEmpty( getText() ) )
			{
			return new Integer( 0 );
			}
		
		// Text that is not an integer, or that is outside the int range, throws
		// NumberFormatException. IValidatable_validate turns that into a validation exception.
		return new Integer( getText() );
		}
	public void setIntegerObjectValue( Integer value )
		{
		setText( value.toString() );
		}

	/**
	  * return the int value of getText() of this field
	  */
	public int getIntValue()
		{
		return getIntegerObjectValue();
		}

	/**
	  * set the text of this field to be the int value argument
	  *  Value is assumed to be legal for the field and no validation is performed
	  */
	public void setIntValue( int value )
		{

		setText( Integer.toString( value ));
		}

	/**
	  * increment the value of this field by 1
	  */
	public void increment()
		{
		// There is no bounds check, and Integer.MAX_VALUE + 1 wraps around to Integer.MIN_VALUE. A
		// field holding text that is not a number throws here.
		setIntValue(getIntValue()+1);
		}


	/**
	  * decrement the value of this field by 1
	  */
	public void decrement()
		{
		setIntValue(getIntValue()-1);
		}

	/**
	 * Checks to make sure that the value is within the bounds.
	 */
	private void checkBounds()
		throws ValidationException
		{
		int intValue = getIntValue();
		
		if ((intValue < fMinValue) || (intValue > fMaxValue))
			{
			throw new ValidationInvalidBoundedNumberException(fMinValue, fMaxValue);
			}
		}
	
	/**
	 *	checking that the property is not negative
	 */
	private void checkValueNonNegative()
		throws ValidationException
		{
		// check that the value is not negative
		if (getIntValue() < 0)
			{
			// The check rejects negatives only, so 0 passes even though the message key names
			// positive integers.
			throw new ValidationInvalidContentFormatException("Positive_Integer_Type_Name");
			}
		}
			
	/**
	 *	checking that the property is not zero
	 */
	private void checkValueNonZero()
		throws ValidationException
		{
		// check that the value is not zero
		if (getIntValue() == 0)
			{
			throw new ValidationInvalidContentFormatException("Nonzero_Integer_Type_Name");
			}
		}
				
	public void IValidatable_validate( int requirements )
		throws ValidationException
		{
		try
			{
			// The value is parsed here first so that bad text is reported as a bounds error before
			// the checks below parse it again.
			getIntValue();
			}
		catch( java.lang.NumberFormatException e )
			{
			throw new ValidationInvalidBoundedNumberException(fMinValue, fMaxValue);
			}

		checkBounds();
			
		// if we can check numbers for positivity
		if(ValidationUtilities.validationRequiresNonNegativeNumbers(requirements))
			{
			checkValueNonNegative();
			}
			
		// if we can check numbers for non zeroness
		if(ValidationUtilities.validationRequiresNonZeroNumbers(requirements))
			{
			checkValueNonZero();
			}
		// The superclass checks run last, so any failure from the integer checks above is reported
		// first.
		super.IValidatable_validate( requirements );
		}
		
	}
