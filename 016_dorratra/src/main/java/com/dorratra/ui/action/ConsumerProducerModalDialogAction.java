/*
 * Builds a fresh modal dialog through an IObjectFactory on each trigger, gives it the stored
 * consumable when the action is a consumer, shows it, and keeps the dialog's production if the
 * user accepted. The consumer and producer roles are either passed to the second constructor or
 * copied from a probe dialog built once by the first. Any exception from instantiating, filling or
 * showing the dialog is handed to throwExtendedActionExceptionFromGenericException. setConsumable
 * must be called before triggering for the dialog to receive its input.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.swing.AValidatableConsumerProducerModalDialog;
import com.dorratra.util.IObjectFactory;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

public class ConsumerProducerModalDialogAction extends AOneWayExtendedAction {

    private static final long serialVersionUID = -5142704246948922510L;

    private IStringLocalizer fLocalizer;
    private IObjectFactory fDialogInstantiator;
    /**
     * Stored by IExtendedAction_setConsumable and passed to each new dialog only when the action
     * is a consumer.
     */
    private Object fDialogConsumable;
    /**
     * Holds the last accepted dialog's production; a cancelled trigger leaves the earlier value in
     * place.
     */
    private Object fDialogProduction;


    public ConsumerProducerModalDialogAction(IStringLocalizer localizer,
            IObjectFactory dialogInstantiator) throws ExtendedActionException {
        super("ConsumerProducerModalDialogAction");
        // The probe dialog is created only to read its two role flags and is never shown or kept.
        boolean dialogIsConsumer;
        boolean dialogIsProducer;
        try {
            AValidatableConsumerProducerModalDialog dialog = (AValidatableConsumerProducerModalDialog)
                    dialogInstantiator.instantiate();
            dialogIsConsumer = dialog.isConsumer();
            dialogIsProducer = dialog.isProducer();
            initialize(localizer, dialogInstantiator, dialogIsConsumer, dialogIsProducer);
        } catch (Exception e) {
            // If instantiate or the cast fails, initialize has not yet run, so getStringLocalizer
            // returns null here.
            throwExtendedActionExceptionFromGenericException(getStringLocalizer(), e);
        }
    }

    public ConsumerProducerModalDialogAction(IStringLocalizer localizer,
            IObjectFactory dialogInstantiator,
            boolean dialogIsConsumer, boolean dialogIsProducer) {
        super("ConsumerProducerModalDialogAction");
        initialize(localizer, dialogInstantiator, dialogIsConsumer, dialogIsProducer);
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent)
            throws ExtendedActionException {
        putUpDialog();
    }

    @Override
    public void IExtendedAction_setConsumable(Object consumable) {
        fDialogConsumable = consumable;
    }

    @Override
    public Object IExtendedAction_getProduct() {
        return fDialogProduction;
    }

    private void initialize(IStringLocalizer localizer,
            IObjectFactory dialogInstantiator, boolean dialogIsConsumer,
            boolean dialogIsProducer) {
        setIsConsumer(dialogIsConsumer);
        setIsProducer(dialogIsProducer);
        fLocalizer = localizer;
        fDialogInstantiator = dialogInstantiator;
    }

    private IStringLocalizer getStringLocalizer() {
        return fLocalizer;
    }

    /**
     * Each call builds a new instance, so no dialog state carries over from one trigger to the
     * next.
     */
    private AValidatableConsumerProducerModalDialog getDialog()
            throws NoSuchMethodException,
                    InvocationTargetException,
                    IllegalAccessException,
                    InstantiationException {
        return (AValidatableConsumerProducerModalDialog)
                fDialogInstantiator.instantiate();
    }

    private void putUpDialog() throws ExtendedActionException {
        try {
            AValidatableConsumerProducerModalDialog dialog = getDialog();
            if (IExtendedAction_isConsumer()) {
                dialog.setConsumable(fDialogConsumable);
            }
            dialog.packAndShow();
            // The accepted state is read only after packAndShow returns, and the production is
            // fetched only when the user accepted.
            boolean cancelled = ! dialog.accepted();
            setCancelled(cancelled);
            if (! cancelled) {
                fDialogProduction = dialog.getProduction();
            }
        } catch (Exception e) {
            throwExtendedActionExceptionFromGenericException(getStringLocalizer(), e);
        }
    }

}
