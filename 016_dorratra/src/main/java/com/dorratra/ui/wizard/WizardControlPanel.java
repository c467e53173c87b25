package com.dorratra.ui.wizard;

import com.dorratra.ui.WilyUIUtilities;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class represents the standard control panel that is added to the
 * wizard and allows specific operations to be performed by the user like
 * going to the next step etc.
 */

public class WizardControlPanel extends JPanel
{
    WizardControlPanel(AWizard wizard, boolean includeCancelButton, boolean includeHelpButton)
    {
        super();
        
        fWizard = wizard;

        // Previous and Next buttons always exist; Cancel and Help stay null unless requested, and
        // every later use of them checks for null first.
        fPreviousButton = new JButton(fWizard.getPreviousText());
        WilyUIUtilities.setActionForButton(fWizard.getPreviousAction(), fPreviousButton);

        fNextButton = new JButton(fWizard.getNextText());
        WilyUIUtilities.setActionForButton(fWizard.getNextAction(), fNextButton);
        
        if (includeCancelButton)
        {
            fCancelButton = new JButton(fWizard.getCancelText());
            WilyUIUtilities.setActionForButton(fWizard.getCancelAction(), fCancelButton);
        }

        if (includeHelpButton)
        {
            fHelpButton = new JButton(fWizard.getHelpText());
            WilyUIUtilities.setActionForButton(fWizard.getHelpAction(), fHelpButton);
        }

        buildUI();
    }

    private void buildUI()
    {
        setLayout(new FlowLayout(FlowLayout.CENTER));
        
        // Cancel and Help come first so Previous and Next sit together at the right-hand end of
        // the centred row.
        if (fCancelButton != null)
            add(fCancelButton);
        
        if (fHelpButton != null)
            add(fHelpButton);

        add(fPreviousButton);
        add(fNextButton);
    }

    /**
     * Set the default focus on the Next button.
     */

    public void setDefaultFocus()
    {
        fNextButton.requestFocusInWindow();
    }

    /**
     * This is called to update the controls on the wizard. The state of the wizard
     * dictates whether a specific button is enabled or not etc.
     */
    public void updateControls()
    {
        // set text on previous button
        fPreviousButton.setText(fWizard.getPreviousText());
        fPreviousButton.setMnemonic(fWizard.getPreviousMnemonic());
        // Enablement is set on the shared wizard action, not the button, so every component bound
        // to the same action changes too.
        fWizard.getPreviousAction().setEnabled(fWizard.isPreviousEnabled());

        // set text on next button
        fNextButton.setText(fWizard.getNextText());
        fNextButton.setMnemonic(fWizard.getNextMnemonic());
        fWizard.getNextAction().setEnabled(fWizard.isNextEnabled());

        // set text on cancel button
        if (fCancelButton != null)
        {
            fCancelButton.setText(fWizard.getCancelText());
            fCancelButton.setMnemonic(fWizard.getCancelMnemonic());
            fWizard.getCancelAction().setEnabled(fWizard.isCancelEnabled());
        }

        // set text on help button
        if (fHelpButton != null)
        {
            fHelpButton.setText(fWizard.getHelpText());
            fHelpButton.setMnemonic(fWizard.getHelpMnemonic());
            fWizard.getHelpAction().setEnabled(fWizard.isHelpEnabled());
        }

        // set the correct button as default.
        JButton defaultButton = null;
        // An index naming an absent Cancel or Help button yields null and the default stays as it
        // was.
        switch (fWizard.getDefaultButtonIndex())
        {
            case AWizard.kCancelButton:
            {
                defaultButton = fCancelButton;
                break;
            }
            case AWizard.kHelpButton:
            {
                defaultButton = fHelpButton;
                break;
            }
            case AWizard.kPreviousButton:
            {
                defaultButton = fPreviousButton;
                break;
            }
            case AWizard.kNextButton:
            {
                defaultButton = fNextButton;
                break;
            }
            default:
            {
                break;
            }
        }
        if (defaultButton != null)
        {
            fWizard.setDefaultButton(defaultButton);
        }
    }

    /**
     * This is called when the next button is pressed and it implies
     * that the wizard must proceed to the next step, in whatever form that may 
     * be.
     */
    public void next()
    {
        fNextButton.doClick();
    }

    /**
     * This is called when the cancel button is pressed and the implication
     * is that the wizard must be cancelled.
     */
    public void cancel()
    {
        // Does nothing when the panel was built without a Cancel button.
        if (fCancelButton != null)
            fCancelButton.doClick();
    }

    /**
     * Disables all controls on the panel.
     */
    public void disableControls()
    {
        // Routed through the overridden setEnabled, so only the wizard actions change; the panel's
        // own Swing enabled flag is never set.
        setEnabled(false);
    }

    /**
     * Enables all controls on the panel.
     */
    public void enableControls()
    {
        setEnabled(true);
    }

    /**
     * This is a convenience method to enable/disable controls. The user should not call this method in the public domain.
     * 
     * @param enabledState
     *            a <code>boolean</code> value that indicates if the controls should be enabled or disabled.
     */
    @Override
    public void setEnabled(boolean enabledState)
    {
        // super.setEnabled is not called, so the JPanel itself keeps its enabled state and only
        // the button actions are toggled.
        fWizard.getPreviousAction().setEnabled(enabledState);
        fWizard.getNextAction().setEnabled(enabledState);
        if (fCancelButton != null)
        {
            fWizard.getCancelAction().setEnabled(enabledState);
        }
        if (fHelpButton != null)
        {
            fWizard.getHelpAction().setEnabled(enabledState);
        }
    }

    private static final long serialVersionUID = 7634818039714701250L;

    private AWizard fWizard;
    private JButton fPreviousButton = null;
    private JButton fNextButton = null;
    private JButton fCancelButton = null;
    private JButton fHelpButton = null;
}
