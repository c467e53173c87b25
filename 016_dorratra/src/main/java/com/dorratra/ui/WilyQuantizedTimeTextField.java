/*
 * A time text field whose value must be a positive multiple of a quantum held in milliseconds.
 * Constructors multiply the given quantum by units before storing it. Validation runs the
 * inherited checks first, then a limit check and the multiple check. Any failure from these last
 * two becomes a ValidationInvalidQuantizedBoundedLongException, which reports the quantum in units
 * and the largest quantized value.
 */
package com.dorratra.ui;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidQuantizedBoundedLongException;
import com.dorratra.wilyassert.Assertion;

public class WilyQuantizedTimeTextField extends WilyTimeTextField implements KCoreCommonStringsKeys {
  
  private static final long serialVersionUID = 2789418255363475041L;

// This is the quantization amount, expressed as a value
// in milliseconds.
private int fQuantum;
  
  private static final String kWilyQuantizedTimeTextFieldContentsStateKey = "WilyQuantizedTimeTextField_Contents";


  protected WilyQuantizedTimeTextField(){
    Assertion.unimplemented("Must at least specify GenericServices");    
  }

  public WilyQuantizedTimeTextField(IGenericServices genericServices, int units, int quantum)
  {
    super(genericServices, units);
    // The stored quantum is quantum times units, e.g. quantum 15 with units 1000 stores 15000.
    setQuantumInMilliseconds(quantum * units);
  }

  public WilyQuantizedTimeTextField(IGenericServices genericServices,
                                    int initialValue,
                                    int units,
                                    int quantum)
  {
    super(genericServices, initialValue, units);
    
    setQuantumInMilliseconds(quantum * units);
  }
  
  public WilyQuantizedTimeTextField(IGenericServices genericServices,
                                    int initialValue,
                                    int units,
                                    int quantum,
                                    int columns)
  {
    super(genericServices, initialValue, units, columns);
    
    setQuantumInMilliseconds(quantum * units);
  }

  
  

  protected String getContentsStateKey() {
    return kWilyQuantizedTimeTextFieldContentsStateKey;
  }
  
    protected void setQuantumInMilliseconds(int quantum)
    {
      // The limit check runs before the assignment, so a rejected quantum leaves the previous
      // value in place.
      checkCanHandleQuantumAndUnit(quantum, kMilliseconds);
      
      fQuantum = quantum;
    }
    
    protected int getQuantumInMilliseconds()
    {
      return fQuantum;
    }
    
    protected void setQuantumInSeconds(int quantum)
    {
      // The quantum is checked against the seconds limit here, then checked again in milliseconds
      // after conversion.
      checkCanHandleQuantumAndUnit(quantum, kSeconds);
      
      setQuantumInMilliseconds(quantum * kSeconds);
    }
    
    protected int getQantumInSeconds()
    {
      // Integer division truncates any remainder below one kSeconds step.
      return getQuantumInMilliseconds() / kSeconds;
    }
    
    
    protected int getQuantumInUnits()
    {
      // Integer division truncates. This result is later used as a modulo divisor, so the quantum
      // must be at least one unit.
      return getQuantumInMilliseconds() / getUnitsToMillisecondsRatio();
    }
    
    private void checkTimeIsMultipleOfQuantum()
    {
      // Zero and negative values fail as well as non-multiples. E.g. with a quantum of 15000, a
      // value of 30000 passes, while 40000 and 0 throw.
      if (getTimeValueInMilliseconds() <= 0 || (getTimeValueInMilliseconds() % getQuantumInMilliseconds()) != 0)
        throw new IllegalArgumentException("Time value is not a multiple of the quantum: " 
            + getQuantumInMilliseconds());
    }
 
    private void checkCanHandleQuantumAndUnit(int quantum, int unit)
    {
      // Only an upper bound is enforced; there is no lower limit here.
      if (quantum > getMaxTimeValueForUnit(unit))
        throw new IllegalArgumentException("Quantum exceeds limit for given units: " 
            + getMaxTimeValueForUnit(unit));
    }
    
    protected int getMaxTimeValueForUnitAndQuantum(int units)
    {
      // The limit is rounded down to the nearest multiple of the quantum, e.g. a limit of 100 with
      // a quantum of 15 units gives 100 - 10 = 90.
      int quantumlessMax = getMaxTimeValueForUnit(units);
      
      return quantumlessMax - (quantumlessMax % getQuantumInUnits());
    }
  
  /**
   *  Derived methods should override this method if they need to enforce additional
   *  criteria during a validation.  It is recommended that derived methods call the inherited
   *  form of this function in addition to applying new criteria.
   */
  public void IValidatable_validate(int validationConstraints) throws ValidationException {
    // Inherited checks run first, and their exceptions propagate unchanged.
    super.IValidatable_validate(validationConstraints);
    
    // Now attempt to convert
    try {
      // The time value is converted to units with the unit ratio, so the check compares it against
      // the limit for that unit.
      checkCanHandleQuantumAndUnit(getTimeValueInMilliseconds() / getUnitsToMillisecondsRatio(),
                                   getUnitsToMillisecondsRatio());
      // The multiple check runs only after the limit check has passed.
      checkTimeIsMultipleOfQuantum();
    } catch (NumberFormatException ex)
    {
      // Both catches throw the same exception. NumberFormatException is a subclass of
      // IllegalArgumentException, so its catch must come first to compile.
      throw new ValidationInvalidQuantizedBoundedLongException
                                (getQuantumInUnits(),
                                 getMaxTimeValueForUnitAndQuantum(getUnits()),
                                 getQuantumInUnits());
  } catch (IllegalArgumentException badValue) {
      throw new ValidationInvalidQuantizedBoundedLongException
                                (getQuantumInUnits(),
                                 getMaxTimeValueForUnitAndQuantum(getUnits()),
                                 getQuantumInUnits());
    }
  }
}
