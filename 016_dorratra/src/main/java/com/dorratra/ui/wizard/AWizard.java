/*
 * A base Swing panel for step-by-step wizards. It lays out numbered pages, plus an optional status
 * page and finished page, as CardLayout cards beside a static side panel and above a
 * WizardControlPanel. A stack of page indices records the path taken, so Previous pops back along
 * the pages actually visited. Next validates and runs the current page. On the last page it
 * validates the wizard, switches to the status view and starts the subclass's task. Task outcomes
 * and cancel requests reach the registered IWizardListeners. Shared flags (fStatus, fFinished,
 * fHandlingButton) decide which page counts as current and drop button presses that arrive while
 * another is still being handled.
 */
package com.dorratra.ui.wizard;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.swing.WilyJDialog;
import com.dorratra.ui.vpat.AccessibilityUtils;
import com.dorratra.util.IStateSaver;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.task.IExecutableItem;
import com.dorratra.util.task.IInterruptableTask;
import com.dorratra.util.task.ITask;
import com.dorratra.util.task.ITaskCompletionHandler;
import com.dorratra.util.task.TaskAlreadyStartedException;
import com.dorratra.util.task.TaskException;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.version.IVersion;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Subclasses supply the task through getWizardTask and must call initializeUI before the wizard is
 * shown. Most methods read fStates or the page array, which are null until initializeUI runs.
 */
public abstract class AWizard
extends JPanel 
implements IStateSaver, IValidatable, KValidationConstants, KCoreCommonStringsKeys
{
/**
 * Button indices returned by getDefaultButtonIndex. A page that answers kDefaultButton (0) has no
 * preference, and the wizard then picks kNextButton.
 */
public static final int kNoButton = -1;
public static final int kDefaultButton = 0;
public static final int kCancelButton = 1;
public static final int kHelpButton = 2;
public static final int kPreviousButton = 3;
public static final int kNextButton = 4;

public AWizard(IGenericServices	aGenericServices) 
	{
	fGenericServices = aGenericServices;
	fPagingPanel = null;
	fPagingLayout = null;
	fPages = null;
	fStatusPage = null;
	fStatus = false;
	fFinishedPage = null;
	fFinished = false;
	fStates = null;
	fStaticPanel = null;
	fControlPanel = null;
	fListeners = new Vector<IWizardListener>();
	
	fWizardTask = null;
	
	// fGenericServices must be assigned first, because getStringLocalizer reaches the localizer
	// through it.
	fDefaultPreviousText = getStringLocalizer().IStringLocalizer_getLocalizedString("Previous");
	fDefaultNextText = getStringLocalizer().IStringLocalizer_getLocalizedString("Next");
	fDefaultExitText = getStringLocalizer().IStringLocalizer_getLocalizedString("Exit");
	fDefaultCancelText = getStringLocalizer().IStringLocalizer_getLocalizedString("Cancel");
	fDefaultHelpText = getStringLocalizer().IStringLocalizer_getLocalizedString("Help");

	fDefaultPreviousMnemonic = getLocalizedMnemonic("Previous_Mnemonic");
	fDefaultNextMnemonic = getLocalizedMnemonic("Next_Mnemonic");
	fDefaultExitMnemonic = getLocalizedMnemonic("Exit_Mnemonic");
	fDefaultCancelMnemonic = getLocalizedMnemonic("Cancel_Mnemonic");
	fDefaultHelpMnemonic = getLocalizedMnemonic("Help_Mnemonic");
	
	// The actions are built once with the default labels. Per-page labels are supplied later
	// through the get*Text methods.
	fPreviousAction = new PreviousAction(fDefaultPreviousText);
	fNextAction = new NextAction(fDefaultNextText);
	fCancelAction = new CancelAction(fDefaultCancelText);
	fHelpAction = new HelpAction(fDefaultHelpText);
	}
	
	/**
	 * Looks up the localized string for the key and turns it into a mnemonic code with
	 * StringUtils.stringToMnemonic.
	 */
	private int getLocalizedMnemonic(String key) {		
		String str = getStringLocalizer().IStringLocalizer_getLocalizedString(key);
		return StringUtils.stringToMnemonic(str);			
	}
/* ***** */

public void addWizardListener(IWizardListener aListener) 
	{
	fListeners.addElement(aListener);
	}
/* ***** */

public void removeWizardListener(IWizardListener aListener) 
	{
	fListeners.remove(aListener);
	}
/* ***** */

private void notifyListenersOfCancel()
	{
	IWizardListener listener;
	// Listeners are called in the order they were added, on whatever thread triggered the
	// notification.
	for (Enumeration e = fListeners.elements(); e.hasMoreElements();) 
		{
		listener = (IWizardListener)e.nextElement();
		listener.IWizardListener_wizardCancelled(this);
		}
	}
/* ***** */

private void notifyListenersOfCompletion()
	{
	Enumeration e;
	for (e = fListeners.elements(); e.hasMoreElements();) 
		{
		IWizardListener listener = (IWizardListener)e.nextElement();
		listener.IWizardListener_wizardFinished(this);
		}
	}
/* ***** */

private void notifyListenersOfDefaultButton(JButton aButton)
	{
	Enumeration e;
	for (e = fListeners.elements(); e.hasMoreElements();) 
		{
		IWizardListener listener = (IWizardListener)e.nextElement();
		listener.IWizardListener_setDefaultButton(this, aButton);
		}
	}
/* ***** */

	public void initializeUI(	AWizardPanel[] aPages,
							AWizardStaticPanel aStaticPanel)
	{
		// Convenience overload for wizards with neither a status page nor a finished page.
		initializeUI(aPages, null, null, aStaticPanel);
	}
/* ***** */

 public void initializeUI(	AWizardPanel[] aPages,
							AWizardPanel aStatusPage,
							AWizardPanel aFinishedPage,
							AWizardStaticPanel aStaticPanel)
	{
	// A wizard needs at least one page because the state stack starts at page 0.
	if (aPages == null || aPages.length == 0)
		throw new IllegalArgumentException("wizard must have at least one panel");
		
	fPages = aPages;
	fStatusPage = aStatusPage;
	fFinishedPage = aFinishedPage;
	fStates = new Stack<Integer>();
	fStaticPanel = aStaticPanel;
	
	// getWizardTask is called once here, and that single task is reused for every run. The
	// completion handler is attached before the task can be started from doNext.
	fWizardTask = getWizardTask();
	fWizardTask.ITask_addTaskCompletionHandler(new WizardCompletionHandler());

	// Cancel can pause or stop the running task only when it implements IInterruptableTask.
	// Otherwise Cancel is disabled while in the status state.
	if (fWizardTask instanceof IInterruptableTask)
		fIsInterruptable = true;
	else
		fIsInterruptable = false;
	
	// initially we have a single
	// state, for page 0
	fStates.push(new Integer(0));
	
	// fDefaultHelp is read here, so a subclass must set it before calling initializeUI.
	fControlPanel = new WizardControlPanel(this, true, fDefaultHelp);

	// buildUI needs fStaticPanel and the pages, and showState needs the initial stack entry, so
	// this order matters.
	buildUI();
	showState();
	}
/* ***** */

public void setDefaultFocus()
	{
	fControlPanel.setDefaultFocus();	
	}	
/* ***** */
	
private void buildUI()
	{
	setLayout(new BorderLayout());
	fPagingLayout = new CardLayout();
	fPagingPanel = new JPanel(fPagingLayout);

	for (int i=0; i < fPages.length; i++) {
		// Each page's card name is its array index as a string, which is how showState finds it
		// again. The status and finished pages use the fixed names kStatusTitle and kFinishedTitle
		// instead.
		fPagingPanel.add(String.valueOf(i), fPages[i]);
		fPages[i].getAccessibleContext().setAccessibleName(fPages[i].getAccessibleName());
		AccessibilityUtils.setWilyOnFocusBorder(fPages[i]);
	}
	if (fStatusPage != null) {
		fPagingPanel.add(kStatusTitle, fStatusPage);
		AccessibilityUtils.setWilyOnFocusBorder(fStatusPage);
	}
	if (fFinishedPage != null) {
		fPagingPanel.add(kFinishedTitle, fFinishedPage);
		AccessibilityUtils.setWilyOnFocusBorder(fFinishedPage);
	}

	add(fStaticPanel, BorderLayout.WEST);
	add(fPagingPanel, BorderLayout.CENTER);
	add(fControlPanel, BorderLayout.SOUTH);

	fPagingPanel.setBorder(BorderFactory.createEtchedBorder());
	fStaticPanel.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(), 
						new EmptyBorder(10, 0, 10, 0)));
	fStaticPanel.getAccessibleContext().setAccessibleName(fStaticPanel.getAccessibleName());
	AccessibilityUtils.setWilyOnFocusBorder(fStaticPanel); 
	}
/* ***** */

public void gotoState(String aName)
	{
	// Unknown titles are ignored, and the wizard stays where it is.
	int newState = lookupTitle(aName);
	if (newState != -1)
		gotoState(newState);
	}
/* ***** */

private void gotoState(int aState)
	{
	int position;
	Integer newState = new Integer(aState);

	// check to see whether this is a new or old state
	position = fStates.search(newState);
	// Stack.search counts from the top, starting at 1. Example: with stack [0,1,2] (top 2), going
	// to 0 gives position 3, so two pops leave [0]. Going back this way forgets the later pages,
	// as Previous does.
	if (position != -1) {
		// this is not the first time we have gone to this state, so 
		// we want to pop anything off the state stack up to the state 
		// we are now going to.
		for (int i = 1; i < position; i++)
			fStates.pop();
	} else {
		// this is a new state, so it is at the top of the stack
		fStates.push(newState);
		}
			
	// Position 1 means the target is already on top, so the view is not refreshed.
	if (position != 1)
		showState();
	}
/* ***** */

protected void showState()
	{
	int index;
	
	// Showing a numbered page always leaves the status and finished modes.
	fStatus = false;
	fFinished = false;

	index = currentState();
	fPagingLayout.show(fPagingPanel, String.valueOf(index));
	
	// aboutToShow runs after the card is switched but before the buttons update, so the page can
	// change its own button overrides first.
	fPages[index].aboutToShow();

	fControlPanel.updateControls();

	fStaticPanel.notifyOfPage(fPages[index].getTitle());
	setDefaultFocus();
	}
/* ***** */

protected void showStatusState()
	{
	// fStatus is set even with no status page. The buttons still update (Next is disabled), while
	// the last numbered page stays on screen.
	fStatus = true;
	fFinished = false;

	if (fStatusPage != null) {

		fPagingLayout.show(fPagingPanel, kStatusTitle);
		fStatusPage.getAccessibleContext().setAccessibleName(fStatusPage.getAccessibleName());

		fStatusPage.aboutToShow();

		fControlPanel.updateControls();

		fStaticPanel.notifyOfPage(fStatusPage.getTitle());
		setDefaultFocus();
		}
	else
		fControlPanel.updateControls();
	}
/* ***** */

protected void showFinishedState()
	{
	// With no finished page, only the button state changes. Cancel then shows the Exit label, and
	// Previous and Next are disabled by default.
	fStatus = false;
	fFinished = true;

	if (fFinishedPage != null) {
		fPagingLayout.show(fPagingPanel, kFinishedTitle);
		fFinishedPage.getAccessibleContext().setAccessibleName(fFinishedPage.getAccessibleName());

		fFinishedPage.aboutToShow();

		fControlPanel.updateControls();

		fStaticPanel.notifyOfPage(fFinishedPage.getTitle());
		setDefaultFocus();
		}
	else
		fControlPanel.updateControls();
	}
/* ***** */

public IGenericServices	getGenericServices()
	{
	return fGenericServices;
	}
/* ***** */

public IStringLocalizer getStringLocalizer()
	{
	return getGenericServices().IGenericServices_getStringLocalizer();
	}
/* ***** */

public IModuleFeedbackChannel getModuleFeedback()
	{
	return getGenericServices().IGenericServices_getModuleFeedback();
	}
/* ***** */

public IVersion getVersion()
	{
	return getGenericServices().IGenericServices_getVersion();
	}
/* ***** */

private void performValidation()
throws ValidationException
	{
	
	// SilentWizardValidationException is caught first so it propagates without a dialog. Any other
	// ValidationException is shown to the user and then rethrown.
	try {
		IValidatable_validate();
	} catch (SilentWizardValidationException swve) {
		throw swve;
	} catch (ValidationException ave) {
		notifyUserOfValidationProblem(ave); 
		throw ave;
		}
	}
/* ***** */

public void IStateSaver_saveState(Map aStateContainer, String aKeyPrefix)
	{
	int i;
	// Each page saves under prefix_index, for example "wizard_0", and the finished page under
	// prefix_finished. The status page is not saved.
	for (i = 0; i < fPages.length; i++)
		fPages[i].IStateSaver_saveState(aStateContainer, aKeyPrefix + "_" + String.valueOf(i));
	
	if (fFinishedPage != null)
		fFinishedPage.IStateSaver_saveState(aStateContainer, aKeyPrefix + "_" + kFinishedTitle);	
	}
/* ***** */

public void  IStateSaver_restoreState(Map aStateContainer, String aKeyPrefix)
	{
	int i;
	for (i = 0; i < fPages.length; i++)
		fPages[i].IStateSaver_restoreState(aStateContainer, aKeyPrefix + "_" + String.valueOf(i));

	if (fFinishedPage != null)
		fFinishedPage.IStateSaver_restoreState(aStateContainer, aKeyPrefix + "_" + kFinishedTitle);	
	}
/* ***** */

public Action getPreviousAction() {
	return fPreviousAction;
}
public Action getNextAction() {
	return fNextAction;
}
public Action getCancelAction() {
	return fCancelAction;
}
public Action getHelpAction() {
	return fHelpAction;
}
public String getPreviousText()
	{
	// Each get*Text method asks the current page first, and a null answer falls back to the
	// localized default.
	String previousText = currentPage().getPreviousText();
	if (previousText != null)
		return previousText;
	
	return fDefaultPreviousText;
	}
/* ***** */

public String getNextText()
	{
	String nextText = currentPage().getNextText();
	if (nextText != null)
		return nextText;
	
	return fDefaultNextText;
	}
/* ***** */

public String getCancelText()
	{
	String cancelText = currentPage().getCancelText();
	if (cancelText != null)
		return cancelText;
	
	// In the finished state the default Cancel label becomes Exit.
	if (isFinishedState())
		return fDefaultExitText;
	else 
		return fDefaultCancelText;
	}
/* ***** */

public String getHelpText()
	{
	String helpText =currentPage().getHelpText();
	if (helpText != null)
		return helpText;
	
	return fDefaultHelpText;	
	}
/* ***** */

public int getPreviousMnemonic()
	{
	int m = currentPage().getPreviousMnemonic();
	// A negative page mnemonic means no override. Zero or above is used as given.
	if (m >= 0)
		return m;
	
	return fDefaultPreviousMnemonic;
	}
/* ***** */

public int getNextMnemonic()
	{
	int m = currentPage().getNextMnemonic();
	if (m >= 0)
		return m;
	
	return fDefaultNextMnemonic;
	}
/* ***** */

public int getCancelMnemonic()
	{
	int m = currentPage().getCancelMnemonic();
	if (m >= 0)
		return m;
	
	if (isFinishedState())
		return fDefaultExitMnemonic;
	else 
		return fDefaultCancelMnemonic;
	}
/* ***** */

public int getHelpMnemonic()
	{
	int m = currentPage().getHelpMnemonic();
	if (m >= 0)
		return m;
	
	return fDefaultHelpMnemonic;	
	}
/* ***** */

public boolean isPreviousEnabled()
	{
	Boolean enabled = currentPage().getPreviousEnabled();

	if (enabled != null)
		return enabled.booleanValue();
	
	// When the page has no override, Previous is off in the finished state and when only one state
	// is on the stack.
	if (fFinished || isFirstState())
		return false;
	else
		return true;
	}
/* ***** */

public boolean isNextEnabled()
	{
	Boolean enabled = currentPage().getNextEnabled();
	
	if (enabled != null)
		return enabled.booleanValue();
	
	// Next is disabled by default during the status and finished states, so the task cannot be
	// started twice from the UI.
	if (fFinished || fStatus)
		return false;
	else
		return true;
	}
/* ***** */

public boolean isCancelEnabled()
	{
	Boolean enabled = currentPage().getCancelEnabled();

	if (enabled !=null)
		return enabled.booleanValue();

	// A non-interruptable task cannot be stopped, so Cancel is disabled while it runs unless the
	// page overrides this.
	if (!fIsInterruptable && fStatus)
		return false;
	else
		return true;
	}
/* ***** */

public boolean isHelpEnabled()
	{
	Boolean enabled = currentPage().getHelpEnabled();

	if (enabled !=null)
		return enabled.booleanValue();

	return true;
	}
/* ***** */

public int getDefaultButtonIndex()
	{
	int defaultButton = currentPage().getDefaultButtonIndex();
	// Example: a page answering 0 yields kNextButton (4). Any other value, including kNoButton, is
	// passed through.
	if (defaultButton != kDefaultButton)
		return defaultButton;
	
	return kNextButton;
	}
/* ***** */
	
public void updateButtons()
	{
	fControlPanel.updateControls();	
	}
/* ***** */

public void clearStates()
	{
	// Leaves the stack empty, so currentState must not be called until a state is pushed again, as
	// reset does.
	fStates.clear();
	}
/* ***** */
	
public void reset()
	{
	clearStates();
	// On an empty stack, search returns -1, so page 0 is pushed and shown.
	gotoState(0);
	}
/* ***** */

public void previous() 
	{
	doPrevious();
	}
public void next() 
	{
	doNext();
	}

public void cancel() 
	{
	doCancel();
	}
/* ***** */

public void help() 
	{
	doHelp();
	}
/* ***** */

/**
 * A button is about to become the default button on this
 * panel, so it should be set whenever this panel is active.
 */
void setDefaultButton(JButton aButton)
	{
	notifyListenersOfDefaultButton(aButton);
	}
/* ***** */

private class PreviousAction extends AOneWayExtendedAction {

	public PreviousAction(String title) {
		super(title);
	}

	private static final long serialVersionUID = -4064087158249293254L;

	public void doTriggerAction(ActionEvent e) {
		doPrevious();
	}
}

private class NextAction extends AOneWayExtendedAction {

	public NextAction(String title) {
		super(title);
	}

	private static final long serialVersionUID = -7576008865936459325L;

	public void doTriggerAction(ActionEvent e) {
		doNext();
	}
}

private class CancelAction extends AOneWayExtendedAction {

	public CancelAction(String title) {
		super(title);
	}

	private static final long serialVersionUID = 1254665789414626961L;

	public void doTriggerAction(ActionEvent e) {
		doCancel();
	} 
}

private class HelpAction extends AOneWayExtendedAction {

	public HelpAction(String title) {
		super(title);
	}

	private static final long serialVersionUID = -5084613817816439573L;

	public void doTriggerAction(ActionEvent e) {
		doHelp();
	}
}

private class WizardCompletionHandler
implements ITaskCompletionHandler
	{
	
	/**
	 * Both success and failure move to the finished view and report wizardFinished. Listeners get
	 * no separate failure callback.
	 */
	public void ITaskCompletionHandler_taskFinished()
		{
		showFinishedState();
		
		notifyListenersOfCompletion();
		}
	/* ***** */

	public void ITaskCompletionHandler_taskCancelled()
		{
		notifyListenersOfCancel();		
		}
	/* ***** */

	public void ITaskCompletionHandler_taskFailed(TaskException aFailureException)
		{
		showFinishedState();
		
		notifyListenersOfCompletion();
		}
	/* ***** */

	}	/* End of class WizardCompletionHandler	*/
/* ***** */

private boolean fHandlingButton = false;

private void doPrevious() 
	{
	// The check-and-set is synchronized so that only one button handler runs at a time. A press
	// that arrives while another is being handled is dropped.
	synchronized (this) {
		if (fHandlingButton)
			return;
		else
			fHandlingButton = true;
		}
		
	try {
		// Popping returns to the page that was current before this one on the visited path, not
		// simply to the previous index.
		if (!fStates.isEmpty()) {
			fStates.pop();
			showState();
			}
	} finally {

		fHandlingButton = false;

	}
}
/* ***** */

private void doNext() 
	{
	synchronized (this) {
		if (fHandlingButton)
			return;
		else
			fHandlingButton = true;
		}
		
	try {
		AWizardPanel	currentPage = currentPage();

		// A ValidationException here skips everything below, and the wizard stays on the page.
		currentPage.performValidation();

		Hashtable	stateData;
		stateData = new Hashtable();
		
		// Saves the page's state into a local table under kStatePrefix before the page action
		// runs.
		currentPage.IStateSaver_saveState(stateData, kStatePrefix);
		
		IExtendedAction	action;
		action = currentPage.getAction();
		
		if (action != null)
			{
			// The page's action runs with a null event, so it must not rely on one.
			action.actionPerformed(null);
			}
		
		// isLastState is false in the status and finished states, so Next from those views
		// navigates instead of starting the task again.
		if (!isLastState()) {
			/* Check to see whether we just finished running */
			if (fFinished) {
				try {
					fWizardTask.ITask_resetTask();
				} catch (Exception e) {
					
					}
				}
				
			String next = currentPage.getNextState();
			int newState;
			// The page can name its successor by title. Without one, or with an unknown title, the
			// next index is used.
			if (next != null && (newState = lookupTitle(next)) != -1) {
				gotoState(newState);
			} else {
				gotoState(currentState() + 1);
				}
		} else {

			try {
				// Wizard-level validation runs only on the last page. If it fails, the inner catch
				// keeps the wizard on that page, and the task is not started.
				performValidation();

				showStatusState();

				Hashtable	data;
				data = new Hashtable();
				
				IStateSaver_saveState(data, kWizardPrefix);
				
				try {
					// The task is started after switching to the status view. A task that is
					// already running is left alone.
					fWizardTask.ITask_startTask();
				} catch (TaskAlreadyStartedException aTAEE) {
					// Don't worry about this
				}
				
			} catch (ValidationException ave) {

				}
			}
			
	} catch (ValidationException ave) {

			}	finally {
				
					// Cleared in finally so that a runtime exception from a page does not leave
					// every button ignored.
					fHandlingButton = false;
					
				}
		}
/* ***** */

private class CancelHandler
implements IExecutableItem
	{
	/**
	 * The cancel handler never withdraws itself from the queue once it is queued.
	 */
	public boolean IExecutableItem_shouldStillExecute()
		{
		return true;
		}
	/* ***** */

	public void IExecutableItem_executionAborted()
		{
		// If the queue drops this item, the button guard set by doCancel must still be released
		// here.
		fHandlingButton = false;
		}
	/* ***** */

	public void IExecutableItem_execute()
		{
		try {
			// An active interruptable task is paused while confirmCancel runs, so it does not
			// progress while the user decides.
			if (fIsInterruptable && 
				((IInterruptableTask)fWizardTask).IInterruptableTask_isActive()) 
				{
				((IInterruptableTask)fWizardTask).IInterruptableTask_pauseAsynch();
				}
	
			boolean shouldCancel = confirmCancel();
	
			// If the task is active, only the asynchronous cancel is requested here, and the
			// listeners are not notified directly. With no active task, the listeners hear about
			// the cancel at once.
			if (shouldCancel) {
				if (fIsInterruptable && 
					((IInterruptableTask)fWizardTask).IInterruptableTask_isActive()) 
					{
						((IInterruptableTask)fWizardTask).IInterruptableTask_cancelAsynch();
					}
					else
					{
						// This also covers non-interruptable tasks, for which the running check is
						// skipped.
						notifyListenersOfCancel();
					}
			} else {
				if (fIsInterruptable && 
					((IInterruptableTask)fWizardTask).IInterruptableTask_isActive()) 
					{
						((IInterruptableTask)fWizardTask).IInterruptableTask_resume();
					}
				}
		} finally {
			fHandlingButton = false;
			}
		}
	/* End of IExecutableItem_execute */
	
	}	/* End of class CancelHandler	*/
/* ***** */

private void doCancel()
	{
	synchronized (this) {
		if (fHandlingButton)
			return;
		else
			fHandlingButton = true;
		}
		
	// The cancel work is queued on the task's execution queue instead of run here. fHandlingButton
	// stays set until CancelHandler finishes or is aborted, so other buttons are ignored
	// meanwhile.
	fWizardTask.ITask_getExecutionQueue().IExecutionQueue_addExecutableItem(new CancelHandler());	
	}
/* ***** */

private void doHelp() 
	{
	synchronized (this) {
		if (fHandlingButton)
			return;
		else
			fHandlingButton = true;
		}

	try {
		showHelp();
	} finally { 

		fHandlingButton = false;

	}

}
/* ***** */

public abstract ITask getWizardTask();
	
/**
 * Override this method if you need to check for other conditions
 * before the user can cancel the wizard.
 */
protected boolean confirmCancel()
	{
	// Returning false keeps the wizard open, and a paused task is resumed.
	return true;	
	}
/* ***** */

protected void notifyUserOfValidationProblem(	ValidationException		anException)
	{
	SwingAssertion.assertSwingSafe();

	// WizardValidationException carries its own localized message and title.
	if (anException instanceof WizardValidationException) 
		{
		WizardValidationException	wve = (WizardValidationException)anException;
		
		WilyJDialog.showMessageDialog(getGenericServices(), 
			this, 
			wve.getLocalizedMessage(getStringLocalizer()),
			wve.getLocalizedTitle(getStringLocalizer()),
			JOptionPane.ERROR_MESSAGE);
			
		return;
		}

	// Other validation errors use the required condition's message as both the dialog text and the
	// title.
	WilyJDialog.showMessageDialog(getGenericServices(), 
		this, 
		anException.getRequiredCondition().ILocalizableMessage_getLocalizedMessage(getStringLocalizer()),
		anException.getRequiredCondition().ILocalizableMessage_getLocalizedMessage(getStringLocalizer()),
		JOptionPane.ERROR_MESSAGE);
	}
/* ***** */

protected void showHelp()
	{
	}
/* ***** */

public void IValidatable_validate()
throws ValidationException
	{
	// The default is to validate with no constraints. The constrained overload below accepts
	// everything until a subclass overrides it.
	IValidatable_validate(kValidationNoConstraints);
	}
/* ***** */

@Override
public void IValidatable_validate(	int	aValidationConstraints)
throws ValidationException
	{
	}
/* ***** */

protected String currentTitle()
	{
	return currentPage().getTitle();
	}
/* ***** */

private AWizardPanel currentPage()
	{
	// The finished page takes priority over the status page. When neither special page applies or
	// exists, the page on top of the stack is current.
	if (fFinished && fFinishedPage != null)
		return fFinishedPage;
	
	if (fStatus && fStatusPage != null)
		return fStatusPage;
	
	return fPages[currentState()];
	}
/* ***** */

private int currentState()
	{
	// Throws if the stack is empty, for example after clearStates and before another state is
	// pushed.
	return fStates.peek().intValue();
	}
/* ***** */

private int lookupTitle(String aTitle)
	{
	for (int i = 0; i < fPages.length; i++) {
		// Only numbered pages are searched, by exact title match. The first match wins, and -1
		// means no match.
		if (fPages[i].getTitle().equals(aTitle))
			return i;
		}
	return -1;
	}

/* ***** */

protected boolean isFirstState()
	{
	// One entry or none counts as the first state.
	if (fStates.size() > 1)
		return false;
		
	return true;
	}
/* ***** */

protected boolean isLastState()
	{
	// Answers true only on the highest-index numbered page, and never in the status or finished
	// modes.
	if (fFinished || fStatus)
		return false;
	
	if (currentState() == (fPages.length - 1))
		return true;
		
	return false;
	}
/* ***** */
	
protected boolean isStatusState()
	{
	return fStatus;
	}
/* ***** */

protected boolean isFinishedState()
	{
	return fFinished;
	}
/* ***** */

public void setAccessibleName(String aDescription) {
	fPagingPanel.getAccessibleContext().setAccessibleName(aDescription);
}

private JPanel fPagingPanel;
private CardLayout   fPagingLayout;
private AWizardPanel[] fPages;
private AWizardPanel fStatusPage;
private boolean		fStatus;
private AWizardPanel fFinishedPage;
private boolean		fFinished;
/**
 * A stack of page indices. The bottom is page 0 and the top is the current page.
 */
private Stack<Integer> fStates;
private AWizardStaticPanel fStaticPanel;
private WizardControlPanel fControlPanel;
private Vector<IWizardListener> fListeners;
private ITask fWizardTask;

private boolean  fIsInterruptable = false;

/**
 * Card names for the special pages and key prefixes for saving state.
 */
private String kStatusTitle = "status";
private String kFinishedTitle = "finished";
private String kStatePrefix = "state";
private String kWizardPrefix = "wizard";

private IGenericServices fGenericServices;

private Action fPreviousAction;
private Action fNextAction;
private Action fCancelAction;
private Action fHelpAction; 
	
private String fDefaultPreviousText;
private String fDefaultNextText;
private String fDefaultExitText;
private String fDefaultCancelText;
private String fDefaultHelpText;

private int fDefaultPreviousMnemonic;
private int fDefaultNextMnemonic;
private int fDefaultExitMnemonic;
private int fDefaultCancelMnemonic;
private int fDefaultHelpMnemonic;

protected boolean fDefaultHelp = true; //Default value: show help buttons
} /* end of AWizard */
