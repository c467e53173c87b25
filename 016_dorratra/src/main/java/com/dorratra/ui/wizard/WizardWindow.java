package com.dorratra.ui.wizard;

import com.dorratra.ui.swing.ExtendedJFrame;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;

/**
 * A subclass of <code>ExtendedJFrame</code> used primarily to present instances
 * of <code>AWizard</code>.
 */

public class WizardWindow extends ExtendedJFrame implements IWizardListener
{
    /**
     * Constructs a <code>WizardWindow</code> using the given localized title and wizard.
     * <p>
     * The wizard's generic services are passed on to <code>ExtendedJFrame</code>.
     * 
     * @param localizedTitle
     *            a <code>String</code> giving the localized title that will appear in this window's title bar.
     * @param wizard
     *            the <code>AWizard</code> instance presented by this window.
     */
    public WizardWindow(String localizedTitle, AWizard wizard)
    {
        super(wizard.getGenericServices(), localizedTitle);
        initialize(wizard);
    }

    /**
     * Constructs a <code>WizardWindow</code> using the given localized title, window icon and wizard.
     * <p>
     * The wizard's generic services are passed on to <code>ExtendedJFrame</code>.
     * 
     * @param localizedTitle
     *            a <code>String</code> giving the localized title that will appear in this window's title bar.
     * @param windowIconKey
     *            a <code>String</code> giving the key of the window icon.
     * @param wizard
     *            the <code>AWizard</code> instance presented by this window.
     */
    public WizardWindow(String localizedTitle, String windowIconKey, AWizard wizard)
    {
        super(wizard.getGenericServices(), localizedTitle, windowIconKey);
        initialize(wizard);
    }

    private void initialize(AWizard wizard)
    {
        fWizard = wizard;
        fWizard.addWizardListener(this);

        // The wizard becomes the whole content pane; the window size is taken from its preferred
        // size after packing.
        setContentPane(fWizard);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension preferredSize = getPreferredSize();

        // Have the window non-resizeable by default.
        setSize(preferredSize);
        setResizable(false);

        // Center the window on the screen
        setLocation((screenSize.width - preferredSize.width) / 2, (screenSize.height - preferredSize.height) / 2);
    }

    @Override
    protected void doRespondToCloseRequest()
    {
        // Closing the window is treated as pressing Cancel, so the listeners' cancellation
        // callbacks run.
        fWizard.cancel();
    }

    /**
     * Specifies that on wizard cancellation, the application is to be terminated.
     * 
     * @param exitOnCancel
     *            true if the application should be terminated on wizard cancellation.
     */
    public void exitOnCancel(boolean exitOnCancel)
    {
        fExitOnCancel = exitOnCancel;
    }

    /**
     * Specifies that on wizard finish, the application is to be terminated.
     * 
     * @param exitOnFinish
     *            true if the application should be terminated on wizard finish.
     */
    public void exitOnFinish(boolean exitOnFinish)
    {
        fExitOnFinish = exitOnFinish;
    }

    /**
     * Method called when the user cancels the wizard. This method calls the wizardFinished method to perform
     * the common functionality required on the closing of the wizard.
     * 
     * @param wizard
     *            An instance of <code>AWizard</code> containing the data being manipulated by the user.
     */
    @Override
    public void IWizardListener_wizardCancelled(AWizard wizard)
    {
        if (fExitOnCancel)
        {
            // Exits with status 0 even on cancel; when exit on cancel is off, the finish handling
            // below still runs, so exit on finish also covers a cancel.
            System.exit(0);
        }
        IWizardListener_wizardFinished(wizard);
    }

    /**
     * Method called when the user clicks the finish button.
     */
    @Override
    public void IWizardListener_wizardFinished(AWizard wizard)
    {
        if (fExitOnFinish)
        {
            System.exit(0);
        }
    }

    /**
     * Method called when the default button is set by the wizard.
     * 
     * @param wizard
     *            the wizard that sent this indication.
     * @param button
     *            the button that has been made the default button.
     */
    @Override
    public void IWizardListener_setDefaultButton(AWizard wizard, final JButton button)
    {
        getRootPane().setDefaultButton(button);
    }

    private static final long serialVersionUID = -2348045274697088770L;

    private AWizard fWizard;

    private boolean fExitOnCancel;
    private boolean fExitOnFinish;
}
