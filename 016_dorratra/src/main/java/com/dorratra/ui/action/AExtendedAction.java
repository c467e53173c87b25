package com.dorratra.ui.action;

import com.dorratra.properties.KCoreErrorMessagesKeys;
import com.dorratra.util.exception.AChainingException;
import com.dorratra.util.feedback.ApplicationFeedback;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.ILocalizableException;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.SimpleLocalizableMessage;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 *
 * 
 * AExtendedAction is an abstract class that provides
 * implementations of the IExtendedAction interface, including
 * undo and redo methods.  Implementations of IExtendedAction
 * subinterfaces should subclass AExtendedAction.
 *
 */
public abstract class AExtendedAction<C,P> extends    AbstractAction
									       implements IExtendedAction<C,P>,
													  KCoreErrorMessagesKeys 
{
    /** type of the action */
    private int fActionType;

    /**
     * flag set to true if this action (or it's wrapped delegate action
     * as the case may be) has been triggered.
     */
    private boolean fTriggered;

    /**
     * flag set to true if this action has been undone.  Note that the undone
     * flag should not be set for irreversible actions.
     */
    private boolean fUndone;

    /**
     * flag set to true if this action was cancelled the last time it was
     * triggered.
     */
    private boolean fCancelled;

    /**
     * flag set to true if this action is a producing action.
     */
    private boolean fIsProducer;

    /**
     * flag set to true if this action is a consuming action.
     */
    private boolean fIsConsumer;

    /** flag set to true when this action receives a tearDown() call.  */
    private volatile boolean fTearDownCalled;
    
    /**
     * Optional flag set if a call to this action's triggerAction must happen on the Swing thread.
     * 
     */
    private boolean fIsSwingThreadRequired = true;

    /**
     * empty constructor
     *
     * @param actionType int the type of action for this concrete action.
     */
    public AExtendedAction(int actionType) {
        super();
        this.init(actionType);
    }

    /**
     * Constructor
     *
     * @param name String the name for this concrete action.
     * @param actionType int the type of action for this concrete action.
     */
    public AExtendedAction(String name, int actionType) {
        super(name);
        this.init(actionType);
    }

    /**
     * Constructor
     *
     * @param name String the name for this concrete action.
     * @param icon Icon the small icon for this concrete action.
     * @param actionType int the type of action for this concrete action.
     */
    public AExtendedAction(String name, Icon icon, int actionType) {
        super(name, icon);
        this.init(actionType);
    }

    /**
     * set up the default values for this action.
     *
     * @param actionType int the type of action for this concrete action.
     */
    private void init(int actionType) {
        setActionType(actionType);
        setTriggered(false);
        setUndone(false);
        setCancelled(false);
        setIsProducer(false);
        setIsConsumer(false);
        setTearDownCalled(false);
        // store a placeholder value in the action's value table
        super.putValue("dummy", "dummy");
    }

    /**
     * This method is needed to support the AbstractAction interface.
     * Classes that subclass AExtendedAction should modify the doTriggerAction
     * method, and not this method.
     *
     * @param actionEvent ActionEvent event that triggers the action.
     * @see AbstractAction
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        // Unlike IExtendedAction_triggerAction, this path does not check for teardown; it does
        // clear the cancelled flag before each trigger.
        checkCanTrigger();
        setCancelled(false);

        try {
            doTriggerAction(actionEvent);
        } catch (ExtendedActionException ae) {
        	Throwable  cause = null;
    		// Walks the cause chain only through AChainingException links and stops at the first
    		// other type, which decides whether the error is reported.
    		for (cause = ae; cause != null && cause instanceof AChainingException; cause = (( AChainingException ) cause).getCause() ){};
        
           	// errors whose root cause is a validation exception are not reported here
    		if ( !(cause instanceof ValidationException)) {
    			IModuleFeedbackChannel feedback = new ApplicationFeedback("Introscope", Module.kAction.getName(), false);
    			feedback.error("Unexpected error executing extended action: " + ae);
    			feedback.verbose(ae);
    		}
        }

        // Runs even when doTriggerAction threw, so an action that failed without being cancelled
        // is still marked as triggered.
        setTriggeredIfNotCancelledOrTornDown();
    }

    /**
     * @see IExtendedAction#triggerAction
     */
	public final void IExtendedAction_triggerAction(ActionEvent actionEvent)
    	throws	ExtendedActionException
    {
        checkTearDownNotCalled();
        checkCanTrigger();
        // Cleared before each trigger so a cancel from an earlier run does not hide this one;
        // doTriggerAction may set it again.
        setCancelled(false);
        doTriggerAction(actionEvent);
        setTriggeredIfNotCancelledOrTornDown();
    }

    /**
     * @see IExtendedAction#undoAction
     */
	public final void IExtendedAction_undoAction()
        throws ExtendedActionException
    {   
		checkTearDownNotCalled();
    	checkCanUndo();
        doUndoAction();
        // Only reached if doUndoAction did not throw, so a failed undo leaves the undone flag
        // unchanged.
        setUndone(true);
    }

    /**
     * @see IExtendedAction#redoAction
     */
	public final void IExtendedAction_redoAction()
        throws ExtendedActionException
    {
        checkTearDownNotCalled();
    	checkCanRedo();
        doRedoAction();
    }

    /**
     * This method should be implemented to perform the appropriate
     * action this IExtendedAction represents.  This method does not
     * update the triggered history of this action and should only
     * be called through the IExtendedAction interface triggerAction
     * method.
     *
     * @param actionEvent ActionEvent (probably not used) contextual information.
     */
    protected abstract void doTriggerAction(ActionEvent actionEvent)
        throws ExtendedActionException;

    /**
     * undo with this action.  Implementation specific
     * details should implement this method.
     */
    protected abstract void doUndoAction()
        throws ExtendedActionException;

    /**
     * redo with this action.  Implementation specific
     * details should implement this method.  This method
     * should be called when an IExtendedAction thats
     * been undone should be redone.
     */
    protected abstract void doRedoAction()
        throws ExtendedActionException;

   /**
    * @see IExtendedAction#getActionType
    */
    public int IExtendedAction_getActionType() {
        checkTearDownNotCalled();
        return fActionType;
    }

	public boolean IExtendedAction_wasCancelled() {
        checkTearDownNotCalled();
        return fCancelled;
    }

    /**
     * @see IExtendedAction#getName
     */
    public String IExtendedAction_getName() {
        checkTearDownNotCalled();
        return (String) getValue(Action.NAME);
    }

    /**
     * @see IExtendedAction#setName
     */
    public void IExtendedAction_setName(String name) {
        checkTearDownNotCalled();
        putValue(Action.NAME, name);
    }

    /**
     * @see IExtendedAction#getIcon
     */
    public Icon IExtendedAction_getIcon() {
        checkTearDownNotCalled();
        return (Icon) getValue(Action.SMALL_ICON);
    }

    /**
     * @see IExtendedAction#setIcon
     */
    public void IExtendedAction_setIcon(Icon icon) {
        checkTearDownNotCalled();
        putValue(Action.SMALL_ICON, icon);
    }

    /**
     * @see IExtendedAction#isProducer
     */
    public boolean IExtendedAction_isProducer() {
        checkTearDownNotCalled();
        return fIsProducer;
    }

    /**
     * @see IExtendedAction#getProduct
     */
    public P IExtendedAction_getProduct()
    	throws ExtendedActionException
    {
    	// Producing actions must override this; the base class asserts and returns null.
    	Assertion.unimplemented("IExtendedAction_getProduct not implemented for this action");
    	return null;
    }

    /**
     * @see IExtendedAction#isConsumer
     */
    public boolean IExtendedAction_isConsumer() {
        checkTearDownNotCalled();
        return fIsConsumer;
    }

    /**
     * @see IExtendedAction#setConsumable
     */
    public void IExtendedAction_setConsumable(C consumable)
    	throws ExtendedActionException
    {
    	Assertion.unimplemented("IExtendedAction_setConsumable not implemented for this action");
    }

    /**
     * @see IExtendedAction#tearDown
     */
    public final void IExtendedAction_tearDown() {
        // Idempotent: doTearDown runs at most once, and the flag is set only after it returns
        // normally.
        if (!tearDownCalled()) {
            doTearDown();
            setTearDownCalled(true);
        }
    }

    /**
     * A subclass that holds references to objects that need to be torn
     * down see this as an opportunity to set those references to null.
     */
    protected void doTearDown() {}

    /**
     * @see AbstractAction#clone
     */
    public Object clone() throws CloneNotSupportedException {

        AExtendedAction clonedExtendedAction = ( AExtendedAction )super.clone();
        clonedExtendedAction.setActionType(IExtendedAction_getActionType());
        clonedExtendedAction.setTriggered(wasTriggered());
        clonedExtendedAction.setUndone(wasUndone());
        clonedExtendedAction.setCancelled(IExtendedAction_wasCancelled());
        clonedExtendedAction.setTearDownCalled(tearDownCalled());
        // The clone would otherwise share the original's property listeners; clearing
        // changeSupport gives it its own list.
        clonedExtendedAction.changeSupport  = null;

        return clonedExtendedAction;
    }

    /**
     * Takes a generic Exception and converts it to an ExtendedActionException
     * and subsequently throws that exception.
     *
     * If the passed exception implements ILocalizableException, then
     * the ILocalizableMessage is pulled from that exception so that
     * it can be reused when displayed to the user.
     *
     * @throws ExtendedActionException
     */
    public void throwExtendedActionExceptionFromGenericException(IStringLocalizer stringLocalizer,
                                                                 Exception exception)
        throws ExtendedActionException
    {
        throw getExtendedActionExceptionFromGenericException(stringLocalizer, exception);
    }

    /**
     * Takes a generic Exception and converts it to an ExtendedActionException
     * and returns that exception.
     *
     * If the passed exception implements ILocalizableException, then 
     * the ILocalizableMessage is pulled from that exception so that
     * it can be reused when displayed to the user.
     *
     * @return ExtendedActionException
     */ 
    public ExtendedActionException getExtendedActionExceptionFromGenericException(IStringLocalizer stringLocalizer,
                                                                                  Exception exception) 
    {
        // Rejected so an ExtendedActionException is never wrapped inside another one.
        if (exception instanceof ExtendedActionException) {
            throw new IllegalArgumentException(
                          "passed an ExtendedActionException to throwExtendedActionExceptionFromGenericException");
        }
        
        if (exception instanceof ILocalizableException) {
            ILocalizableException localizableException = (ILocalizableException)exception;
            ILocalizableMessage localizableMessage 
                = localizableException.ILocalizableException_getLocalizableMessage();
            
            // A localizable exception with a null message falls through to the generic
            // "Unknown_Error" message.
            if (localizableMessage != null) {            
                return new ExtendedActionException(this,
                                                   exception,
                                                   exception.getMessage(),
                                                   localizableMessage);
            }
        }
        
        return new ExtendedActionException(this,
                                           exception,
                                           exception.getMessage(),
                                           new SimpleLocalizableMessage(
                                                   "Unknown_Error"));
    }
     
    
    /**
     * sets the action type for this concrete class.  Fire
     * an appropriate PropertyChangeEvent if the value
     * actually changes.
     *
     * @param actionType int the type of action for this concrete action.
     */
    protected void setActionType( int actionType ) {
        //fire the property change only on an actual change.
        if( fActionType != actionType ) {
            // Guarded by the inequality check, so a call during init with the same value fires no
            // event.
            int oldValue = fActionType;
            fActionType = actionType;

            firePropertyChange("ActionType",
                                new Integer(oldValue),
                                new Integer(fActionType) );
        }
    }

    public boolean isSwingThreadRequired() {
        return fIsSwingThreadRequired;
    }

    protected void setSwingThreadRequired( boolean isSwingThreadRequired ) {
        fIsSwingThreadRequired = isSwingThreadRequired;
    }

    /**
     * sets the producer flag for this concrete action.  Fire
     * an appropriate PropertyChangeEvent if the value
     * actually changes.
     *
     * @param isProducer boolean value of producer flag.
     */
    protected void setIsProducer(boolean isProducer) {
        //fire the property change only on an actual change.
        if( fIsProducer != isProducer ) {
            boolean oldValue = fIsProducer;
            fIsProducer = isProducer;

            firePropertyChange("Producer",
                                new Boolean(oldValue),
                                new Boolean(fIsProducer) );

        }
    }

    /**
     * sets the consumer flag for this concrete action.  Fire
     * an appropriate PropertyChangeEvent if the value
     * actually changes.
     *
     * @param isConsumer boolean value of consumer flag.
     */
    protected void setIsConsumer(boolean isConsumer) {
         //fire the property change only on an actual change.
        if( fIsConsumer != isConsumer ) {
            boolean oldValue = fIsConsumer;
            fIsConsumer = isConsumer;

            firePropertyChange("Consumer",
                                new Boolean(oldValue),
                                new Boolean(fIsConsumer) );
        }
    }

    /**
     * sets the cancelled flag for this concrete action.
     * Note:  No property change is fired for the cancel flag.
     *
     * @param cancelled boolean new value for cancelled.
     */
    protected void setCancelled(boolean cancelled) {
        fCancelled = cancelled;
    }

    /**
     * sets the triggered flag.  This service is only
     * intended to be used by implementing classes to
     * override the default behavior of this class.
     *
     * @param triggered boolean new value for triggered
     * @return boolean value of triggered
     */
    protected boolean setTriggered(boolean triggered) {
        fTriggered = triggered;
        return triggered;
    }

    /**
     * only update the triggered history (and return true for hasBeenTriggered)
     * if the action was not cancelled or torn down.
     */
    protected void setTriggeredIfNotCancelledOrTornDown() {
        if (tearDownCalled()) {
            return;
        }

        // A cancelled trigger also clears an earlier triggered state.
        fTriggered = !IExtendedAction_wasCancelled();
    }

    /**
     * sets the undone flag.
     *
     * @param undone boolean new value for undone.
     */
    protected void setUndone(boolean undone) {
        fUndone = undone;
    }

    /**
     * sets the tearDownCalled flag for this concrete action.
     *
     * @param called boolean is tearDown called
     */
    private void setTearDownCalled(boolean called) {
        fTearDownCalled = called;
    }

    /**
     * returns the value of the undone flag.
     *
     * @return boolean value of the undone flag
     */
    private boolean wasUndone() {
        return fUndone;
    }

    /**
     * Return the value of the triggered flag.
     *
     * @return boolean value of the triggered flag.
     */
    protected boolean wasTriggered()
    {
        return fTriggered;
    }

    /**
     * check if this action has been torn down.
     *
     */
    private boolean tearDownCalled()
    {
        return fTearDownCalled;
    }


    /**
     * check if it is ok to perform and operation on this action.
     */
    protected void checkCanTrigger() {
    }

    /**
     * check if it is ok to perform and undo operation on this action.
     */
    protected void checkCanUndo() {
        Assertion.wilyAssert(!IExtendedAction_wasCancelled(), "checkCanUndo(): action not canceled.");
        Assertion.wilyAssert(fActionType == kTwoWayExtendedAction || fActionType == kUndoableEditExtendedAction, "checkCanUndo(): wrong type. ");
		Assertion.wilyAssert(wasTriggered(), "checkCanUndo(): action not triggered. ");
    }

    /**
     * check if it is ok to perform a redo operation on this action.
     */
    protected void checkCanRedo() {
        Assertion.wilyAssert(wasUndone());
    }

    /**
     * sanity check that this extended action has not been torn down.
     *
     */
    protected void checkTearDownNotCalled() {
        // Uses the Java assert statement, so it only checks when assertions are enabled with -ea.
        assert( !tearDownCalled() );
    }

    /**
     * @param type
     * @return type name.
     */
    private String getTypeNameFromType( int type ) {
        String result = "";
        switch( type ) {
            case kOneWayExtendedAction:
                    result = "One Way";
                    break;
            case kTwoWayExtendedAction:
                    result = "Two Way";
                    break;
            case kDestructiveExtendedAction:
                    result = "Destructive";
                    break;
            case kUndoableEditExtendedAction:
                    result = "Undoable Edit";
                    break;
            default:
                    result += "unrecognized type!";
        }

        return result;
    }


    public String toString() {
        return " name: " + (String) getValue(Action.NAME) +
               " type: " + getTypeNameFromType( fActionType ) +
               " triggered: " + (fTriggered ? "yes" : "no") +
               " undone: " + (fUndone ? "yes" : "no" ) +
               " cancelled: " + (fCancelled ? "yes" : "no") +
               " producer: " + (fIsProducer ? "yes" : "no") +
               " consumer: " + (fIsConsumer ? "yes" : "no" ) +
               " torn down: " + (fTearDownCalled ? "yes" : "no") +
               " identity: " + System.identityHashCode( this );
    }
}
