/*
 * A one-way action whose trigger builds a new dialog through the supplied factory and shows it
 * with packAndShow; nothing is kept for undo and the action produces nothing. When the action is
 * created as a consumer, the value last given to IExtendedAction_setConsumable is passed to the
 * dialog before it is shown. Any exception from creating or showing the dialog is converted into
 * an ExtendedActionException using the supplied localizer.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.swing.AValidatableProducingModalDialog;
import com.dorratra.util.IObjectFactory;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

public class NonModalDialogAction extends AOneWayExtendedAction {
	public NonModalDialogAction(IStringLocalizer local, IObjectFactory dialogInstatiator) {
		this(local, dialogInstatiator, false);
	}

	public NonModalDialogAction(IStringLocalizer local, IObjectFactory dialogInstatiator, boolean dialogIsConsumer) {
		super("NonModalDialogAction");
		setIsConsumer(dialogIsConsumer);
                setIsProducer(false);
		fLocalizer = local;
		fDialogInstantiator = dialogInstatiator;
	}
	
	private IStringLocalizer getStringLocalizer() {
		return fLocalizer;
	}
	
	public void doTriggerAction(ActionEvent actionEvent) throws ExtendedActionException {
		putUpDialog();
	}
	
    public void IExtendedAction_setConsumable(Object consumableToSet) {
        fDialogConsumable = consumableToSet;
    }
    
	private AValidatableProducingModalDialog getDialog() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
            // A new dialog is built on each trigger; the factory result must be an
            // AValidatableProducingModalDialog, or the cast throws and putUpDialog converts the
            // exception.
            return (AValidatableProducingModalDialog) fDialogInstantiator.instantiate();
	}
	
	private void putUpDialog() throws ExtendedActionException {
		try {
			AValidatableProducingModalDialog dialog = getDialog();
			if (IExtendedAction_isConsumer()) {
				dialog.setConsumable(fDialogConsumable);
			}
			dialog.packAndShow();
		} catch (Exception e) {
	    	throwExtendedActionExceptionFromGenericException(getStringLocalizer(), e);
		}
	}
        
        private IStringLocalizer fLocalizer;
        private IObjectFactory fDialogInstantiator;
        private Object fDialogConsumable;
        
        private static final long serialVersionUID = 1799257585812920552L;

}
