package com.dorratra.ui.action;

import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

/**
 *
 * 
 * AExtendedActionWrapper extends AExtendedAction by
 * wrapping another extended action, optionally of
 * the same interface type as the wrapping class.
 */
public abstract class AExtendedActionWrapper extends AExtendedAction {
    /**
     * Wraps one delegate action, copying its enabled state, type, producer and consumer flags, and
     * optionally its name and icon; the wrapper follows every property change the delegate fires.
     */
    private IExtendedAction fWrappedExtendedAction;
    private boolean fSyncNameAndIcon;

    private ExtendedActionPropertyChangePropogator fExtendedActionPropertyChangePropogator;
    private boolean fLastTriggerWasCancelled;
    
    /**
     * default constructor
     */
    protected AExtendedActionWrapper() {
        super(kOneWayExtendedAction);
        init(null);
    }

    /**
     * @param name
     */
    protected AExtendedActionWrapper(String name) {
        super(name, kOneWayExtendedAction);
        init(null);
    }

    /**
     * @param name
     * @param icon
     */
    protected AExtendedActionWrapper(String name, Icon icon) {
        super(name, icon, kOneWayExtendedAction);
        init(null);
    }

    /**
     * constructor.
     *
     * @param wrappedAction
     */
    protected AExtendedActionWrapper(IExtendedAction wrappedAction) {
        super(kOneWayExtendedAction);
        Assertion.wilyAssert(wrappedAction != null);
        init(wrappedAction);
    }

    private void init(IExtendedAction wrappedAction) {
        // Name and icon are synced only when a delegate is given at construction; otherwise the
        // wrapper keeps its own unless setSyncNameAndIcon is called.
        setSyncNameAndIcon(wrappedAction != null);
        // The propagator must exist before setWrappedExtendedAction registers it with the
        // delegate.
        fExtendedActionPropertyChangePropogator = new ExtendedActionPropertyChangePropogator();
        setWrappedExtendedAction(wrappedAction);
    }

    public void setSyncNameAndIcon( boolean syncNameAndIcon ) {
        fSyncNameAndIcon = syncNameAndIcon;
    }

    private boolean shouldSyncNameAndIcon() {
        return fSyncNameAndIcon;
    }

    /**
     * @param extendedAction    Standard extended action.
     */
    protected void setWrappedExtendedAction( IExtendedAction extendedAction ) {
        // Detaches from the old delegate first so its later property changes no longer re-sync
        // this wrapper.
        if ( fWrappedExtendedAction != null ) {
            fWrappedExtendedAction.removePropertyChangeListener( getExtendedActionPropertyChangePropogator());
        }
        this.fWrappedExtendedAction = extendedAction;
        if ( fWrappedExtendedAction != null ) {
            fWrappedExtendedAction.addPropertyChangeListener( getExtendedActionPropertyChangePropogator());
        }
        syncAppropriateProperties();
    }

    /**
     * This method is intended to be called in the wrapping class's implementation
     * of doTearDown.  The wrapping class is responsible for it's own doTearDown call.
     *
     * If the wrapped extended action is torn down here, the wrapping class is responsible for its
     * functional state after the tearDown call.
     */
    protected void tearDownWrappedExtendedAction() {
        if ( fWrappedExtendedAction != null ) {
            fWrappedExtendedAction.removePropertyChangeListener( getExtendedActionPropertyChangePropogator());
            fWrappedExtendedAction.IExtendedAction_tearDown();
        }
    }

    /**
     * @see AExtendedAction#doTearDown
     */
    public void doTearDown(){
        tearDownWrappedExtendedAction();
        super.doTearDown();
    }

    /**
     * @return IExtendedAction Standard extended action.
     */
    protected IExtendedAction getWrappedExtendedAction() {
        return fWrappedExtendedAction;
    }

    public ExtendedActionPropertyChangePropogator getExtendedActionPropertyChangePropogator() {
        return this.fExtendedActionPropertyChangePropogator;
    }

    /**
     * With no delegate, the wrapper is disabled and reset to a one way, non-producing,
     * non-consuming action.
     */
    private synchronized void syncAppropriateProperties() {
        if ( fWrappedExtendedAction != null ) {
            if ( shouldSyncNameAndIcon() ) {
                this.IExtendedAction_setName( fWrappedExtendedAction.IExtendedAction_getName() );
                this.IExtendedAction_setIcon( fWrappedExtendedAction.IExtendedAction_getIcon() );
            }
            this.setEnabled( fWrappedExtendedAction.isEnabled() );
            this.setActionType( fWrappedExtendedAction.IExtendedAction_getActionType() );
            this.setIsConsumer( fWrappedExtendedAction.IExtendedAction_isConsumer() );
            this.setIsProducer( fWrappedExtendedAction.IExtendedAction_isProducer());
        } else {
            this.setEnabled( false );
            this.setActionType( kOneWayExtendedAction );
            this.setIsConsumer( false );
            this.setIsProducer( false );
        }
    }

    /**
     * @see AExtendedAction#doTriggerAction
     */
    protected void doTriggerAction(ActionEvent actionEvent)throws ExtendedActionException {
        Assertion.wilyAssert(fWrappedExtendedAction != null, 
        		             "called doTrigger on a wrapping action that has no wrapped action. Action class=" + this.getClass().getName() );
        
        if ( fWrappedExtendedAction != null ) {
            try {
            fWrappedExtendedAction.IExtendedAction_triggerAction( actionEvent );
            // Not reached if the delegate throws, so the previous cancelled value stays.
            fLastTriggerWasCancelled = fWrappedExtendedAction.IExtendedAction_wasCancelled();
            } catch ( ExtendedActionException ae ) {
                // Cloned with this wrapper so the error refers to the wrapper.
                throw ae.clone( this );
            }
        }
    }

    /**
     * @see AExtendedAction#doUndoAction
     */
    protected void doUndoAction()throws ExtendedActionException {
        Assertion.wilyAssert(fWrappedExtendedAction != null, 
        		             "called doUndoAction on a wrapping action that has no wrapped action. Action class=" + this.getClass().getName() );
        if ( fWrappedExtendedAction != null ) {
            try {
                fWrappedExtendedAction.IExtendedAction_undoAction();
            } catch (ExtendedActionException ae) {
                throw ae.clone( this );
            }
        }
    }

    /**
     * @see AExtendedAction#doRedoAction
     */
    protected void doRedoAction()throws ExtendedActionException {
        Assertion.wilyAssert(fWrappedExtendedAction != null, 
        		             "called doRedoAction on a wrapping action that has no wrapped action. Action class=" + this.getClass().getName() );
        if ( fWrappedExtendedAction != null ) {
            try {
                fWrappedExtendedAction.IExtendedAction_redoAction();
            } catch ( ExtendedActionException ae ) {
                throw ae.clone( this );
            }
        }
    }

    /**
     * Reports the delegate's cancelled state from the last trigger, not this wrapper's own flag.
     */
    public boolean IExtendedAction_wasCancelled() {
        return fLastTriggerWasCancelled;
    }

    public Object IExtendedAction_getProduct()
    	throws ExtendedActionException
    {
    	Assertion.wilyAssert( fWrappedExtendedAction != null );
    	return fWrappedExtendedAction.IExtendedAction_getProduct();
    }

    public void IExtendedAction_setConsumable(Object consumable)
    	throws ExtendedActionException
    {
    	Assertion.wilyAssert( fWrappedExtendedAction != null );
    	fWrappedExtendedAction.IExtendedAction_setConsumable(consumable);
    }

    /**
     * @see Object#clone
     */
    public Object clone() throws CloneNotSupportedException {

        AExtendedActionWrapper newExtendedActionWrapper = (AExtendedActionWrapper)super.clone();
        newExtendedActionWrapper.fExtendedActionPropertyChangePropogator =
            newExtendedActionWrapper.new ExtendedActionPropertyChangePropogator();

        //clone the wrapped extended action (make a deep copy of it)
        if (this.fWrappedExtendedAction != null) {
            // The new wrapper's own listener is hooked to the cloned delegate, so the delegate's
            // property changes re-sync the clone.
            newExtendedActionWrapper.fWrappedExtendedAction =
                (IExtendedAction) this.fWrappedExtendedAction.clone();
            newExtendedActionWrapper.fWrappedExtendedAction.addPropertyChangeListener(
                newExtendedActionWrapper.getExtendedActionPropertyChangePropogator());
        }
        newExtendedActionWrapper.fSyncNameAndIcon = this.fSyncNameAndIcon;

        return newExtendedActionWrapper;
    }
    
    private class ExtendedActionPropertyChangePropogator implements PropertyChangeListener {
        /**
         * This method gets called when a bound property of the wrapped
         * extended action changes; it re-syncs the properties of the
         * containing AExtendedActionWrapper.
         *
         * @param evt A PropertyChangeEvent object describing the event source 
         *      and the property that has changed.
         */
        public void propertyChange( PropertyChangeEvent evt ) {
            syncAppropriateProperties();
        }    
    }
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append( super.toString());
    	sb.append( "\n    Wrapped Action=").append( this.getWrappedExtendedAction()).append( "\n");
    	return sb.toString();
    }
}
