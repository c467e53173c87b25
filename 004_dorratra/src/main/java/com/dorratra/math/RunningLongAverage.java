/*
 * Accumulates long values into a sum that cannot overflow, along with a count, minimum and
 * maximum, and derives an integer average. The sum is kept as a sign flag and a magnitude high *
 * Long.MAX_VALUE + low, with both parts non-negative. internalCombineValue adds one value by
 * carrying into or borrowing from high. Batch merges and removals instead convert to BigInteger
 * through getValue, do exact arithmetic, and split the result back with setValue. normalize runs
 * after updates to turn negative zero into positive zero and to assert that the parts and the
 * count are non-negative.
 */
package com.dorratra.math;

import com.dorratra.wilyassert.Assertion;

import java.math.BigInteger;
import java.util.Random;

  /**
   * RunningLongAverage is an "accumulator" for long values,
   * keeping a running average, minimum and maximum.
   */
public class RunningLongAverage {
  /**
   * Read only by main, to print whether safety checks are on.
   */
  private static final boolean fSafetyChecksOn = false;

  private long     fCount;
  private long     fValueHigh;
  private long     fValueLow;
  private long     fMinimum;
  private long     fMaximum;
  /**
   * Sign of the whole sum; after normalize a zero sum is stored as positive.
   */
  private boolean  fIsPositive;

  private BigInteger    fSafetyCheck;
  private static final BigInteger kBigIntZero    = new BigInteger("0");
  private static final BigInteger kBigIntMaxVal  = new BigInteger(Long.MAX_VALUE + "");


  public RunningLongAverage() {
    initialize();
  }

  private void initialize() {
    fCount = 0;
    fValueHigh = 0;
    fValueLow = 0;
    fMinimum = 0;
    fMaximum = 0;
    fIsPositive = true;
    fSafetyCheck = kBigIntZero;
  }

  public void reset() {
    initialize();
  }

  /**
   * True for values strictly between -2^30 and 2^30 - 1, so a product of two such values stays
   * below 2^60 and avg * count cannot overflow a long.
   */
  public static boolean is30BitsOrLess(long val) {
    return val < ( 1 << 30 )-1 && val > -(1 << 30);
  }


  /**
   * Merges a batch given by its average, count and extremes, as if count copies of avg had been
   * added: the sum grows by avg * count and the count grows by count. Batches with count below one
   * are ignored, and the first batch into an empty accumulator takes its extremes as given.
   */
  public void combineValue(long avg, long count, long minimum, long maximum) {
    if (count < 1) {
      return; // cannot add 0 values into an average
    }

    if (fCount == 0) {
      fMinimum = minimum;
      fMaximum = maximum;
    } else {
      if (maximum > fMaximum) fMaximum = maximum;
      if (minimum < fMinimum) fMinimum = minimum;
    }

    if (is30BitsOrLess(avg) && is30BitsOrLess(count)) { // check if multi would be ok...

      // internalCombineValue counts its argument as one value, so the count is stepped back by one
      // before the batch size is added. For avg 2 and count 4, the sum grows by 8 and the count
      // ends at 4, giving an average of 2.
      internalCombineValue(avg * count);
      fCount--;
      fCount += count;
      normalize();

    } else {
      // Large factors take the exact BigInteger route, which rebuilds the split sum from the
      // product.
      BigInteger me    = getValue();
      BigInteger him   = new BigInteger(String.valueOf(avg));
      him = him.multiply( new BigInteger(String.valueOf(count)) );
      BigInteger newTotal = me.add(him);

      fCount += count;
      setValue(newTotal);
    }
  }

  /**
   * Remove the parameter value from the total and decrement the count.
   */
  public void removeValue(long avg, long count, long minimum, long maximum) {
      // We cannot know the exact new minimum and maximum without traversing the
      // entire set of values again, so set them to an invalid value "-1".
      fMinimum = -1;
      fMaximum = -1;
      // The batch total avg * count is subtracted exactly, and the count is reduced by count.
      BigInteger me    = getValue();
      BigInteger him   = new BigInteger(String.valueOf(avg));
      him = him.multiply( new BigInteger(String.valueOf(count)) );
      BigInteger newTotal = me.subtract(him);
      fCount -= count;

      setValue(newTotal);        
  }

  /**
   * Remove the parameter value from the total, but leave the count the same.
   */
  public void removeValueAndKeepTotalCountSame(long avg, long count, long minimum, long maximum) {
      // We cannot know the exact new minimum and maximum without traversing the
      // entire set of values again, so set them to an invalid value "-1".
      fMinimum = -1;
      fMaximum = -1;
      // Subtracts exactly like removeValue but leaves fCount unchanged, so later averages divide
      // the smaller sum by the old count.
      BigInteger me    = getValue();
      BigInteger him   = new BigInteger(String.valueOf(avg));
      him = him.multiply( new BigInteger(String.valueOf(count)) );
      BigInteger newTotal = me.subtract(him);

      setValue(newTotal);
  }





  /**
   * Folding negative zero into positive zero gives equal sums a single representation; the
   * assertions check the invariants every update must restore.
   */
  private void normalize() {
    if (fValueHigh == 0 && fValueLow == 0 && ! fIsPositive) {
      fIsPositive = true;
    }
    Assertion.wilyAssert( fValueHigh >= 0 );
    Assertion.wilyAssert( fValueLow >= 0 );
    Assertion.wilyAssert( fCount >= 0 );
  }

  /**
   * Adds one value; the first value into an empty accumulator sets both extremes.
   */
  public void combineValue(long newVal) {
    if (fCount == 0) {
      fMaximum = newVal;
      fMinimum = newVal;
    } else {
      if (newVal > fMaximum) fMaximum = newVal;
      if (newVal < fMinimum) fMinimum = newVal;
    }
    internalCombineValue(newVal);
  }

  /**
   * Adds one value to the split sum and counts it; a zero only increases the count.
   */
  private void internalCombineValue(long newVal) {

    if (newVal == 0) {
      fCount++;
      normalize();
      return;
    }

    if (fIsPositive) {
      if (newVal >= 0) {
	fValueLow += newVal;
	// Low wrapped past Long.MAX_VALUE, so one unit of Long.MAX_VALUE is carried into high and the
	// remainder is kept. For example, low MAX_VALUE plus 1 wraps to MIN_VALUE, which becomes low 1
	// with high raised by one, that is MAX_VALUE + 1.
	if (fValueLow < 0) {
	  incrementHigh();
	  fValueLow = fValueLow - Long.MIN_VALUE + 1;
	}
      } else {
	long oldLow = fValueLow;
	fValueLow += newVal;
	if (fValueLow < 0) {
	  // If high can lend, adding Long.MAX_VALUE restores low. If high was already zero, the sum
	  // crosses zero, the sign turns negative, and the magnitude is the amount by which -newVal
	  // exceeds the old low.
	  if (decrementHigh()) {
	    fValueLow = Long.MAX_VALUE + fValueLow;
	  } else {
	    fValueLow =  (-newVal) - oldLow;
	    // -newVal wraps only when newVal is Long.MIN_VALUE and the old low is zero; the magnitude
	    // 2^63 is then stored as high 1 and low 1.
	    if (fValueLow < 0) {
	      decrementHigh();
	      fValueLow = 1;
	    }
	  }
	}
      }
    } else {
      if (newVal >= 0) {
	long oldLow = fValueLow;
	fValueLow -= newVal;
	if (fValueLow < 0) {
	  // For a negative sum, a positive value shrinks the magnitude: borrowing from high adds
	  // Long.MAX_VALUE back, otherwise the sum crosses zero. For example, -3 plus 5 has old low 3,
	  // so the sign turns positive and low becomes 2.
	  if (incrementHigh()) {
	    fValueLow +=  Long.MAX_VALUE;
	  } else {
	    fValueLow = newVal - oldLow;
	  }
	}
      } else {
	fValueLow -= newVal;
	// A negative value grows a negative sum's magnitude, and a wrap carries into high just as in
	// the positive case.
	if (fValueLow < 0) {
	  decrementHigh();
	  fValueLow = fValueLow - Long.MIN_VALUE + 1;
	}
      }
    }
    fCount++;
    normalize();

  }

  public long getCount() {
    return fCount;
  }

  /**
   * Rebuilds the exact sum as sign * (high * Long.MAX_VALUE + low).
   */
  private BigInteger getValue() {
    BigInteger high = new BigInteger(String.valueOf(fValueHigh));
    BigInteger low  = new BigInteger(String.valueOf(fValueLow));
    BigInteger answer = kBigIntZero;
    if (fIsPositive) {
     answer = answer.add(low);
      BigInteger highSum = kBigIntMaxVal.multiply(high);
      answer = answer.add(highSum);
    } else {
      answer = answer.subtract(low);
      BigInteger highSum = kBigIntMaxVal.multiply(high);
      answer = answer.subtract(highSum);
    }

    return answer;
  }


  /**
   * Splits an exact sum into sign, quotient and remainder by Long.MAX_VALUE; a zero sum resets to
   * the positive empty form.
   */
  private void setValue(BigInteger val) {
    int sign = val.signum();

    BigInteger temp = val;

    if (sign == 0) {
      fIsPositive = true;
      fValueLow = 0;
      fValueHigh = 0;
      return;
    }
    if (sign > 0) {
      fIsPositive = true;
    } else {
      fIsPositive = false;
      temp = val.negate();
    }

    BigInteger high  = temp.divide(kBigIntMaxVal);
    BigInteger difference = temp.subtract(high.multiply(kBigIntMaxVal));

    fValueHigh = high.longValue();
    fValueLow = difference.longValue();
    normalize();
  }


  /**
   * When high is zero the magnitude fits in low, so plain long division is used, truncating toward
   * zero; for example, a sum of -10 over 4 values gives -2. Otherwise the exact BigInteger route
   * is taken.
   */
  public long getAverage() {
    if (fCount == 0) {
      return 0;
    }
    if (fValueHigh == 0) {
      if (fIsPositive) {
	return fValueLow / fCount;
      } else {
	return -fValueLow / fCount;
      }
    } else {
      // costly operation....
      return getSafeAverage();
    }
  }

  /**
   * Divides the exact sum by the count with BigInteger, which also truncates toward zero; with a
   * zero count, BigInteger division throws ArithmeticException instead of returning 0 as
   * getAverage does.
   */
  public long getSafeAverage() {
    BigInteger meVal   = getValue();
    BigInteger countVal   = new BigInteger( String.valueOf(fCount) );

    BigInteger answer = meVal.divide( countVal );
    return answer.longValue();
  }

  public long getMinimum() {
    return fMinimum;
  }

  public long getMaximum() {
    return fMaximum;
  }

  public String toString() {
    return "" + getAverage();
  }

  public String toDebugString() {
    return "pos=" + fIsPositive + "  high=" + fValueHigh + "  low=" + fValueLow;
  }


  /**
   * Moves high one unit away from zero for a positive sum, or toward zero for a negative one. If a
   * negative sum's high would fall below zero, the sign becomes positive and false is returned, so
   * the caller recomputes low instead of adding Long.MAX_VALUE.
   */
  private boolean incrementHigh() {
    if (fIsPositive) {
      fValueHigh++;
      return true;
    } else {
      fValueHigh--;
      if (fValueHigh == -1) {
	fIsPositive = true;
	fValueHigh = 0;
	return false;
      } else {
	return true;
      }
    }
  }

  /**
   * Mirror of incrementHigh: for a positive sum high shrinks, and a drop below zero makes the sign
   * negative and returns false.
   */
  private boolean decrementHigh() {
    if (fIsPositive) {
      fValueHigh--;
      if (fValueHigh == -1) {
        fIsPositive = false;
        fValueHigh = 0;
        return false;
      } else {
	return true;
      }
    } else {
      fValueHigh++;
      return true;
    }
  }

  /**
   * Self-test that adds extreme values to one accumulator and checks that a batch of four 2s
   * averages 2. It then loops forever, adding 100000 random longs per batch, optionally reduced
   * modulo the first argument, and prints each average and its time.
   */
  public static void main(String[] args) {
    int runningLength = 100000;

    int startrange = 0;
    try {
      // A missing or unparsable first argument leaves the range at 0, which means full long
      // values.
      Long testrange = new Long(args[0]);
      startrange = testrange.intValue();
    }
    catch (Exception e) {
      startrange = 0;
    }

    int range = startrange;

    System.out.println("Safety checks " + (fSafetyChecksOn ? "on" : "disabled"));
    RunningLongAverage special = new RunningLongAverage();
    special.combineValue(Long.MIN_VALUE );
    special.combineValue(Long.MIN_VALUE );
    special.combineValue(Long.MAX_VALUE );
    special.combineValue(Long.MAX_VALUE );
    special.combineValue(3 );
    special.combineValue(-5 );
    special.combineValue(8 );


    RunningLongAverage special2 = new RunningLongAverage();
    special2.combineValue(2, 4, 2, 2);
    Assertion.wilyAssert(special2.getCount() == 4 );
    Assertion.wilyAssert(special2.getAverage() == 2);

    System.out.println("Special checks passed, starting regular testing....");

    System.out.println("Testing (range=" + (range == 0 ? "full" : range + "") + ")" );

    Random ran = new Random();

    RunningLongAverage rla = new RunningLongAverage();
    while (true) {
      rla.reset();
      long start = System.currentTimeMillis();

      int i;
      for (i = 0; i < runningLength; i++) {
	long nextVal = ran.nextLong();
        if (range != 0) {
          // The remainder keeps the sign of nextVal, so values fall strictly between -range and
          // range.
          nextVal = nextVal % range;
        }
	rla.combineValue(nextVal);
      }

      System.out.println("  avg = " + rla.getAverage());

      long end = System.currentTimeMillis();

      System.out.println("This batch of " + runningLength + " took " + (end - start) + " ms");
    }
  }
}
