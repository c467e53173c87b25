package com.dorratra.ui;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidQuantizedBoundedLongException;

/**
 * The WilyQuantizedDurationPanel adds quantization to the parent
 * functionality of the WilyDurationPanel.  Quantization refers to 
 * the minimum unit that the increment buttons will adjust.  For example,
 * imagine that the quantization is 1 minute and the user presses the 
 * increment button while the field displays "10:45".  If the quantization
 * were 60 seconds (1 minute), then the field would change to 10:46; however, 
 * if the quantization were 15 minutes, then the field would change to 
 * 11:00.   <br>
 *
 * This class also allows the user to restrict the minimum value -- that
 * is, whether or not "zero" corresponds to a valid duration.  
 */
public final class WilyQuantizedDurationPanel 
  extends WilyDurationPanel 
  implements KCoreCommonStringsKeys 
{
  private static final long serialVersionUID = -2529722772626403076L;

  private final int fQuantum;
  
  private final boolean fRequireNonZero;
  
  // If the last argument is omitted, then a zero value is NOT ALLOWED
  public WilyQuantizedDurationPanel(final IGenericServices genericServices,
                                    final int quantum) 
  {
    // Starts at 0 while requiring non-zero, so a panel built this way fails validation until a
    // value is set.
    this(genericServices, 0, quantum, true);
  }
  
  public WilyQuantizedDurationPanel(final IGenericServices genericServices,
                                    final int quantum,
                                    final boolean requireNonZero)
  {
    this(genericServices, 0, quantum, requireNonZero);
  }
  
  // If the last argument is omitted, then a zero value is NOT ALLOWED
  public WilyQuantizedDurationPanel(final IGenericServices genericServices,
                                    final int initialDurationInSeconds, 
                                    final int quantum)
  {
    this(genericServices, initialDurationInSeconds, quantum, true);
  }
  
  // total_duration (in seconds) must be a multiple of the quantum
  public WilyQuantizedDurationPanel(final IGenericServices genericServices,
                                    final int initialDurationInSeconds, 
                                    final int quantum,
                                    final boolean requireNonZero)
  {
    super(genericServices, initialDurationInSeconds);
    fRequireNonZero = requireNonZero;
    fQuantum = quantum;
  }
  
   /**
   * This panel may be configured to require a non-zero value.
   */
  private boolean requiresNonZeroValue() {
    return fRequireNonZero;
  }
  
  /**
   * This value only makes sense in the context that the 
   * quantization has no fractional component.    
   */ 
  // always > 0 (0 is invalid value, since it means no quantization)
  protected int getQuantumInSeconds() {
    return fQuantum;
  }
  
  /**
   * Steps smaller than the quantum snap up to the next multiple, e.g. 10:45 with quantum 900 s
   * goes to 11:00; from a boundary the value goes up one whole quantum.
   */
  protected void doIncrementFocusedField(final int incrementMagnitude) {
    if (incrementMagnitude < getQuantumInSeconds()) {
      // Need to quantize the value
      int currentValueInSecs = getDurationInSeconds();      
      int currentRemainder = currentValueInSecs % getQuantumInSeconds();
      
      // remove the remainder and add back the size of the quantum
      setDurationInSeconds(currentValueInSecs - 
                             currentRemainder + getQuantumInSeconds());
    } else {
      super.doIncrementFocusedField(incrementMagnitude);
    }
  }

  protected void doDecrementFocusedField(final int decrementMagnitude) {
    if (decrementMagnitude < getQuantumInSeconds()) {
      // Need to quantize the value The magic "minus one" is to ensure that
      // when the value is already on a boundary, we move to the next lowest
      // boundary.  E.g., "7 minutes and 0 sec" decrement moves to
      // "6 min, 30 sec" if the quantization is 30 seconds. 
      // E.g., "7 minutes, 30 sec" decrementing moves to
      // "7 min, 0 sec" if the quantization is 30 seconds.
      // But you can't decrement if your time is 0 (so zero is invalid value)
      int currentValueInSecs = getDurationInSeconds() - 1;
      int currentRemainder = currentValueInSecs % getQuantumInSeconds();
      
      // remove the remainder
      setDurationInSeconds(currentValueInSecs - currentRemainder); 
    } else {
      super.doDecrementFocusedField(decrementMagnitude);
    }
  }
  
  protected boolean doComputeDecrementEnableState() {  
    boolean enableState = super.doComputeDecrementEnableState();
    
    // we want to be restricted to only allowing a duration non-zero.
    // Clearly we can't have a zero seconds quantum, so that's implied
    if (enableState && requiresNonZeroValue()) {
      // Strictly greater, so at exactly one quantum you can't decrement, because that would reach
      // zero.
      enableState = getDurationInSeconds() > getQuantumInSeconds();
    }
    
    return enableState;
  }
  
  private void checkTimeIsMultipleOfQuantum() {
    if (requiresNonZeroValue() && getDurationInMillis() == 0) {
      throw new IllegalArgumentException("Time value must not be zero");
    } else if (((getDurationInMillis()/1000) % getQuantumInSeconds()) != 0) {
      throw new IllegalArgumentException(
        "Time value is not a multiple of the quantum: " 
        + getQuantumInSeconds());
    }
  }
  
  private int getMaxTimeValueForQuantumInSeconds() {
    int maxValueMillis = Integer.MAX_VALUE;
    
    // Largest multiple of the quantum that fits in an int of milliseconds. The product
    // quantum*1000 overflows once the quantum passes about 2.1 million seconds.
    maxValueMillis -= (maxValueMillis % (getQuantumInSeconds() * 1000));
    
    return maxValueMillis / 1000;
  }
  
  /**
   *  We override just to change the exception that is thrown.
   */
  public void IValidatable_validate(int validationConstraints) throws ValidationException {
    try {
      super.IValidatable_validate(validationConstraints);
    } catch (ValidationException ex) {
      // Any failure from the parent is reported as the quantized error, with the quantum as both
      // step and minimum.
      throw new ValidationInvalidQuantizedBoundedLongException
                                (getQuantumInSeconds(),
                                 getMaxTimeValueForQuantumInSeconds(),
                                 getQuantumInSeconds());
    }
    
    try {
      checkTimeIsMultipleOfQuantum();
    } catch (IllegalArgumentException badValue) {
      throw new ValidationInvalidQuantizedBoundedLongException
                      (getQuantumInSeconds(),
                       getMaxTimeValueForQuantumInSeconds(),
                       getQuantumInSeconds());
   }
  }

}
