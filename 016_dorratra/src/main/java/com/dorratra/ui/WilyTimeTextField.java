package com.dorratra.ui;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidBoundedLongException;
import com.dorratra.wilyassert.Assertion;

/**
 * Displays a time field (stored in milliseconds but allows use of
 * another time units for display and editing)
 */
public class WilyTimeTextField extends WilyIntegerTextField implements
		KCoreCommonStringsKeys {

	/**
	 * Version for serialization
	 */
	private static final long serialVersionUID = -4441576693310461313L;

	/**
	 * Identifies a time value that is a count in milliseconds.
	 */
	public static final int kMilliseconds = 1;

	/**
	 * Identifies a time value that is a count in seconds.
	 */
	public static final int kSeconds = 1000;

	/**
	 * Identifies a time value that is a count in minutes.
	 */
	public static final int kMinutes = 60 * kSeconds;

	/**
	 * Identifies a time value that is a count in hours.
	 */
	public static final int kHours = 60 * kMinutes;

	/**
	 * Time units are relative to milliseconds.
	 */
	private int fUnitsToMillisecondsRatio;

	/**
	 * Key identifying the contents of this field in the ComponentStateStore.
	 */
	private static final String kWilyTimeTextFieldContentsStateKey = "WilyTimeTextField_Contents";

	/**
	 * Prevents creating a time field without setting units & initial value.
	 */
	protected WilyTimeTextField() {
		Assertion.unimplemented("Must at least specify GenericServices");
	}

	/**
	 * CTOR.  Constructs a time text field for the indicated time units, and initial value of zero.
	 * 
	 * @param genericServices  Holds commonly used reusable services for this object.  Non-null.
	 * @param units Indicates what units are represented by this field.  Can be <code>kSeconds</code>, or other time units.  Must be at least one.
	 */
	public WilyTimeTextField(IGenericServices genericServices, int units) { 
		
		this(genericServices, 0, units);
	}

	/**
	 * Create a time text field for the indicated initial value, and units.
	 * 
	 * @param genericServices  Holds commonly used reusable services for this object.  Non-null.
	 * @param initialValue The initial time, in terms of the units provided.  Must be between zero and the largest value for the given units.
	 * @param units Indicates what units are represented by this field.  Can be <code>kSeconds</code>, etc.  Must be at least one.
	 */
	public WilyTimeTextField(IGenericServices genericServices, int initialValue, int units) {
		
		super(genericServices);
		
		setUnits(units);
		setIntValue(initialValue);
	}

	/** CTOR. Constructs a time text field for the indicated initial value, units and width.
	 * 
	 * @param genericServices  Holds commonly used reusable services for this object.  Non-null.
	 * @param initialValue The initial time, in terms of the units provided.  Must be between zero and the largest value for the given units.
	 * @param units Indicates what units are represented by this field.  Can be <code>kSeconds</code>, etc.  Must be at least one.
	 * @param columns Approx number of digits displayed.
	 */
	public WilyTimeTextField(IGenericServices genericServices,
			int initialValue, int units, int columns) {
		super(genericServices, columns);
		setUnits(units);
		setIntValue(initialValue);
	}

	/**
	 * Used to identify the field in the ComponentStateStore.
	 */
	@Override
	protected String getContentsStateKey() {
		return kWilyTimeTextFieldContentsStateKey;
	}

	/**
	 * Sets the units in terms of which the time is currently expressed. Changes
	 * the text, and the value. The current time is rounded to the new units,
	 * and a result of zero becomes one unit.
	 * 
	 * @param units The time units to use (<code>kSeconds</code>, etc.)
	 */
	public void setUnits(int units) {
		
		// Rounds half up to the nearest whole unit, e.g. 90000 ms to kMinutes gives (90000 +
		// 30000) / 60000 = 2. While the constructors run, the field still holds its old ratio, so
		// this reads whatever the superclass left in it.
		int adjustedTime = (getTimeValueInMilliseconds() + units / 2) / units;
		// A non-zero unit setting never shows zero: a time that rounds to nothing becomes one
		// unit, so 0 ms in kSeconds turns into 1000 ms.
		if (adjustedTime == 0)
			adjustedTime = 1;
		// The check runs before the ratio is stored, so a rejected unit leaves the previous units
		// and text unchanged.
		checkCanHandleTimeAndUnit(adjustedTime, units);
		fUnitsToMillisecondsRatio = units;
		// The ratio must be stored first, because setTimeValueInMilliseconds divides by getUnits()
		// to build the text.
		setTimeValueInMilliseconds(adjustedTime * units);
	}

	/**
	 * The units to use (<code>kSeconds</code>, etc.)
	 */
	protected int getUnits() {
		return fUnitsToMillisecondsRatio;
	}

	/**
	 * Sets the time in terms of milliseconds.
	 * 
	 * @param value The number of milliseconds, not negative too long.
	 */
	public void setTimeValueInMilliseconds(int value) {
		checkCanHandleTimeAndUnit(value, kMilliseconds);
		// Integer division drops any fraction of a unit, e.g. 1500 ms in kSeconds is shown as 1.
		setText(Integer.toString(value / getUnits()));
	}

	/**
	 * Gets the time in terms of milliseconds.
	 * 
	 * @return The number of milliseconds.
	 */
	public int getTimeValueInMilliseconds() {
		// The text is held in units and multiplied back, so milliseconds are always a whole
		// multiple of the units. Text that is not a number makes getIntegerObjectValue throw
		// NumberFormatException.
		return getIntegerObjectValue().intValue() * getUnits();
	}

	/**
	 * Sets the time in terms of seconds.
	 * 
	 * @param value The number of seconds, not negative too long.
	 */
	public void setTimeValueInSeconds(int value) {
		// The check comes first so that value * kSeconds cannot overflow int; the limit is
		// Integer.MAX_VALUE / 1000 seconds.
		checkCanHandleTimeAndUnit(value, kSeconds);
		setTimeValueInMilliseconds(value * kSeconds);
	}

	/**
	 * Gets the time in terms of seconds.
	 * 
	 * @return The number of seconds.
	 */
	public int getTimeValueInSeconds() {
		return (getTimeValueInMilliseconds() / kSeconds);
	}

	/**
	 * Gets the time in terms of minutes.
	 * 
	 * @return The number of minutes.
	 */
	public int getTimeValueInMinutes() {
		return (getTimeValueInMilliseconds() / kMinutes);
	}

	/**
	 * Returns the multiplier that converts the current units to milliseconds.
	 * 
	 * @return milliseconds per unit
	 */
	protected int getUnitsToMillisecondsRatio() {
		return getUnits();
	}

	/**
	 * Get the maximum value of the time field for the given units.
	 * 
	 * @param units The time units (<code>KSeconds</code>, etc.)
	 * @return The maximum number that can be expressed for the given units.
	 */
	protected int getMaxTimeValueForUnit(int units) {
		// The largest count that still fits in an int millisecond value once multiplied by the
		// units, e.g. 35791 for kMinutes.
		return Integer.MAX_VALUE / units;
	}

	/**
	 * Throws an exception if the time value in milliseconds, and the units to
	 * use are incompatible.
	 * 
	 * @param value The value in milliseconds.
	 * @param unit The units to interpret. (<code>KSeconds</code>, etc.)
	 */
	private void checkCanHandleTimeAndUnit(int value, int unit) {
		// Rejects negative values and counts whose product with the unit would pass
		// Integer.MAX_VALUE.
		if (value < 0) {
			throw new IllegalArgumentException("Time appears to be negative");
		}
		if (value > getMaxTimeValueForUnit(unit)) {
			throw new IllegalArgumentException(
					"Time exceeds limit for given unit: "
							+ getMaxTimeValueForUnit(unit));
		}
	}

	/**
	 * Checks if the value stored in this component can be used to initialize an object for which validation only cares to consider the
	 * specified groups of constraints during validation.
	 *  
	 * The derived objects which add more bits should override this function and invoke the base function.
	 * Check what the base does first, and then add to it any additional checks from the defined values.
	 * 
	 * @param validationConstraints The type of constraints mask that the object is to use when constructing itself.
	 * @exception ValidationException If attempting to use the entered data for construction, but it is not valid for that purpose.
	 */
	@Override
	public void IValidatable_validate(int validationConstraints) throws ValidationException	{
		// The base checks run first, then the time range is enforced on top of them.
		super.IValidatable_validate(validationConstraints);
		try {
			checkCanHandleTimeAndUnit(getIntegerObjectValue().intValue(),fUnitsToMillisecondsRatio);
		}
		catch(NumberFormatException e) {	// can be thrown by getIntegerObjectValue (if the contents has an non number character)
			// Unparseable text and out-of-range time are both reported as a bounded value from
			// zero to the unit's maximum.
			throw new ValidationInvalidBoundedLongException(0L,getMaxTimeValueForUnit(fUnitsToMillisecondsRatio));
		}
		catch (IllegalArgumentException e) {
			throw new ValidationInvalidBoundedLongException(0L,getMaxTimeValueForUnit(fUnitsToMillisecondsRatio));
		}
	}
}
