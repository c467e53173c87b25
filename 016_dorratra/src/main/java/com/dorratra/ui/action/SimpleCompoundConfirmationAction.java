package com.dorratra.ui.action;

import com.dorratra.ui.IGenericServices;

import java.awt.Component;

import javax.swing.Icon;

/**
 * SimpleCompoundConfirmationAction creates a CompoundExtendedAction of a
 * ConfirmationAction followed by an arbitrary IExtendedAction. It is a
 * convenience class so that the service just needs to provide one defined
 * instance variable.
 */
public class SimpleCompoundConfirmationAction extends CompoundExtendedAction {

    private static final long serialVersionUID = 5017648249672884355L;

    /**
     * Creates a compound extended action whose first action is a
     * ConfirmationAction, followed by the action to confirm
     * 
     * @param genericServices
     * @param parentComponent
     * @param localizedPrompt the "prompt" that will be presented in a generic
     *            Yes/No confirmation dialog
     * @param messageType this is a JOptionPane identifier such as
     *            {@link javax.swing.JOptionPane#WARNING_MESSAGE}
     * @param actionToConfirm the action that follows the confirmation
     */
    public SimpleCompoundConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedDialogTitle, int messageType,
            IExtendedAction actionToConfirm) {
        // The compound takes the confirmed action's name, so a null actionToConfirm fails here
        // before any confirmation is built.
        super(actionToConfirm.IExtendedAction_getName());
        // Order matters: the confirmation is added first so it runs before actionToConfirm.
        addExtendedAction(new ConfirmationAction(genericServices,
                parentComponent, localizedPrompt, localizedDialogTitle,
                messageType));
        // The confirmed action is always added second; the confirmation is the only action placed
        // in front of it.
        addExtendedAction(actionToConfirm);
    }

    /**
     * creates a SimpleCompoundConfirmationAction with the confirmation's
     * default message type
     * 
     * @see com.dorratra.ui.action.SimpleCompoundConfirmationAction#SimpleCompoundConfirmationAction(IGenericServices,
     *      Component, String, String, int, IExtendedAction)
     * @param genericServices
     * @param parentComponent
     * @param localizedPrompt
     * @param localizedDialogTitle
     * @param actionToConfirm
     */
    public SimpleCompoundConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedDialogTitle, IExtendedAction actionToConfirm) {
        // Same two-step compound as above, but the message type is left to the
        // ConfirmationAction's own default.
        super(actionToConfirm.IExtendedAction_getName());
        addExtendedAction(new ConfirmationAction(genericServices,
                parentComponent, localizedPrompt, localizedDialogTitle));
        addExtendedAction(actionToConfirm);
    }

    /**
     * Creates a compound extended action whose first action is a
     * ConfirmationAction, followed by the action to confirm
     * 
     * @param genericServices
     * @param parentComponent
     * @param localizedPrompt the "prompt" that will be presented in a generic
     *            Yes/No confirmation dialog
     * @param messageType this is a JOptionPane identifier such as
     *            {@link javax.swing.JOptionPane#WARNING_MESSAGE}
     * @param actionToConfirm the action that follows the confirmation
     */
    public SimpleCompoundConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedDialogTitle, int messageType, Icon icon,
            String[] options, String initialValue,
            IExtendedAction actionToConfirm) {
        super(actionToConfirm.IExtendedAction_getName());
        // The icon, option labels and initial selection are handed unchanged to the
        // ConfirmationAction.
        addExtendedAction(new ConfirmationAction(genericServices,
                parentComponent, localizedPrompt, localizedDialogTitle,
                messageType, icon, options, initialValue));
        addExtendedAction(actionToConfirm);
    }

    /**
     * Creates a compound extended action whose first action is a
     * ConfirmationAction, followed by the action to confirm
     * 
     * @param genericServices
     * @param parentComponent
     * @param localizedPrompt the "prompt" that will be presented in a generic
     *            Yes/No confirmation dialog
     * @param messageType this is a JOptionPane identifier such as
     *            {@link javax.swing.JOptionPane#WARNING_MESSAGE}
     * @param actionToConfirm the action that follows the confirmation
     */
    public SimpleCompoundConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedDialogTitle, int messageType, Icon icon,
            String[] options, String initialValue,
            IExtendedAction actionToConfirm, int positioningFlags) {
        super(actionToConfirm.IExtendedAction_getName());
        // Same as the constructor above, with positioningFlags also handed to the
        // ConfirmationAction.
        addExtendedAction(new ConfirmationAction(genericServices,
                parentComponent, localizedPrompt, localizedDialogTitle,
                messageType, icon, options, initialValue, positioningFlags));
        addExtendedAction(actionToConfirm);
    }
}
