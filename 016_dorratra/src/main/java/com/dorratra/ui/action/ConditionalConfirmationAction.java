/*
 * Asks the user for confirmation only when a Boolean condition, passed in as a consumable before
 * triggering, is true. When the condition is false, triggering does nothing and leaves the
 * cancelled flag untouched. Each of the four constructors forwards its arguments to
 * ConfirmationAction and then marks the action as a consumer and not a producer, so the condition
 * can be fed in. IExtendedAction_setConsumable has to be called before doTriggerAction for the
 * prompt to appear, because fConditionMet starts out false.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.IGenericServices;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ConditionalConfirmationAction extends ConfirmationAction {

    private static final long serialVersionUID = 7017066810682222620L;

    /**
     * Set only by IExtendedAction_setConsumable and false by default, so an action triggered
     * without a consumable never prompts.
     */
    private boolean fConditionMet;

    public ConditionalConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle, int messageType, Icon icon,
            String[] options, String initialValue, int positioningFlags) {
        super(genericServices, parentComponent, localizedPrompt, localizedTitle,
                messageType, icon, options, initialValue, positioningFlags);
        initialize();
    }
    
    public ConditionalConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle, int messageType, Icon icon,
            String[] options, String initialValue) {
        super(genericServices, parentComponent, localizedPrompt, localizedTitle,
                messageType, icon, options, initialValue);
        initialize();
    }

    public ConditionalConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle, int messageType) {
        super(genericServices, parentComponent, localizedPrompt, localizedTitle,
                messageType);
        initialize();
    }

    public ConditionalConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle) {
        super(genericServices, parentComponent, localizedPrompt, localizedTitle);
        initialize();
    }

    /**
     * Runs after the superclass constructor has stored the dialog settings, and declares that the
     * action takes a consumable and yields no product.
     */
    private void initialize() {
        setIsConsumer(true);
        setIsProducer(false);
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent)
            throws ExtendedActionException {
        if (fConditionMet) {
            promptAndCancelIfNecessary();
        }
    }

    @Override
    public void IExtendedAction_setConsumable(Object consumable) {
        // A null consumable fails the instanceof check, and if the assertion lets it pass,
        // unboxing throws NullPointerException; any other non-Boolean makes the cast throw
        // ClassCastException.
        Assertion.wilyAssert(consumable instanceof Boolean);
        fConditionMet = ((Boolean) consumable).booleanValue();
    }

}
