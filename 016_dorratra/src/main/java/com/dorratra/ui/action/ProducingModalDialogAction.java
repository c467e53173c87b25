/*
 * Shows a dialog obtained from an object factory each time the action is triggered, and keeps what
 * the dialog produced as the action's product. The action is always a producer and optionally a
 * consumer. A consumable passed in through IExtendedAction_setConsumable is handed to the dialog
 * before it is shown, so it must be set before triggering. Whether the user accepted decides the
 * cancelled flag and whether the product is replaced. Any failure while building or running the
 * dialog becomes an ExtendedActionException localized through the supplied localizer.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.swing.AValidatableProducingModalDialog;
import com.dorratra.util.IObjectFactory;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

public class ProducingModalDialogAction extends AOneWayExtendedAction {

    private static final long serialVersionUID = -4554284916847288486L;
    private IStringLocalizer fLocalizer;
    private IObjectFactory fDialogInstantiator;
    /**
     * Held until the next trigger, and passed to the dialog only when the action was built as a
     * consumer.
     */
    private Object fDialogConsumable;
    /**
     * Replaced only when a dialog is accepted, so after a cancel it still holds the earlier
     * product, or null if none was ever accepted.
     */
    private Object fDialogProduction;

    /**
     * Convenience constructor for when the dialog is not to be used as a
     * consumer (see
     * {@link com.dorratra.ui.action.IExtendedAction#IExtendedAction_isConsumer()})
     * 
     * @param local
     * @param dialogInstatiator
     */
    public ProducingModalDialogAction(IStringLocalizer local, IObjectFactory dialogInstatiator){
        this(local, dialogInstatiator, false);
    }
    
    public ProducingModalDialogAction(IStringLocalizer local, IObjectFactory dialogInstatiator, boolean dialogIsConsumer) {
        super("ProducingModalDialogAction");
        setIsConsumer(dialogIsConsumer);
        setIsProducer(true);
        fLocalizer = local;
        fDialogInstantiator = dialogInstatiator;
    }
    
    private IStringLocalizer getStringLocalizer() {
        return fLocalizer;
    }
    
    /* 
     * (non-Javadoc)
     * 
     * @see com.dorratra.ui.action.AExtendedAction#doTriggerAction(java.awt.event.ActionEvent)
     */
    public void doTriggerAction(ActionEvent actionEvent)
          throws ExtendedActionException {
      putUpDialog();
    }
    
    public void IExtendedAction_setConsumable(Object consumable) {
        fDialogConsumable = consumable;
    }

    public Object IExtendedAction_getProduct() {
        return fDialogProduction;
    }
    
    /**
     * @return the dialog
     * @throws NoSuchMethodException 
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     * @throws InvocationTargetException 
     */
    private AValidatableProducingModalDialog getDialog()
          throws NoSuchMethodException, InvocationTargetException,
          IllegalAccessException, InstantiationException {
        // The factory's result must be an AValidatableProducingModalDialog. Any other type raises
        // ClassCastException, which putUpDialog catches along with the reflection exceptions and
        // converts.
        return (AValidatableProducingModalDialog)fDialogInstantiator.instantiate();
    }

    private void putUpDialog() throws ExtendedActionException {
        try {
            AValidatableProducingModalDialog dialog = getDialog();
            if (IExtendedAction_isConsumer()) {
                dialog.setConsumable(fDialogConsumable);
            }
            dialog.packAndShow();
            // accepted() is read only after packAndShow returns, so the cancelled flag reflects
            // the user's final choice in the dialog.
            boolean cancelled = !dialog.accepted();
            setCancelled(cancelled);
            if (!cancelled) {
                fDialogProduction = dialog.getProduction();
            }
        } catch (Exception e) {
            throwExtendedActionExceptionFromGenericException(getStringLocalizer(), e);
        }
    }

}
