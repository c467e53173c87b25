/*
 * Wraps a Swing JDialog instead of extending it, and forwards window operations such as show,
 * pack, sizing and listeners to that surrogate dialog. Each instance layers its own action
 * monitor, selection broker and text-edit broker over the caller's services. It wires undo and
 * redo accelerators and a window-closing listener onto the surrogate, and re-positions the dialog
 * on every show. Window closes and close requests pass the allow-close flag and an overridable
 * hook, force closes skip both, and every path tears down the action monitor before hiding and
 * disposing. Static helpers wrap JOptionPane dialogs the same way and translate the answers into
 * JOptionPane result codes.
 */
package com.dorratra.ui.swing;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.OverriddenGenericServices;
import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.action.ADestructiveExtendedAction;
import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.ui.selection.SelectionBroker;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class WilyJDialog implements KCoreCommonStringsKeys{

	/**
	 * The caller's services wrapped with this dialog's own action monitor and brokers, built in
	 * commonInitialize, so the accessors below read through the wrapper.
	 */
	private IGenericServices	fGenericServices;
	/**
	 * The real window; every delegating method dereferences it, so it must be set by
	 * initSurrogateJDialog before any of them run.
	 */
	private JDialog			fSurrogateJDialog;
	private Component			fParentComponent;
	/**
	 * Holds one of the three k* constants below, and is replaced by kCenterOnScreen when there is
	 * no parent component.
	 */
	private int					fPositioningFlags; //tells how to position us over parent	
	/**
	 * Gates user and programmatic close requests only; programmaticallyForceClose ignores it.
	 */
	private boolean				fAllowCloseRequest;
	
	/**
	 * Applied as the window icon inside show(), so a value set after construction still takes
	 * effect on the next show.
	 */
	private Image				fImage;
	
	/**
	 * The values 0, 1 and 2 are the only cases positionSurrogateDialog accepts; any other value
	 * trips its assertions.
	 */
	public static final int kCenterOnParentComponent =   0;
	public static final int kCenterOnOwningWindow =      1;
	public static final int kCenterOnScreen = 	         2;
	
	public static final int kDefaultPositioning = kCenterOnOwningWindow;
	
	public WilyJDialog(IGenericServices genericServices, Component parentComponent, int positioningFlags){
		this( genericServices, parentComponent, (String) null, false, positioningFlags );
	}

	public WilyJDialog(IGenericServices genericServices, Component parentComponent, String title){
		this( genericServices, parentComponent, title, false, kDefaultPositioning );
	}

	public WilyJDialog(IGenericServices genericServices, Component parentComponent, String title, int positioningFlags ){
		this( genericServices, parentComponent, title, false, positioningFlags );
	}

	public WilyJDialog(IGenericServices genericServices, Component parentComponent, boolean modal){
		this( genericServices, parentComponent, (String) null, modal, kDefaultPositioning );
	}

	public WilyJDialog(IGenericServices genericServices, Component parentComponent, boolean modal, int positioningFlags){
		this( genericServices, parentComponent, (String) null, modal, positioningFlags );
	}
	
	public WilyJDialog(IGenericServices genericServices, Component parentComponent, String title, boolean modal) {
		this( genericServices, parentComponent, title, modal, kDefaultPositioning );
	}

	public WilyJDialog(IGenericServices genericServices, Component parentComponent, String title, Dialog.ModalityType modalityType) {
		this( genericServices, parentComponent, title, modalityType, kDefaultPositioning );
	}
	
	public WilyJDialog(IGenericServices genericServices, Component parentComponent) {		
		this( genericServices, parentComponent, (String)null, false, kDefaultPositioning );	
	}
	
	/**
	 * A boolean true maps to Dialog.DEFAULT_MODALITY_TYPE and false to MODELESS, then the shared
	 * setup runs before the surrogate is built.
	 */
	public WilyJDialog(IGenericServices genericServices, Component parentComponent, String title, boolean modal, int positioningFlags) {		
		commonInitialize(genericServices,parentComponent,positioningFlags);
		createAndInitSurrogateJDialog(title,modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
	}

	public WilyJDialog(IGenericServices genericServices, Component parentComponent, String title, Dialog.ModalityType modalityType, int positioningFlags) {		
		// commonInitialize must come first, because initializing the surrogate reads the action
		// monitor and string localizer from fGenericServices.
		commonInitialize(genericServices,parentComponent,positioningFlags);
		createAndInitSurrogateJDialog(title,modalityType);
	}

	/**
	 * Adopts an already built JDialog, such as one from JOptionPane.createDialog, instead of
	 * creating a SurrogateJDialog, so its default close operation is left as the caller configured
	 * it.
	 */
	public WilyJDialog(IGenericServices genericServices, Component parentComponent, JDialog surrogateJDialog, int positioningFlags){

		commonInitialize(genericServices, parentComponent,positioningFlags);
		initSurrogateJDialog(surrogateJDialog);
		
	}
	
	//After a window has been created, you can call this method to set its icon.
	protected void setImage(Image image){
		this.fImage = image;
	}
	
	private void commonInitialize(IGenericServices genericServices, Component parentComponent, int positionFlags){

		// The monitor, selection broker and text-edit broker are created per dialog, so undo and
		// redo history and selections are not shared with the parent's services.
		ExtendedActionMonitor actionMonitor = new ExtendedActionMonitor(genericServices.IGenericServices_getStringLocalizer());
		SelectionBroker selectionBroker = new SelectionBroker();
		TextEditActionBroker textEditActionBroker = new TextEditActionBroker(genericServices, actionMonitor);
		fGenericServices = new OverriddenGenericServices(genericServices,actionMonitor,selectionBroker, textEditActionBroker);
		fParentComponent = parentComponent;
		fPositioningFlags = positionFlags;

		fAllowCloseRequest = true;

		// A null parent leaves nothing to center on, so any flag passed in is overridden; for
		// example, kCenterOnOwningWindow with a null parent ends up centering on the screen.
		if (fParentComponent == null) {
			//without a parent component, center on the screen
			fPositioningFlags = kCenterOnScreen;
		}
	}
	
	protected IGenericServices getGenericServices(){
		return fGenericServices;
	}
	
	protected IStringLocalizer getStringLocalizer(){
		return getGenericServices().IGenericServices_getStringLocalizer();
	}
	
	protected final IModuleFeedbackChannel getModuleFeedback() {
		return getGenericServices().IGenericServices_getModuleFeedback();
	}
	
	protected ExtendedActionMonitor getActionMonitor(){
		return getGenericServices().IGenericServices_getExtendedActionMonitor();
	}
	
	protected JDialog getSurrogateDialog(){
		return fSurrogateJDialog;
	}
	
	protected Component getParentComponent(){
		return fParentComponent;
	}

	
	private void createAndInitSurrogateJDialog(String title, Dialog.ModalityType modalityType){
		Window owningWindow = null;
		SurrogateJDialog surrogateJDialog = null;
		
		if (fParentComponent != null) {
			// getRoot walks up to the top-level container, and the cast assumes that container is
			// a Window.
			owningWindow = (Window) SwingUtilities.getRoot(fParentComponent);
		}

		// The owner type picks the JDialog constructor. A Frame root makes the dialog frame-owned,
		// a Dialog root makes it dialog-owned, and no parent or any other root gives an ownerless
		// dialog.
		if (owningWindow instanceof Frame) {
			surrogateJDialog = new SurrogateJDialog( (Frame)owningWindow, title, modalityType);
		}
		else if (owningWindow instanceof Dialog) {
			surrogateJDialog = new SurrogateJDialog( (Dialog) owningWindow, title, modalityType);
		}
		else {
			surrogateJDialog = new SurrogateJDialog( (Frame) null, title, modalityType);
		}

		initSurrogateJDialog(surrogateJDialog);
	}
	
	private void initSurrogateJDialog(JDialog surrogateJDialog){
		
		// Assigned before anything else because getRootPane and addWindowListener below both
		// delegate to this field.
		fSurrogateJDialog = surrogateJDialog;

		// Bound WHEN_IN_FOCUSED_WINDOW on the root pane, so the dialog's own undo action fires
		// from any focused child; the accelerator comes from the localized key string.
		WilyUIUtilities.registerLocalizedKeyboardAction(getRootPane(),
				getActionMonitor().getUndoAction(), 
				"Undo_Accelerator",
				JComponent.WHEN_IN_FOCUSED_WINDOW,
				getStringLocalizer());
	
		//since line above gave undo an accelerator, now must do same for redo
		WilyUIUtilities.registerLocalizedKeyboardAction(getRootPane(),
				getActionMonitor().getRedoAction(),
				"Redo_Accelerator",
				JComponent.WHEN_IN_FOCUSED_WINDOW,
				getStringLocalizer());

		WilyUIUtilities.autoDeselectMenuOnWindowDeactivation(surrogateJDialog);

		// Every windowClosing event goes through respondToCloseRequest. With the surrogate's
		// DO_NOTHING_ON_CLOSE, the window stays open unless the allow-close flag and the close
		// hook let standardClose run.
		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						respondToCloseRequest();
					}
				}
		);
	}

	//=======
	//Positioning
	//=======
	private void positionSurrogateDialog(){
		assert(fPositioningFlags == kCenterOnParentComponent ||
				fPositioningFlags == kCenterOnOwningWindow ||
				fPositioningFlags == kCenterOnScreen);

		// setLocationRelativeTo centers using the dialog's current size, so the dialog should be
		// packed or sized before show() for the centering to come out right.
		switch (fPositioningFlags) {
			case kCenterOnParentComponent:
				// centers us over our parent component
				fSurrogateJDialog.setLocationRelativeTo(fParentComponent);
				break;
			case kCenterOnOwningWindow:
				// The root is looked up again at show time rather than cached, so it follows the
				// parent's current top-level window.
				Window owningWindow = (Window)SwingUtilities.getRoot(fParentComponent);
				fSurrogateJDialog.setLocationRelativeTo(owningWindow);
				break;
			case kCenterOnScreen:
				// centers us over the screen
				WilyUIUtilities.centerWindowOnScreen(fSurrogateJDialog);
				break;
			default:
				assert(false): "unknown dialog centering option";		
				break;
		}

	}
	
	//=======
	//  delegation to a Surrogate JDialog
	//=======

	public Container getContainer() {
		return fSurrogateJDialog;
	}

	public void show() {
		// Position is recomputed on each show, so a dialog the user moved and then hid is
		// re-centered when shown again.
		positionSurrogateDialog();
		//set just before showing, so the latest 'fImage' is used
		if(fImage!=null){
			fSurrogateJDialog.setIconImage(fImage);
		}
		// For a modal dialog this call blocks until the dialog is hidden, which is what lets the
		// static helpers read the answer right after show().
		fSurrogateJDialog.setVisible(true);
	}

	public boolean isShowing() {
		// Every path through the constructors sets the surrogate, so this guards only against use
		// during partial construction.
		Assertion.wilyAssert(fSurrogateJDialog != null);
		return fSurrogateJDialog.isShowing();
	}

	public int getWidth() {
		return fSurrogateJDialog.getWidth();
	}

	public int getHeight() {
		return fSurrogateJDialog.getHeight();
	}

	public Point getLocation() {
		return fSurrogateJDialog.getLocation();
	}

	public Dimension getSize() {
		return fSurrogateJDialog.getSize();
	}

	public JRootPane getRootPane() {
		return fSurrogateJDialog.getRootPane();
	}

	public void pack() {
		fSurrogateJDialog.pack();
	}

	public void hide() {
		fSurrogateJDialog.setVisible(false);
	}

	public void setContentPane(Container container) {
		fSurrogateJDialog.setContentPane(container);
	}

	public Container getContentPane() {
		return fSurrogateJDialog.getContentPane();
	}

	public void setVisible(boolean visible) {
		fSurrogateJDialog.setVisible(visible);
	}

	public void setTitle(String title) {
		fSurrogateJDialog.setTitle(title);
	}

	public String getTitle(){
		return fSurrogateJDialog.getTitle();
	}

	public void setDefaultCloseOperation(int close) {
		// On a SurrogateJDialog the forwarded call lands on its final override, which calls
		// Assertion.unimplemented and keeps DO_NOTHING_ON_CLOSE; only an adopted JDialog takes the
		// requested value.
		fSurrogateJDialog.setDefaultCloseOperation(close);
	}

	public void addWindowListener(WindowListener listener) {
		fSurrogateJDialog.addWindowListener(listener);
	}

	public void addMouseListener(MouseListener listener) {
		fSurrogateJDialog.addMouseListener(listener);
	}

	public void setResizable(boolean resizable) {
		fSurrogateJDialog.setResizable(resizable);
	}

	public void setSize(Dimension dim) {
		fSurrogateJDialog.setSize(dim);
	}

	public void dispose() {
		fSurrogateJDialog.dispose();
	}

	public Dimension getPreferredSize() {
		return fSurrogateJDialog.getPreferredSize();
	}

	public void setLocation(int x, int y) {
		fSurrogateJDialog.setLocation(x, y);
	}	

	public void validate() {
		fSurrogateJDialog.validate();
	}

	public void setDefaultButton(JButton dButton){
		// The root pane's default button is the one activated by the Enter key anywhere in the
		// dialog.
		fSurrogateJDialog.getRootPane().setDefaultButton(dButton);
	}
	
	public JButton getDefaultButton(){
		return fSurrogateJDialog.getRootPane().getDefaultButton();
	}

	//=======
	//Static dialogs
	//=======

	public static Object showInputDialog(IGenericServices genericServices, Component parentComponent, Object message,
				String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) {
		// Built with OK_CANCEL_OPTION and no custom options, so the pane shows its standard OK and
		// Cancel buttons around the input field or selection list.
		JOptionPane pane = new JOptionPane(message,
				messageType,
				JOptionPane.OK_CANCEL_OPTION,
				icon,
				null, null);
	
		adjustPreferredSize(pane);
	
		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
	
		// Wrapping the pane's modal dialog gives it this class's services, accelerators and close
		// listener, and it is centered on the owning window.
		WilyJDialog dialog = new WilyJDialog(genericServices,
			parentComponent,
			pane.createDialog(parentComponent, title),
			kCenterOnOwningWindow);
		// Called before show so the input field or initial choice has focus when the dialog
		// appears.
		pane.selectInitialValue();
		dialog.show();
	
		Object value = pane.getInputValue();
	
		// The pane keeps UNINITIALIZED_VALUE when no input was committed, for example after Cancel
		// or a window close, and callers receive null for that case.
		if (value == JOptionPane.UNINITIALIZED_VALUE) {
			return null;
		}
		else {
			return value;
		}
	}


	public static String showInputDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int messageType) {
		// With no selection values the pane uses a text field, so the committed input is a String
		// and the cast holds; null passes through unchanged.
		return (String)showInputDialog(genericServices, parentComponent, message, title, messageType, null, null, null);
	}

	public static String showInputDialog(IGenericServices genericServices, Component parentComponent, Object message) {
		return showInputDialog(genericServices, parentComponent, message, "Input", JOptionPane.QUESTION_MESSAGE);
	}


	public static int showOptionDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, 
			int optionType, int messageType, Icon icon, Object[] options, Object initialValue, int positioingFlags) {
		JOptionPane pane = new JOptionPane(message,
				messageType,
				optionType,
				icon,
				options, initialValue);

		// The size is adjusted before the dialog is created, so createDialog packs around the
		// enlarged preferred size.
		adjustPreferredSize(pane);
	
		pane.setInitialValue(initialValue);
	
		WilyJDialog dialog = new WilyJDialog(genericServices,
				 					parentComponent,
									pane.createDialog(parentComponent, title),
									positioingFlags);
		
		pane.selectInitialValue();
		dialog.show();
	 
		Object selectedValue = pane.getValue();
	
		// A null value means the dialog was closed without choosing a button.
		if(selectedValue == null) {
			return JOptionPane.CLOSED_OPTION;
		}
	
		// Without custom options the pane stores the standard button's Integer code, for example
		// YES_OPTION as 0, and that code is returned directly.
		if(options == null) {
			if(selectedValue instanceof Integer) {
				return ((Integer)selectedValue).intValue();
			}
			return JOptionPane.CLOSED_OPTION;
		}
	
		int maxCounter = options.length;
	
		// With custom options the result is the index of the matching option, found with equals.
		// For example, with options {"Save", "Discard"} a click on Discard returns 1; a value
		// matching no option gives CLOSED_OPTION.
		for(int counter = 0; counter < maxCounter; counter++) {
			if(options[counter].equals(selectedValue)) {
				return counter;
			}
		}
	
		return JOptionPane.CLOSED_OPTION;
	}


	public static int showOptionDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
		return showOptionDialog(genericServices, parentComponent, message, title, optionType, messageType, icon, options, initialValue, kCenterOnOwningWindow);
	}

	public static int showConfirmDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int optionType, int messageType, int positioningFlags) {
		return showConfirmDialog(genericServices, parentComponent, message, title, optionType, messageType, null, positioningFlags);
	}
 
	public static int showConfirmDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int optionType, int messageType) {
		return showConfirmDialog(genericServices, parentComponent, message, title, optionType, messageType, null, kCenterOnOwningWindow);
	}

	public static int showConfirmDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, int positioingFlags) {
		// Confirm dialogs are option dialogs with no custom options, so they return the standard
		// Integer codes from the branch above.
		return showOptionDialog(genericServices, parentComponent, message, title, optionType, messageType, icon, null, null, positioingFlags);
	}


	public static int showConfirmDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon) {
		return showConfirmDialog(genericServices, parentComponent, message, title, optionType, messageType, icon, kCenterOnOwningWindow);
	}


	public static void showMessageDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int messageType, Icon icon) {
		// DEFAULT_OPTION shows a single OK button; the returned code is discarded.
		showOptionDialog(genericServices, parentComponent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
	}
	

	public static void showMessageDialog(IGenericServices genericServices, Component parentComponent, Object message, String title, int messageType) {
		showMessageDialog(genericServices, parentComponent, message, title, messageType, null);
	} 

	private static void adjustPreferredSize(JOptionPane pane) {
		 
		// A pane preferring 300 by 120 pixels becomes 305 by 122; the returned Dimension is
		// adjusted and then set back explicitly.
		Dimension prefSize = pane.getPreferredSize();

		//enlarge the preferred size slightly
		prefSize.width += 5;
		prefSize.height += 2;

		pane.setPreferredSize(prefSize);
	}
	
	//=======
	// Default Closing behavior
	//=======
	
	private final void standardClose() {
		
		// The monitor is torn down before the window is hidden, and forced closes and allowed
		// requests both pass through here.
		ExtendedActionMonitor monitor = fGenericServices.IGenericServices_getExtendedActionMonitor();
		monitor.tearDownActionMonitor();
		
		doStandardClose();

	}

	//overridable so subclasses can add to the closing steps
	protected void doStandardClose() {
		// An override that does not call this implementation leaves the window visible and
		// undisposed.
		setVisible(false);
		dispose();
	}
	
	//==========
	//Closing
	//==========

	public void setAllowCloseRequest(boolean value){
		fAllowCloseRequest = value;
	}

	private boolean allowCloseRequest(){
		return fAllowCloseRequest;
	}
	
	private final void respondToCloseRequest(){
		
		// When the flag is false, window closes, programmaticallyRequestClose and CloseAction all
		// do nothing.
		if(allowCloseRequest()){
			doRespondToCloseRequest();
		}
	}
	
	//overridable so subclasses can change how a close request is handled
	protected void doRespondToCloseRequest(){		
		// Overrides can veto or defer a close by not calling standardClose, for example to ask the
		// user first.
		standardClose();		
	}
	
	public final void programmaticallyRequestClose(){
		respondToCloseRequest();
	}
	
	public final void programmaticallyForceClose(){
		// Skips both the allow-close flag and doRespondToCloseRequest, and goes straight to
		// teardown and dispose.
		standardClose();
	}
	
	public final IExtendedAction getAtomicCloseAction(){
		// Each call returns a new action instance bound to this dialog.
		return new CloseAction(   );
	}
	
	public final IExtendedAction getMonitoredReportingCloseAction(JComponent parentComponent){
		// The parent component is handed on to the wrapping utility together with this dialog's
		// services.
		return WilyUIUtilities.makeMonitoredReportingAction(getAtomicCloseAction(),getGenericServices(),parentComponent);
	}
	
	//=======
	// SurrogateJDialog class
	//=======
	
	public class SurrogateJDialog extends JDialog{

		/**
		 * Declared as a non-static inner class so each surrogate can reach the WilyJDialog that
		 * created it.
		 */
		private static final long serialVersionUID = 1678702614910299513L;

		public SurrogateJDialog(Frame parentFrame, String title, Dialog.ModalityType modalityType){
			super(parentFrame, title, modalityType);
			initialize();
		}
		
		public SurrogateJDialog(Dialog parentDialog, String title, Dialog.ModalityType modalityType){
			super(parentDialog,title, modalityType);
			initialize();
		}
		
		private void initialize(){
			// Calls super to skip this class's own final override, which would otherwise report
			// through Assertion.unimplemented during construction.
			super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		
		public WilyJDialog getWilyJDialog(){
			// Lets code that holds only the JDialog, such as a listener given the window, get back
			// to its wrapper.
			return WilyJDialog.this;
		}
		
		//closing is handled by WilyJDialog; the requested operation is ignored
		public final void setDefaultCloseOperation(int ignored){
			Assertion.unimplemented("Subclasses of WilyJDialog should use standardClose() and/or doRespondToCloseRequest()");
			super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
	}
	
	//=======
	// Misc classes
	//=======

	private class CloseAction extends ADestructiveExtendedAction{
		
		private static final long serialVersionUID = 5624295826421154174L;

		public CloseAction(){
			// The label is looked up under the "Close" key, so it follows the dialog's string
			// localizer.
			super( getStringLocalizer().IStringLocalizer_getLocalizedString("Close") );
		}
		
		protected void doTriggerAction(ActionEvent ignore){			
			// Routes through the request path, so the allow-close flag and any
			// doRespondToCloseRequest override apply to this action too.
			programmaticallyRequestClose();
		}
	}
}
