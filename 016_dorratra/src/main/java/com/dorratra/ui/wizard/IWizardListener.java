package com.dorratra.ui.wizard;

import javax.swing.JButton;

/**
 * Classes interested in being notified of events from a wizard
 * must implement this interface.
 */

public interface IWizardListener
{
    /**
     * Method called when the user cancels the wizard.
     * @param wizard the wizard being cancelled.
     */
    public void IWizardListener_wizardCancelled(AWizard wizard);

    /**
     * Method called when the user clicks the finish button.
     * @param wizard the wizard being finished.
     */
    public void IWizardListener_wizardFinished(AWizard wizard);

    /**
     * Method called when the default button is set by the wizard.
     * 
     * @param wizard
     *            the wizard that sent this indication.
     * @param button
     *            the button that has been made the default button.
     */
    public void IWizardListener_setDefaultButton(AWizard wizard, JButton button);
}
