/*
 * Shows a yes/no/cancel dialog when triggered and marks the action cancelled unless the user picks
 * the yes option. The shorter constructors fill in defaults and end at the nine-argument one:
 * WilyJDialog.kDefaultPositioning for placement, null icon, options and initial value, and
 * JOptionPane.QUESTION_MESSAGE as the message type. initialize then stores every value in a field.
 * promptUserForConfirmation picks the dialog kind, and promptAndCancelIfNecessary turns its answer
 * into the cancelled flag, so subclasses can reuse it from their own doTriggerAction.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.swing.WilyJDialog;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class ConfirmationAction extends AOneWayExtendedAction {

    private static final long serialVersionUID = 6187100576965128053L;

    private IGenericServices fGenericServices;
    private Component fParentComponent;
    private String fLocalizedPrompt;
    private String fLocalizedTitle;
    private int fMessageType;
    private Icon fIcon;
    private String[] fOptions;
    private String fInitialValue;
    private int fPositioningFlags;

    public ConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle, int messageType, Icon icon,
            String[] options, String initialValue, int positioningFlags) {
        // The localized title also serves as the action's name passed to the superclass.
        super(localizedTitle);
        initialize(genericServices, parentComponent, localizedPrompt, localizedTitle,
                messageType, icon, options, initialValue, positioningFlags);
    }

    public ConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle, int messageType, Icon icon,
            String[] options, String initialValue) {
        this(genericServices, parentComponent, localizedPrompt, localizedTitle,
                messageType, icon, options, initialValue,
                WilyJDialog.kDefaultPositioning);
    }

    public ConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle, int messageType) {
        // Passing null options and a null initial value makes promptUserForConfirmation fall back
        // to the plain confirm dialog.
        this(genericServices, parentComponent, localizedPrompt, localizedTitle,
                messageType, null, null, null);
    }

    public ConfirmationAction(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle) {
        this(genericServices, parentComponent, localizedPrompt, localizedTitle,
                JOptionPane.QUESTION_MESSAGE);
    }

    private void initialize(IGenericServices genericServices,
            Component parentComponent, String localizedPrompt,
            String localizedTitle, int messageType, Icon icon,
            String[] options, String initialValue, int positioningFlags) {
        fGenericServices = genericServices;
        fParentComponent = parentComponent;
        fLocalizedPrompt = localizedPrompt;
        fLocalizedTitle = localizedTitle;
        fMessageType = messageType;
        fIcon = icon;
        fOptions = options;
        fInitialValue = initialValue;
        fPositioningFlags = positioningFlags;
    }

    private IGenericServices getGenericServices() {
        return fGenericServices;
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent)
            throws ExtendedActionException {
        promptAndCancelIfNecessary();
    }

    /**
     * Any answer other than YES_OPTION sets cancelled to true, and a yes sets it back to false,
     * which clears a cancellation left by an earlier trigger.
     */
    protected void promptAndCancelIfNecessary() {
        setCancelled(!promptUserForConfirmation());
    }

    protected boolean promptUserForConfirmation() {
        SwingAssertion.assertSwingSafe();
        int option;
        // Custom buttons are used only when both fOptions and fInitialValue are non-null; options
        // given without an initial value are ignored and the standard buttons appear.
        if (fOptions != null && fInitialValue != null) {
            option = WilyJDialog.showOptionDialog(getGenericServices(),
                    fParentComponent, fLocalizedPrompt, fLocalizedTitle,
                    JOptionPane.YES_NO_CANCEL_OPTION, fMessageType, fIcon, fOptions,
                    fInitialValue, fPositioningFlags);
        } else {
            option = WilyJDialog.showConfirmDialog(getGenericServices(),
                    fParentComponent, fLocalizedPrompt, fLocalizedTitle,
                    JOptionPane.YES_NO_CANCEL_OPTION, fMessageType, fPositioningFlags);
        }
        // The first ("yes") option was chosen.
        if (option == JOptionPane.YES_OPTION) return true;
        // Reached for NO_OPTION, CANCEL_OPTION and any other value the dialog returns.
        return false;
    }
}
