package com.dorratra.ui;

import com.dorratra.wilyassert.Assertion;

/** This represents a threshold value for a metric.
  * There is a danger value representing a point at which the metric 
  * has gone above or below it's acceptable range, and an optional caution value
  * for the case in which we want to indicate a warning before the danger value
  * is reached.  For example we may want to
  * represent caution if Available Memory is below 100MB, but danger when it is below
  * 50MB.
 */
public class ThresholdValue
	{

	/**
	  * This enum represents values used to represent the comparison operation
	  * for the threshold.
	  * GREATER_THAN, LESS_THAN, EQUAL, NOT_EQUAL, BETWEEN and OUTSIDE.
	  */
	public enum ComparisonType
		{
		GREATER_THAN,
		LESS_THAN,
		EQUAL,
		NOT_EQUAL,
		BETWEEN,
		OUTSIDE
		};
		
    // Sensitivity levels for the problem detector
    public	enum SensitivityType { LOW, MEDIUM, HIGH, CUSTOM };   		
	
	/**
	  * This represents the danger value for the metric.  If the value for
	  * this threshold has not been set, hasDanger() will return false.
	  */
	private double fDangerValueMin;
	private double fDangerValueMax;
	private SensitivityType fDangerSensitivity;
	private boolean fDanger = false;
	
	/**
	  * This represents the caution value for the metric.  If the value for
	  * this threshold has not been set, hasCaution() will return false.
	  */
	private double fCautionValueMin;
	private double fCautionValueMax;
	private SensitivityType fCautionSensitivity;
	private boolean fCaution = false;

	/**
	 * This represents the operation to use in comparing this threshold 
	 * value to the actual value of the metric.
	 */
	private ComparisonType fComparisonType = ComparisonType.GREATER_THAN;
	
	/**
	 * The name of the metric this threshold belongs to
	 */
	private String fMetricName;
	/**
	 * Whether this threshold applies during scheduled downtime
	 */
	private boolean fInScheduledDowntime;
	/**
	 *	Constructor
	 */
	public ThresholdValue()
		{
		}

	/**
	 * Constructor setting only danger value.  Uses GREATER_THAN if greaterThanComparison
	 * is true, LESS_THAN otherwise
	 */
	public ThresholdValue(double dangerValue, boolean greaterThanComparison)
		{
		this(dangerValue, greaterThanComparison ? ComparisonType.GREATER_THAN : ComparisonType.LESS_THAN);
		}

	/**
	 * Constructor setting only danger value and the comparison type
	 */
	public ThresholdValue(double dangerValue, ComparisonType comparisonType)
		{
		// This constructor does not set hasCaution. The caution values are left at 0, so isCaution
		// always answers false.
		fComparisonType = comparisonType;
		
		// For single-value comparisons min and max are kept equal, and only the min is read by
		// isDanger and isCaution.
		fDangerValueMax = dangerValue;
		fDangerValueMin = dangerValue;

		fDanger = true;
		fCaution = false;
		
		fCautionValueMax = 0;
		fCautionValueMin = 0;
		
		fDangerSensitivity = null;
		fCautionSensitivity = null;
		
		fMetricName = null;
		
		fInScheduledDowntime = false;
		}

	/**
	 * 	Constructor setting only danger value and caution value
	 */
	public ThresholdValue(	double cautionValue, 
							double dangerValue, 
							boolean greaterThanComparison)
		{
		this(cautionValue, dangerValue, greaterThanComparison ? ComparisonType.GREATER_THAN : ComparisonType.LESS_THAN);
		}

	
	/**
	  * Constructor to set the danger value, caution value, and comparison type.
	  * If you do not want to indicate a caution state
	  * then indicate a caution value of the same value of the danger value.
	  * For range comparisons the two values are the danger min and max.
	  */
	public ThresholdValue(double cautionValue, double dangerValue, ComparisonType comparisonType)
		{
		fComparisonType = comparisonType;
		fDanger = true;

		// in case of a range comparison, caution is meaningless.  instead
		// we have a danger min and max
		if (isRangeComparison())
			{
			// For BETWEEN and OUTSIDE the two arguments become the danger min and max, so the
			// first must not exceed the second.
			Assertion.wilyAssert(cautionValue <= dangerValue);
			
			fDangerValueMin = cautionValue;
			fDangerValueMax = dangerValue;

			// In the range branch the sensitivities, metric name and downtime flag keep their
			// defaults of null, null and false, just as the else branch sets them explicitly.
			fCaution = false;
			}
		// in any other case we have a caution value and an equality test
		// to the danger value
		else
			{
			if (comparisonType == ComparisonType.GREATER_THAN)
				{
				// For GREATER_THAN the caution value is reached first as the metric rises.
				// Example: caution 80 and danger 90.
				Assertion.wilyAssert(cautionValue <= dangerValue);
				}
			else if (comparisonType == ComparisonType.LESS_THAN)
				{
				// For LESS_THAN the order is reversed. Example: caution 100 and danger 50 for
				// available memory.
				Assertion.wilyAssert(cautionValue >= dangerValue);
				}
			// we allow equal for cases wehere we don't want to indicate caution...
			// and if we allow less than or equals we can use greater_than and
			// just set the value to the threshold value
			else if (comparisonType == ComparisonType.NOT_EQUAL)
				{
				// NOT_EQUAL needs caution and danger to be the same value. EQUAL is not checked at
				// all.
				Assertion.wilyAssert(cautionValue == dangerValue);
				}
	
			fCautionValueMax = cautionValue;
			fCautionValueMin = cautionValue;
			fDangerValueMax = dangerValue;
			fDangerValueMin = dangerValue;
	
			// Caution is marked present even when it equals danger, so both isCaution and isDanger
			// then fire together.
			fCaution = true;
			
			fDangerSensitivity = null;
			fCautionSensitivity = null;
			
			fMetricName = null;
			
			fInScheduledDowntime = false;			
			}

		}
	
	/**
	  * This constructor allows us to pass in sensitivities, the metric name
	  * and the scheduled downtime state for a threshold.
	  */
	public ThresholdValue(double cautionValue, double dangerValue, ComparisonType comparisonType,
			SensitivityType cautionSensitivity,
			SensitivityType dangerSensitivity,
			String metricName, boolean inScheduledDowntime)
		{
		// The three-argument constructor runs first, and its null sensitivities, null name and
		// false flag are then overwritten here.
		this(cautionValue,dangerValue,comparisonType);
		fDangerSensitivity = dangerSensitivity;
		fCautionSensitivity = cautionSensitivity;
		fMetricName = metricName;
		fInScheduledDowntime = inScheduledDowntime;
		}
	
	
	/**
	  * This constructor is to allow for range comparisons using BETWEEN or OUTSIDE comparisson types
	  */
	public ThresholdValue(double cautionValueMin, double cautionValueMax,
						  double dangerValueMin, double dangerValueMax,
						  ComparisonType comparisonType)
		{
		Assertion.wilyAssert(	(comparisonType == ComparisonType.BETWEEN) ||
								(comparisonType == ComparisonType.OUTSIDE));
		Assertion.wilyAssert(cautionValueMin <= cautionValueMax);
		Assertion.wilyAssert(dangerValueMin <= dangerValueMax);
		// Caution lies wholly below danger, or one range lies within the other; ends may
		// coincide. Examples: caution 10..20 with danger 20..30, caution 10..30 with danger 15..25.
		Assertion.wilyAssert(	(cautionValueMax <= dangerValueMin) ||
								((cautionValueMin <= dangerValueMin) && (dangerValueMax <= cautionValueMax)) ||
								((dangerValueMin <= cautionValueMin) && (cautionValueMax <= dangerValueMax)));

		fComparisonType = comparisonType;
				
		fCautionValueMin = cautionValueMin;
		fCautionValueMax = cautionValueMax;
		fDangerValueMin = dangerValueMin;
		fDangerValueMax = dangerValueMax;
		
		fCaution = true;
		fDanger = true;

		fDangerSensitivity = null;
		fCautionSensitivity = null;
		
		fMetricName = null;
		
		fInScheduledDowntime = false;
		}
		
	/**
	  *	This returns the danger value for this threshold.  There is no way to set the 
	  * danger value after the constructor.
	  * 
	  *	postcondition: value == V'(getDangerValue()) 
	  */
	public double getDangerValue()
		{
		// For range comparisons only the min is returned here, so use getDangerValueMax for the
		// upper bound.
		return getDangerValueMin();
		}

	/**
	  *	This returns the minimum danger value for this threshold.  The min danger value and max danger value
	  * are equal except in the case of BETWEEN OUTSIDE
	  * 
	  *	postcondition: value == V'(getDangerValueMin()) 
	  */
	public double getDangerValueMin()
		{
		return fDangerValueMin;
		}
		
	/**
	  *	This returns the maximum danger value for this threshold.  The min danger value and max danger value
	  * equal except in the case of a BETWEEN OUTSIDE
	  * 
	  *	postcondition: value == V'(getDangerValueMax()) 
	  */
	public double getDangerValueMax()
		{
		return fDangerValueMax;
		}
		
	/**
	  * This indicates whether or not this threshold has a value for danger.  We
	  * cannot compare the metric to its threshold if this is false.
	  * 
	  * postcondition: value == V'(hasDanger()) iff 'is a value for danger'
	  */
	public boolean hasDanger()
		{
		return fDanger;
		}
		
	/**
	  *	This returns the caution value for this threshold.  There is no way to set the 
	  * caution after the constructor.
	  * 
	  *	postcondition: value == V'(getCautionValue()) 
	  */
	public double getCautionValue()
		{
		return getCautionValueMin();
		}
		
	/**
	  *	This returns the caution value minimum for this threshold.  min and max 
	  *	caution values differ in the cases of BETWEEN OUTSIDE comparisons
	  * 
	  *	postcondition: value == V'(getCautionValueMin()) 
	  */
	public double getCautionValueMin()
		{
		return fCautionValueMin;
		}

	/**
	  *	This returns the caution value maximum for this threshold.  min and max 
	  *	caution values differ in the cases of BETWEEN OUTSIDE comparisons
	  * 
	  *	postcondition: value == V'(getCautionValueMax()) 
	  */
	public double getCautionValueMax()
		{
		return fCautionValueMax;
		}
		
	/**
	  * This indicates whether or not this threshold has a value for caution.
	  * isCaution() always returns false if this is false.
	  * 
	  * postcondition: value == V'(hasCaution()) iff 'is a value for caution'
	  */
	public boolean hasCaution()
		{
		return fCaution;
		}

	/**
	  * This returns the sensitivity value for the danger value in this threshold, or null
	  * when this threshold does not have any sensitivity attached.
	  * 
	  */
	public SensitivityType getDangerSensitivity()
		{
		return fDangerSensitivity;
		}

	/**
	  * This returns the sensitivity value for the caution value in this threshold, or null
	  * when this threshold does not have any sensitivity attached.
	  * 
	  */
	public SensitivityType getCautionSensitivity()
		{
		return fCautionSensitivity;
		}
	/**
	  * This returns the metric name
	  */
	public String getMetricName()
		{
		return fMetricName;
		}
		
	/**
	  * This returns the fInScheduledDowntime
	  */
	public Boolean getInScheduledDowntime()
		{
		// The primitive is autoboxed, so this never returns null.
		return fInScheduledDowntime;
		}
		
	/**
	  * This indicates whether or not the comparison type of this
	  * threshold is greater than.  If so, then when comparing
	  * the metric to the danger threshold, values greater than the
	  * danger threshold present a danger to any program using the metric.
	  * 
	  * if the theshold is a greater than, and if the actual value of the 
	  * metric is greater than the threshold, then we have a problem.
	  * if the threshold is a less than, and if the actual value of the 
	  * metric is less than the threshold, then we have a problem.  This
	  * function helps to determine which relationship to check for.
	  * 
	  * Range type comparisons are considered neither greater than nor less than.
	  * 
	  * postcondition: value == V'(isGreaterThanComparison()) iff 'is greater than comparison'
	  */
	public boolean isGreaterThanComparison()
		{
		boolean retValue = false;

		if (fComparisonType == ComparisonType.GREATER_THAN)
			{
			retValue = true;
			}
		
		return retValue;
		}

	/**
	  * This indicates whether or not the comparison type of this
	  * threshold is less than.  If so, then when comparing
	  * the metric to the danger threshold, values less than the
	  * danger threshold present a danger to any program using the metric.
	  * 
	  * if the theshold is a greater than, and if the actual value of the 
	  * metric is greater than the threshold, then we have a problem.
	  * if the threshold is a less than, and if the actual value of the 
	  * metric is less than the threshold, then we have a problem.  This
	  * function helps to determine which relationship to check for.
	  * 
	  * Range type comparisons are considered neither greater than nor less than.
	  * 
	  * postcondition: value == V'(isLessThanComparison()) iff 'is less than comparison'
	  */
	public boolean isLessThanComparison()
		{
		boolean retValue = false;

		if (fComparisonType == ComparisonType.LESS_THAN)
			{
			retValue = true;
			}
		
		return retValue;
		}


	/**
	  * This indicates whether or not the comparison type of this
	  * threshold is a range comparison (BETWEEN or OUTSIDE).
	  * 
	  * This may mean values outside a range or within a range
	  * 
	  * postcondition: value == V'(isRangeComparison()) iff 'is range comparison'
	  */
	public boolean isRangeComparison()
		{
		boolean retValue = false;

		if (	(fComparisonType == ComparisonType.BETWEEN) ||
				(fComparisonType == ComparisonType.OUTSIDE))
			{
			retValue = true;
			}
		
		return retValue;
		}


	/**
	  * This returns the type of comparison for this threshold.
	  * 
	  * postcondition: value == V'(getComparatorType()) iff 'is of that comparator type'
	  */
	public ComparisonType getComparatorType()
		{
		return fComparisonType;
		}
		
	/**
	 * This indicates whether or not a value warrants a danger condition
	 * based on the threshold value and comparison.  
	 * 
	 * This may be overridden by subclasses that need to 
	 * compare values on a dynamic scale or something like that.
	 * 
	 */
	public boolean isDanger(double value)
		{
		boolean retValue = false;

		if (fComparisonType == ComparisonType.GREATER_THAN)
			{
			// All comparisons are strict, so a value exactly at the threshold is not danger.
			// Example: with GREATER_THAN 90, the value 90 is not danger but 90.5 is.
			retValue = value > fDangerValueMin;
			}
		else if (fComparisonType == ComparisonType.LESS_THAN)
			{
			retValue = value < fDangerValueMin;
			}
		else if (fComparisonType == ComparisonType.EQUAL)
			{
			retValue = value == fDangerValueMin;
			}
		else if (fComparisonType == ComparisonType.NOT_EQUAL)
			{
			retValue = value != fDangerValueMin;
			}
		else if (fComparisonType == ComparisonType.BETWEEN)
			{
			// BETWEEN excludes both ends and OUTSIDE includes neither end, so a value equal to
			// either bound is danger under neither.
			retValue =  (value > fDangerValueMin) && (value < fDangerValueMax);
			}
		else if (fComparisonType == ComparisonType.OUTSIDE)
			{
			retValue = (value < fDangerValueMin) || (value > fDangerValueMax);
			}

		return retValue;
		}
	
	/**
	 * This indicates whether or not a value warrants a caution condition
	 * based on the threshold value and comparison.  
	 * 
	 * This may be overridden by subclasses that need to 
	 * compare values on a dynamic scale or something like that.
	 */
	public boolean isCaution( double value )
		{
		boolean retValue = false;

		// Without caution the result is false even if the value would pass the comparison, so
		// isCaution never stands in for isDanger.
		if (!hasCaution())
			{
			return false;
			}
			
		if (fComparisonType == ComparisonType.GREATER_THAN)
			{
			retValue = value > fCautionValueMin;
			}
		else if (fComparisonType == ComparisonType.LESS_THAN)
			{
			retValue = value < fCautionValueMin;
			}
		else if (fComparisonType == ComparisonType.EQUAL)
			{
			retValue = value == fCautionValueMin;
			}
		else if (fComparisonType == ComparisonType.NOT_EQUAL)
			{
			retValue = value != fCautionValueMin;
			}
		else if (fComparisonType == ComparisonType.BETWEEN)
			{
			retValue = value > fCautionValueMin && value < fCautionValueMax;
			}
		else if (fComparisonType == ComparisonType.OUTSIDE)
			{
			retValue =  value < fCautionValueMin || value > fCautionValueMax;
			}

		return retValue;
		}
		
	/**
	 * Clone this ThresholdValue object
	 */
	public Object clone()
		{
		// Every field is an immutable value or enum, so the copy shares no mutable state with the
		// original.
		return new ThresholdValue(this);
		}
		
	/**
	 * private constructor used by clone
	 *
	 * @see #clone
	 */	
	private ThresholdValue(ThresholdValue thresholdValue)
		{
		fDangerValueMin = thresholdValue.fDangerValueMin;
		fDangerValueMax = thresholdValue.fDangerValueMax;
		fDanger = thresholdValue.fDanger;
		
		fCautionValueMin = thresholdValue.fCautionValueMin;
		fCautionValueMax = thresholdValue.fCautionValueMax;
		fCaution = thresholdValue.fCaution;
		
		fComparisonType = thresholdValue.fComparisonType;
		
		fDangerSensitivity = thresholdValue.fDangerSensitivity;
		fCautionSensitivity = thresholdValue.fCautionSensitivity;
		
		fMetricName = thresholdValue.fMetricName;
		
		fInScheduledDowntime = thresholdValue.fInScheduledDowntime;
		}
		
	/**
	 * equals() implementation
	 */
	
	public boolean equals(Object o)
		{
		if (o == this) 
			{
			return true;
			}
		
		if (		(o != null) 
				&& 	(o instanceof ThresholdValue))
			{
			ThresholdValue threshold = (ThresholdValue)o;
			
			// Doubles are compared with ==, so NaN never equals NaN, and 0.0 equals -0.0 even
			// though Double.hashCode gives them different hashes.
			if (	( fComparisonType == threshold.fComparisonType )
				&&	( fDangerValueMin == threshold.fDangerValueMin )
				&&	( fDangerValueMax == threshold.fDangerValueMax )
				&&	( fCautionValueMin == threshold.fCautionValueMin )
				&&	( fCautionValueMax == threshold.fCautionValueMax )
				&&	( fDanger == threshold.fDanger )
				&&	( fCaution == threshold.fCaution )
				&&	( fDangerSensitivity == threshold.fDangerSensitivity )
				&&	( fCautionSensitivity == threshold.fCautionSensitivity )
				&&	( fMetricName == null ? threshold.fMetricName == null : fMetricName.equals(threshold.fMetricName) )
				&&	( fInScheduledDowntime == threshold.fInScheduledDowntime )
				)
				{
				return true;
				}
			else
				{
				return false;
				}
			}
		else
			{
			return false;
			}
		}
		
	/**
	 * hashCode implementation
	 */
	public int hashCode()
		{
		// pick primes
		int hash = 17; 
		int mult = 37;
					
		// This throws NullPointerException if the comparison type was set to null through a
		// constructor argument.
		hash = hash * mult + fComparisonType.hashCode();
		hash = hash * mult + new Double(fDangerValueMin).hashCode();
		hash = hash * mult + new Double(fDangerValueMax).hashCode();
		hash = hash * mult + new Double(fCautionValueMin).hashCode();
		hash = hash * mult + new Double(fCautionValueMax).hashCode();
		
		hash = hash * mult + (fDanger ? 487 : 3459);
		hash = hash * mult + (fCaution ? 48762 : 1265);
		
		// Null fields are skipped rather than hashed as zero. Objects that are equal are still
		// null in the same fields, so the hash stays consistent with equals.
		if ( fDangerSensitivity != null )
			{
			hash = hash * mult + fDangerSensitivity.hashCode();
			}
			
		if ( fCautionSensitivity != null )
			{
			hash = hash * mult + fCautionSensitivity.hashCode();
			}
			
		if ( fMetricName != null )
			{
			hash = hash * mult + fMetricName.hashCode();
			}
			
		hash = hash * mult + ( new Boolean(fInScheduledDowntime) ).hashCode();
		
		return hash;
		}
	}
