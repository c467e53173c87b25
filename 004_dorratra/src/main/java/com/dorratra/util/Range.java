package com.dorratra.util;

import com.dorratra.wilyassert.Assertion;

import java.io.Serializable;

/**
 * Range is an immutable class
 */
public class Range implements Serializable {
	/**
	 * Range values are immutable, so intersect and getBoundingRange can hand back an existing
	 * instance instead of a copy.
	 */
	private static final long serialVersionUID = 4038186240995080238L;
	
	// boolean to indicate whether this is an empty range or not
	private final boolean fIsEmpty;

	public boolean isEmpty() {
		return fIsEmpty;
	}

	// data for the range
	private final double fLowerBound;
	private final double fUpperBound;
	private final boolean fLowerBoundIncluded;
	private final boolean fUpperBoundIncluded;

	public double getLowerBound() {
		return fLowerBound;
	}

	public double getUpperBound() {
		return fUpperBound;
	}

	public boolean isLowerBoundIncluded() {
		return fLowerBoundIncluded;
	}

	public boolean isUpperBoundIncluded() {
		return fUpperBoundIncluded;
	}

	/**
	 * constructs a empty range
	 */
	public Range() {
		// The bounds of an empty range are placeholders. equals ignores them for empty ranges, and
		// hashCode stays consistent only because every empty range gets these same values here.
		fIsEmpty = true;
		fUpperBound = 0.0;
		fLowerBound = 0.0;
		fUpperBoundIncluded = true;
		fLowerBoundIncluded = true;
	}

	/**
	 * constructs a range from the given bound values inclusive
	 * @param bound1 one of the bound values for the range
	 * @param bound2 one of the bound values for the range
	 */
	public Range(double bound1, double bound2) {
		this(bound1, bound2, true, true);
	}

	/**
	 * constructs a range from the given bounds values with inclusive flag
	 * @param bound1 one of the bound values for the range
	 * @param bound2 one of the bound values for the range
	 * @param bound1Included boolean to indicate if the bound should be included in the range
	 * @param bound2Included boolean to indicate if the bound should be included in the range
	 */
	public Range(
		double bound1,
		double bound2,
		boolean bound1Included,
		boolean	bound2Included
	){
		fIsEmpty = false;
		// Bounds are normalised so that lower <= upper, and each include flag travels with its
		// bound. For example, Range(5, 2, false, true) becomes [2, 5): 2 is included and 5 is
		// excluded.
		if (bound1 <= bound2) {
			fLowerBound = bound1;
			fUpperBound = bound2;
			fLowerBoundIncluded = bound1Included;
			fUpperBoundIncluded = bound2Included;
		} else {
			fLowerBound = bound2;
			fUpperBound = bound1;
			fLowerBoundIncluded = bound2Included;
			fUpperBoundIncluded = bound1Included;
		}
	}

	/**
	 * valueInRange
	 * @param value the value to check
	 * @return true if the value is within the range
	 */
	public boolean valueInRange(double value) {
		// A value is in range when it is neither below nor above it. For (2, 5], 2 gives false and
		// 5 gives true.
		return !isEmpty() && !valueBelowRange(value) && !valueAboveRange(value);
	}

	private boolean valueBelowRange(double value) {
		// An excluded lower bound makes a value equal to it count as below the range.
		return (isLowerBoundIncluded() ? (value < getLowerBound() ) : (value <= getLowerBound() ) );
	}

	private boolean valueAboveRange(double value) {
		return (isUpperBoundIncluded() ? (value > getUpperBound() ) : (value >= getUpperBound() ) );
	} 

	/**
	 * contains
	 * @param candidateRange the range to check
	 * @return true if the given range is entirely contained within this range.
	 */
	public boolean contains(Range candidateRange) {
		// A low comparison <= 0 means this range starts no later than the candidate. A high
		// comparison >= 0 means it ends no earlier.
		return
			(compareRangeLowValues(this, candidateRange) <= 0) &&
			(compareRangeHighValues(this, candidateRange) >= 0);
	}

	/**
	 * intersect
	 * @param intersectingRange the range to intersect with
	 * @return the range that represents the intersection of this range with the one passed
	 */
	public Range intersect(Range intersectingRange) {
		// An empty operand always yields a new empty range.
		if (isEmpty() || intersectingRange.isEmpty() ) {
			return new Range();
		} else {
			Range intersection = null;
			// On a tie, lowestRange is intersectingRange and highestRange is this. When both
			// bounds tie, the two choices differ, so the overlap path below is taken.
			Range lowestRange = (compareRangeLowValues(this, intersectingRange) < 0) ? this : intersectingRange;
			Range highestRange = (compareRangeHighValues(this, intersectingRange) < 0) ? intersectingRange : this;
			// When one range both starts first and ends last, it encloses the other, and the
			// enclosed range is the intersection.
			if (lowestRange == highestRange) {
				// this case is a simple case of a range fully enclosing the other range.
				// IT may have a different bounds include / exclude flag so returning the original
				// range passed is masking out the fact
				Range encompassedRange = (lowestRange == this) ? intersectingRange : this;
				intersection = encompassedRange;
			} else {
				// This compares the end of the range that starts first with the start of the range
				// that ends last. A negative result means a gap, zero means they touch at one
				// included point, and positive means they overlap.
				int comparison = compareRangeHighValueToRangeLowValue(lowestRange, highestRange);
				switch (comparison) {
				case (-1) :
					intersection = new Range();
					break;
				case 0 :
					// Two bounds that touch and are both included share exactly one point, so the
					// result is the degenerate range [u, u].
					intersection = new Range(lowestRange.getUpperBound(), lowestRange.getUpperBound() );
					break;
				case 1 :
					// The arguments are given upper-then-lower. The constructor reorders them so
					// that lower <= upper.
					intersection =
						new Range(
							lowestRange.getUpperBound(),
							highestRange.getLowerBound(),
							lowestRange.isUpperBoundIncluded(),
							highestRange.isLowerBoundIncluded()
						);
					break;
				default:
					// error: something went wrong
					Assertion.wilyAssert("unexpected error computing intersection");
					break;
				}
			}

			Assertion.wilyAssert(intersection != null, "unexpected error computing intersection");
			return intersection;
		}
	}

		/**
		 * compareRangeHighValueToRangeLowValue
		 * @param range1 the range to check
		 * @param range2 the other range to check
		 * @return
		 *	< 0 if range1's high value is below range2's low value
		 *	0 if range1's high is at the range2's low
		 *	> 0 if range1 is high enough that it overlapps range2 somewhat
		 */
	private static int compareRangeHighValueToRangeLowValue(Range range1, Range range2) {
		int comparison;
		// An empty range compares after any non-empty one, and two empty ranges compare equal.
		if (range1.isEmpty() && range2.isEmpty() ) {
			comparison = 0;
		} else if (range1.isEmpty() != range2.isEmpty() ) {
			comparison = (range2.isEmpty() ? (-1) : 1);
		} else {
			comparison =
				compareBounds(
					range1.getUpperBound(),
					range2.getLowerBound(),
					range1.isUpperBoundIncluded() && range2.isLowerBoundIncluded(),
					range1.isUpperBoundIncluded() && range2.isLowerBoundIncluded(),
					-1 // result when the bounds are equal and not both included
				);
		}
		return comparison;
	}

	/**
	 * compareRangeLowValues
	 * @param range1 the range to check
	 * @param range2 the other range to check
	 * @return comparison of lower bound values
	 */
	private static int compareRangeLowValues(Range range1, Range range2) {
		// Low bounds that are equal and both excluded compare equal here, unlike in
		// compareRangeHighValueToRangeLowValue.
		int comparison;
		if (range1.isEmpty() && range2.isEmpty() ) {
			comparison = 0;
		} else if (range1.isEmpty() != range2.isEmpty() ) {
			comparison = (range2.isEmpty() ? (-1) : 1);
		} else {
			comparison =
				compareBounds(
					range1.getLowerBound(),
					range2.getLowerBound(),
					range1.isLowerBoundIncluded(),
					range2.isLowerBoundIncluded(),
					0 // result when the bounds are equal and both excluded
				);
		}
		return comparison;
	}

	/**
	 * compareRangeHighValues
	 * @param range1 the range to check
	 * @param range2 the other range to check
	 * @return comparison of the upper bound values
	 */
	private static int compareRangeHighValues(Range range1, Range range2) {
		int comparison;
		if (range1.isEmpty() && range2.isEmpty() ) {
			comparison = 0;
		} else if (range1.isEmpty() != range2.isEmpty() ) {
			comparison = (range2.isEmpty() ? (-1) : 1);
		} else {
			comparison =
				compareBounds(
					range1.getUpperBound(),
					range2.getUpperBound(),
					!range1.isUpperBoundIncluded(),
					!range2.isUpperBoundIncluded(),
					0 // result when the bounds are equal and both included
				);
		}
		return comparison;
	}


	/**
	 * compareBounds
	 * @param bound1 the first bound to check
	 * @param bound2 the second bound to check
	 * @param bound1Included the include flag for bound 1
	 * @param bound2Included the include flag for bound 2
	 * @param eqComparison the result when the bounds are equal and both excluded
	 * @return the results of the comparison of the two bounds
	 */
	private static int compareBounds(
			double bound1,
			double bound2,
			boolean bound1Included,
			boolean bound2Included,
			int	eqComparison
	){
		// At equal values, an included bound sorts before an excluded one. For low bounds, [2
		// starts before (2.
		if (bound1 == bound2) {
			if (bound1Included && bound2Included ) {
				return 0;
			} else if (!bound1Included && !bound2Included ) {
				return eqComparison;
			} else {
				return bound1Included ? (-1) : 1;
			}
		} else if (bound1Included == bound2Included ) {
			// When both flags match, only the numeric values decide.
			return bound1 < bound2 ? (-1) : 1;
		} else {
			boolean bound1lower = bound1Included ? (bound1 <= bound2) : (bound2 >= bound1);
			return bound1lower ? (-1) : 1;
		}
	}


	/**
	 * getBoundingRange
	 * @param r1 the first range to check
	 * @param r2 the second range to check
	 * @return the range that represents the bounding range of the two parameters.
	 */
	 public static Range getBoundingRange(Range r1, Range r2) {
		 // When one argument is empty, the other argument instance itself is returned, not a copy.
		 if (r1.isEmpty() ) {
			 return r2;
		 } else if (r2.isEmpty() ) {
			 return r1;
		 } else {
			double lower;
			boolean lowerIncluded;
			// On a tie, r2's lower bound and flag are used.
			if (compareRangeLowValues(r1, r2) < 0) {
				lower = r1.fLowerBound;
				lowerIncluded = r1.fLowerBoundIncluded;
			} else {
				lower = r2.fLowerBound;
				lowerIncluded = r2.fLowerBoundIncluded;
			}

			double upper;
			boolean upperIncluded;
			// On a tie, r2's upper bound and flag are used.
			if (compareRangeHighValues(r1, r2) > 0) {
				upper = r1.fUpperBound;
				upperIncluded = r1.fUpperBoundIncluded;
			} else {
				upper = r2.fUpperBound;
				upperIncluded = r2.fUpperBoundIncluded;
			}

			return new Range(lower, upper, lowerIncluded, upperIncluded);
		 }
	 }

	public boolean equals(Object candidateObject) {
		// test type
		if (!(candidateObject instanceof Range) ) {
			return false;
		}

		// test members for equality
		Range candidateRange = (Range)candidateObject;

		// Any two empty ranges are equal, whatever their placeholder bounds and flags.
		if (candidateRange.isEmpty() && isEmpty() ) {
			return true; // with an empty range, should I really perform a check for the include / not include values?
		} else if (candidateRange.isEmpty() || isEmpty() ) {
			return false;
		} else { // both ranges not empty
			// Doubles are compared with ==, so a NaN bound never equals anything, including
			// itself.
			return
				(getLowerBound() == candidateRange.getLowerBound() ) &&
				(getUpperBound() == candidateRange.getUpperBound() ) &&
				(isLowerBoundIncluded() == candidateRange.isLowerBoundIncluded() ) &&
				(isUpperBoundIncluded() == candidateRange.isUpperBoundIncluded() );
		}
	}

	/**
	 * The empty flag is hashed along with the placeholder bounds. This is safe because all empty
	 * ranges share those placeholders.
	 */
	public int hashCode() {
		int hash = 17;
		hash = HashCodeUtils.accumulateHashCode(hash, isEmpty() );
		hash = HashCodeUtils.accumulateHashCode(hash, getLowerBound() );
		hash = HashCodeUtils.accumulateHashCode(hash, getUpperBound() );
		hash = HashCodeUtils.accumulateHashCode(hash, isLowerBoundIncluded() );
		hash = HashCodeUtils.accumulateHashCode(hash, isUpperBoundIncluded() );
		return hash;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(this.getClass().getName() );

		if (isEmpty() ) {
			buffer.append(": empty range");

		}  else {
			buffer.append(": LowerBound = ");
			buffer.append(getLowerBound() );
			if (isLowerBoundIncluded() ) {
				buffer.append(" (included)");
			} else {
				buffer.append(" (not included)");
			}

			buffer.append(", UpperBound = ");
			buffer.append(getUpperBound() );
			if (isUpperBoundIncluded() ) {
				buffer.append(" (included)");
			} else {
				buffer.append(" (not included)");
			}
		}

		return buffer.toString();
	}
}
