/*
 * Shows a modal confirmation with a warning icon beside a multi-line prompt, above a right-aligned
 * row of buttons. Each action the caller supplies becomes a button whose compound action runs that
 * action and then the inherited accept action. That compound is wrapped to report errors and again
 * to disable itself while it runs. The static show methods build the dialog, pack it and show it,
 * then return accepted(). Cancel, escape and close requests go through cancel(), which never sets
 * the accepted flag, so they return false.
 */
package com.dorratra.ui.swing;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.WilyMultiLineLabel;
import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.action.AutoDisableExtendedActionWrapper;
import com.dorratra.ui.action.CompoundExtendedAction;
import com.dorratra.ui.action.ErrorReportingExtendedActionWrapper;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A confirmation dialog with a warning icon, a prompt and one button per extended action.
 * Pressing a button performs its action and, if the action succeeds, accepts the dialog.
 * Errors from the actions are reported. Optionally a cancel button is shown.
 */
public class ActionPerformingConfirmationDialog extends AGenericModalDialog implements KCoreCommonStringsKeys, KWilyUserInterfaceConstants 
{

	/**
	 * Chosen while buttons are built: the button at defaultActionIndex, or the cancel button when
	 * the index equals actions.length (two actions and index 2 gives cancel). Any other index
	 * leaves it null, and no button asks for focus.
	 */
	private JButton focusBtn = null;
	
	/**
	 * Construct an ActionPerformingConfirmationDialog.
	 * @param genericServices
     * @param parentComponent
	 * @param title
	 * @param prompt
	 * @param actions
	 * @param defaultActionIndex index of the button that gets the focus
	 * @param allowCancel
	 * @param syncButtonState
	 */
	private ActionPerformingConfirmationDialog(IGenericServices genericServices, Component parentComponent, String title, String prompt, IExtendedAction[] actions, int defaultActionIndex, boolean allowCancel, boolean syncButtonState)
	{
		super(genericServices, parentComponent, title);
		initUI(prompt, actions, defaultActionIndex, allowCancel, syncButtonState);
	}

	private void initUI(String displayedPrompt, IExtendedAction[] actions, int defaultActionIndex, boolean allowCancel, boolean syncButtonState)
	{
		JPanel contentPane = new JPanel();
		contentPane.setBorder(kStandardDialogBorder);
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		WilyMultiLineLabel promptComponent = new WilyMultiLineLabel(displayedPrompt);
		// Top alignment on both icon and prompt makes them line up at their top edges in the
		// horizontal box.
		promptComponent.setAlignmentY(Component.TOP_ALIGNMENT);
		
		JComponent iconComponent = WilyUIUtilities.getStandardWarningIconComponent();
		iconComponent.setAlignmentY(Component.TOP_ALIGNMENT);
		
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));
		messagePanel.add(iconComponent);
		messagePanel.add(Box.createHorizontalStrut(5));
		messagePanel.add(promptComponent);
		// The message panel and the buttons panel both use right alignment, so the vertical
		// BoxLayout lines their edges up consistently.
		messagePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		
		contentPane.add(messagePanel);
		
		// Add all of the buttons.
		for (int btnCnt = 0; btnCnt < actions.length; btnCnt++) {
			// Accept the dialog once the action has succeeded.
			CompoundExtendedAction yesAction = new CompoundExtendedAction(actions[btnCnt].IExtendedAction_getName());
			yesAction.addExtendedAction(actions[btnCnt]);
			// The accept action comes second, so the dialog is accepted only after the caller's
			// action has run inside the same compound.
			yesAction.addExtendedAction(getAcceptAction());
	
			// Wrap the action to report errors.
			ErrorReportingExtendedActionWrapper reportingYesAction = new ErrorReportingExtendedActionWrapper(getGenericServices(), getSurrogateDialog(), yesAction);
	
			// Wrap the action to disable it while it runs.
			AutoDisableExtendedActionWrapper autoDisableYesAction = new AutoDisableExtendedActionWrapper(reportingYesAction);
	
			JButton yesButton = new JButton();
			WilyUIUtilities.setActionForButton(autoDisableYesAction, yesButton, true, syncButtonState);

			if (btnCnt == defaultActionIndex) {
				focusBtn = yesButton;
			}

			buttonsPanel.add(yesButton);
		}
	
		if (allowCancel) {
			// Only with a cancel button is a close request allowed; it then goes through
			// doRespondToCloseRequest, which cancels.
			setAllowCloseRequest(allowCancel);
			JButton cancelButton = new JButton(getStringLocalizer().IStringLocalizer_getLocalizedString("Cancel"));
	
			WilyUIUtilities.setActionForButton(getCancelAction(), cancelButton);
			// Cancel takes the focus only when the default index is one past the last action
			// button.
			if (actions.length == defaultActionIndex) {
				focusBtn = cancelButton;
			}
	
			buttonsPanel.add(cancelButton);
		}
		
		buttonsPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		
		contentPane.add(buttonsPanel);
		
		setContentPane(contentPane);
        
        // The focus request is deferred to a later event instead of being made now, while the
        // dialog is still under construction and not yet visible.
        SwingUtilities.invokeLater(new Runnable() {@Override public void run() { if (focusBtn != null) { focusBtn.requestFocusInWindow(); } } });
	}
	
	public static boolean showActionPerformingConfirmationDialog(IGenericServices genericServices, Component parentComponent,
                                                    String title, String prompt, IExtendedAction[] actions, int defaultActionIndex, boolean allowCancel) 
    {
        // Keeps button state in sync with the action by default.
        return showActionPerformingConfirmationDialog(genericServices, parentComponent, title, prompt, actions, defaultActionIndex, allowCancel, true);
    }
	
    public static boolean showActionPerformingConfirmationDialog(IGenericServices genericServices, Component parentComponent,
                                                                String title, String prompt, IExtendedAction[] actions, int defaultActionIndex, boolean allowCancel, boolean syncButtonState) 
	{
		// Building and showing the dialog must happen on the Swing event thread.
		SwingAssertion.assertSwingSafe();

		ActionPerformingConfirmationDialog dialog;
		dialog = new ActionPerformingConfirmationDialog(genericServices, parentComponent, title, prompt, actions, defaultActionIndex, allowCancel, syncButtonState);

		dialog.pack();
		dialog.show();

		// By this point show has returned and the dialog is closed, which accepted() asserts.
		return dialog.accepted();
	}
}
