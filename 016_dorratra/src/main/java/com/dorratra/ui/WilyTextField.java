package com.dorratra.ui;

import com.dorratra.properties.KCoreErrorMessagesKeys;
import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.util.IStateSaver;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationNoContentsException;
import com.dorratra.util.validate.ValidationUtilities;
import com.dorratra.wilyassert.Assertion;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * WilyTextField are basically JTextField instances, but
 * provide some additional features, such as text edit action
 * monitoring, validation and state saving.
 **/
public class WilyTextField extends JTextField implements IStateSaver, IValidatable, KValidationConstants, KCoreErrorMessagesKeys {
  
  private static final long serialVersionUID = 872268831516903610L;

// Stores a copy of the generic module services.
private IGenericServices fGenericServices;

// Set this to true to have the field auto-select its contents when it gains the focus
private boolean fAutoSelectWhenFocusGained;

/**
 * Copies of the look-and-feel colours are taken when the field is built and are not refreshed if
 * the look-and-feel changes later.
 */
private Color fEditableColor = new Color(UIManager.getColor("TextField.background").getRGB());
private Color fReadonlyColor = new Color(UIManager.getColor("TextField.inactiveBackground").getRGB());


private static final boolean kDefaultAutoSelectWhenFocusGained = false;
  
  private static final String kTextFieldContentsStateKey = "WilyTextField_Contents";

  protected WilyTextField(){
    Assertion.unimplemented("Must at least specify GenericServices");    
  }

  public WilyTextField(IGenericServices genericServices){
    // Unfortunate side-effects of Java's lack of parameter optionality
    initialize(genericServices, null, null, kDefaultAutoSelectWhenFocusGained);
  }
  
  public WilyTextField(IGenericServices genericServices, Document doc, String text, int columns){
    super(columns);
    initialize(genericServices, doc, text, kDefaultAutoSelectWhenFocusGained);
  }

  public WilyTextField(IGenericServices genericServices, int columns){
    super(columns);
    // Unfortunate side-effects of Java's lack of parameter optionality
    initialize(genericServices, null, null, kDefaultAutoSelectWhenFocusGained);
  }

  public WilyTextField(IGenericServices genericServices, String text){
    super();
    initialize(genericServices, null, text, kDefaultAutoSelectWhenFocusGained);
  }

  public WilyTextField(IGenericServices genericServices, String text, int columns){
    super(columns);
    // Unfortunate side-effects of Java's lack of parameter optionality
    initialize(genericServices, null, text, kDefaultAutoSelectWhenFocusGained);
  }
  
  protected IGenericServices getGenericServices(){
    return fGenericServices;
  }
  
  protected IModuleFeedbackChannel getModuleFeedback(){
    return getGenericServices().IGenericServices_getModuleFeedback();
  }
  
  protected IStringLocalizer getStringLocalizer(){
    return getGenericServices().IGenericServices_getStringLocalizer();
  }
  
  protected ExtendedActionMonitor getActionMonitor(){
    return getGenericServices().IGenericServices_getExtendedActionMonitor();
  }
  
  protected TextEditActionBroker getTextEditActionBroker(){
    return getGenericServices().IGenericServices_getTextEditActionBroker();
  }
  
  protected String getContentsStateKey() {
    return kTextFieldContentsStateKey;
  }

  /**
   * This makes the field scroll the contents left/right as the 
   * user changes the location of the caret
   */  
  public void scrollRectToVisible(Rectangle r) {
    Insets i = getInsets();
    BoundedRangeModel vis = getHorizontalVisibility();
    
    // Converts r.x from view coordinates to a position in the whole text, then moves the visible
    // range just enough to show that position.
    int x = r.x + vis.getValue() - i.left;
    
  if (x < vis.getValue())
    vis.setValue(x);
  else if (x > vis.getValue() + vis.getExtent())
                vis.setValue(x - vis.getExtent());
  }
  
    /**
     * Simplify the handling of the enabled/disabled display rules for a 
     * text field.
     */
public void setEnabled(boolean isEnabled) {
    super.setEnabled(isEnabled);
    setBackground((isEnabled) ? 
      fEditableColor : 
      fReadonlyColor );    
  }

/**
 * Does all of the work of the constructors, which pass in various combinations of arguments. 
 * This routine should be executed exactly once and only once via the JVM constructor
 * mechanism; calling it more than once and/or calling it manually will leave the object in
 * an unknown state.
 */
private void initialize (IGenericServices genericServices, Document initialDoc, String initialText,
                          boolean autoSelectWhenFocusGained)
{
  // must do this first before calling getGenericServices() methods
  fGenericServices = genericServices;  
  // The services have to be stored before getTextEditActionBroker can be used a few lines below.
  fAutoSelectWhenFocusGained = autoSelectWhenFocusGained;
  
  // register a focus listener that forwards to noticeFocusGained/noticeFocusLost
  addFocusListener(new WilyTextFieldFocusListener());
  getTextEditActionBroker().monitorTextComponent(this);
  
  // The document is set first, so that an initial text goes into it.
  if (initialDoc != null)
    setDocument(initialDoc);
  if (initialText != null)
    setText(initialText);
}

public void setAutoSelectWhenFocusGained(boolean autoSelect){
   fAutoSelectWhenFocusGained = autoSelect;
}

/**
 * Stops monitoring the field while the text changes, then moves the
 * caret and the scrolling window back to the beginning of the text.
 */
public void setText (String t) {
  // Monitoring is turned off during the replacement so that setting the text from code isn't seen
  // as a user edit. An exception in super.setText would leave the field unmonitored.
  getTextEditActionBroker().unmonitorTextComponent(this);
  super.setText(t);
  getTextEditActionBroker().monitorTextComponent(this);
  setCaretPosition(0);
  // Invoking the super.setText() returns scrollable front to its original
  // scrolling window, so let's scroll it back to beginning for usability.
  scrollToBeginningOfText();
}

private void scrollToBeginningOfText() {
  // force the scrolling window back to the beginning of the control
  try {
    Rectangle tempRectangle = modelToView(0);
    
    if (tempRectangle != null)
      scrollRectToVisible(tempRectangle);
  }
  catch (BadLocationException ex) {
    // Hope this never happens!
  }

}

protected void noticeFocusGained(){
  if(autoSelectWhenFocusGained()){
    selectAll();
  }
}

protected void noticeFocusLost(){  
}

public void selectAll(){
  super.selectAll();
  // selectAll would otherwise leave the view scrolled to the end of the text.
  scrollToBeginningOfText();
}

/**
 * Called to notify the WilyTextField that it will be torn down.
 */
public void tearDown() {
  // Must be called when the field is discarded, or the broker keeps monitoring the field.
  getTextEditActionBroker().unmonitorTextComponent(this);
}

public boolean autoSelectWhenFocusGained(){
  return fAutoSelectWhenFocusGained;
}

/**
 * Subclasses redefine this method to return objects in their
 * natural peers/types.  Eg, WilyTimeTextField returns a Number
 * or Long, WilyLongTextField returns same, etc.
 */
public Object getObjectValue() {
  return getText();
  }

/**
 * Throws ClassCastException unless a numeric subclass redefines it.
 */
public Number getNumberValue() {
  throw new ClassCastException();
  }
  
/**
 * Subclasses redefine this method to take objects in their
 * natural peers/types.  Eg, WilyTimeTextField accepts a Number
 * WilyLongTextField accepts a Long, etc.
 */
public void setObjectValue(Object v) {
  // Throws NullPointerException on null.
  setText(v.toString());
  }

public void IStateSaver_saveState(Map stateContainer, String keyPrefix) {
  stateContainer.put(keyPrefix + getContentsStateKey(),
                     getText());
  return;
}

public void IStateSaver_restoreState(Map stateContainer, String keyPrefix) {
  // A missing key gives null, which clears the field.
  setText((String)stateContainer.get(keyPrefix + getContentsStateKey()));
  return;
}

/**
 * Override this method to provide additional validation.  These tests
 * are defined:
 * - No contents: string is "" or null.
 */
public void IValidatable_validate() throws ValidationException {
  // No constraints means the empty-contents rule doesn't apply, so this form of the check never
  // fails here.
  IValidatable_validate(kValidationNoConstraints);
}

/**
 * Override this method to provide additional validation.  These tests
 * are defined:
 * - No contents: string is "" or null.
 */
public void IValidatable_validate(int validationConstraints) throws ValidationException {
  if(ValidationUtilities.validationRequiresContents(validationConstraints) &&
     StringUtils.isEmpty(getText())){
    throw new ValidationNoContentsException();
  }
}

private class WilyTextFieldFocusListener implements FocusListener
{
  public void focusGained(FocusEvent amFocusEvent){
    noticeFocusGained();
  }
  
  public void focusLost(FocusEvent amFocusEvent){
    noticeFocusLost();
  }
  
}


}
