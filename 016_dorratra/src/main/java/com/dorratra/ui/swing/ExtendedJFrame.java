package com.dorratra.ui.swing;

import com.dorratra.ui.image.ImageBroker;
import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.ExtendedPrintable;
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

import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Handed functionality and frame of reference for unique Wily Interactive
 * frames
 *
 * <p> NOTE - do NOT call setDefaultCloseOperation() on subclasses of this class.
 * Instead, override doRespondToCloseRequest() and/or doStandardClose().
 */
public class ExtendedJFrame
	extends JFrame
	implements KCoreCommonStringsKeys {

	private static final long serialVersionUID = 3436715643846435744L;
	private IGenericServices fGenericServices;

	private boolean fIsPacked;

	/* 
	 * You cannot create an ExtendedJFrame without providing GenericServices,
	 * as that is the mechanism through which most of the ExtendedJFrame
	 * is used
	 */
	@SuppressWarnings("unused")
	private ExtendedJFrame() {
		super();
		Assertion.unimplemented("Must at least specify Generic Services");	// $codepro.audit.disable unimplementedMethod
	}
	
	public ExtendedJFrame(IGenericServices genericServices) {
		// No title is passed here, so the frame keeps the JFrame default title.
		init(genericServices);
	}
	
	public ExtendedJFrame(IGenericServices genericServices, String title) {
		super(title);
		init(genericServices);
	}

	/**
	 *
	 * @param genericServices
	 * @param title
	 * @param imageKey image broker key of the icon image
	 */
	public ExtendedJFrame(IGenericServices genericServices, String title, String imageKey) {
		super(title);
		init(genericServices);
		setIconImageFromBrokerKey(imageKey);
	}
	
	private void init(IGenericServices genericServices) {
		// Each frame gets its own action monitor, selection broker and text edit broker, wrapped
		// around the caller's services so actions stay scoped to this window.
		ExtendedActionMonitor monitor = 
			new ExtendedActionMonitor(genericServices.IGenericServices_getStringLocalizer());
		SelectionBroker selectionBroker = new SelectionBroker();
		TextEditActionBroker textEditActionBroker =
			new TextEditActionBroker(genericServices, monitor);
		fGenericServices = new OverriddenGenericServices(genericServices, monitor, selectionBroker,
														textEditActionBroker);
		// A fresh frame counts as unpacked, so ensurePackedAndShown() packs it before the first
		// show.
		setPacked(false);
		// Calls super directly because the override below is final and only asserts; closing is
		// driven by the window listener instead.
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// Every user close goes through doRespondToCloseRequest(), which subclasses may
				// override to veto or confirm.
				respondToCloseRequest();
			}
		});
		/* make sure the menu isn't left armed if the window deactivates */
		WilyUIUtilities.autoDeselectMenuOnWindowDeactivation(this);
		
		/* handle enforcement of minimum component size */
		WilyUIUtilities.autoRespectComponentMinimumSize(this);
	}
	
	/**
	 *
	 * @see javax.swing.JFrame#setDefaultCloseOperation(int)
	 *
	 * @param operation ignored
	 */
	public final void setDefaultCloseOperation(int operation) {
		Assertion.unimplemented("Subclasses of ExtendedJFrame should use " +	// $codepro.audit.disable unimplementedMethod
										"standardClose() and/or " +
										"doRespondToCloseRequest()");
		/* lets just be safe */
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}
	
	/**
	 * Accessor to the associated GenericServices object
	 * 
	 * @return IGenericServices object to which this is tied
	 */
	public IGenericServices getGenericServices() {
		return (fGenericServices);
	}
	
	/**
	 * Accessor to the associated ModuleFeedbackChannel
	 * 
	 * @return IModuleFeedbackChannel to which this is tied
	 */
	public IModuleFeedbackChannel getModuleFeedback() {
		return (getGenericServices().IGenericServices_getModuleFeedback());
	}
	
	/**
	 * Accessor for the associated StringLocalizer
	 *
	 * @return associated IStringLocalizer
	 */
	public IStringLocalizer getStringLocalizer() {
		return (getGenericServices().IGenericServices_getStringLocalizer());
	}
	
	/**
	 * Accessor for the associated ImageBroker
	 *
	 * @return associated ImageBroker
	 */
	protected ImageBroker getImageBroker() {
		return (getGenericServices().IGenericServices_getImageBroker());
	}
	
	/**
	 *
	 * @param imageKey image broker key of the image
	 */
	protected void setIconImageFromBrokerKey(String imageKey) {
		setIconImage(getImageBroker().getImage(imageKey));
	}
	
	/**
	 * Retrieves an ExtendedPrintable associated with this ExtendedJFrame.
	 * The default behavior is to print the standard window contents (similar
	 * to what you would get by doing a screen dump). Subclasses should override
	 * to provide alternative behavior (for example, if the contents of the frame
	 * are scrollable, the subclass should override to display the entirety of
	 * those contents when printed)
	 *
	 * @return	ExtendedPrintable for printing this window
	 */
	public ExtendedPrintable getExtendedPrintable() {
		return (new DefaultPrintable());
	}
	
	/*
	 * Override the pack/dispose methods so that we can track
	 * pack state. This is necessary for regard to deciding
	 * whether ensurePackedAndShown() needs to call
	 * pack() as well as show()
	 */
	public void pack() {
		super.pack();
		// Marked packed only after super.pack() returns, so a failing pack leaves the flag false.
		setPacked(true);
	}
	
	public void dispose() {
		super.dispose();
		// A disposed frame loses its native peer, so the next ensurePackedAndShown() must pack
		// again.
		setPacked(false);
	}
	
	/**
	 * Do the final standard close tasks (pretty much simply
	 * call doStandardClose()). This is here so that we can make
	 * sure someone trying to subclass ExtendedJFrame can't
	 * override this (and thus break the ability to call
	 * standardClose())
	 */
	private final void standardClose() {
		
		/* 
		 *  tear down the action monitor tied to our state so that
		 *  anything registered with it has a chance to release its listeners
		 */
		ExtendedActionMonitor actionMonitor = 
			fGenericServices.IGenericServices_getExtendedActionMonitor();
		// The monitor is torn down before doStandardClose(), so subclass close code runs after
		// registered actions have let go of their listeners.
		actionMonitor.tearDownActionMonitor();	
		
		
		doStandardClose();
	}
	
	/**
	 * Do the final code to allow for closing. Subclasses can override
	 * (NOTE: super should be called) if additional actions need to
	 * be performed when closing the window
	 */
	protected void doStandardClose() {
		setVisible(false);
		// Disposal also resets the packed flag through the dispose() override.
		dispose();
	}
	
	/**
	 * Respond to a request to close this frame by calling doRespondToCloseRequest()
	 * so that implementing classes may specialize its behavior
	 *
	 * NOTE: this will not be called on programmatic forcing of close - use 
	 * programmaticallyForceClose() if you want that
	 */
	private final void respondToCloseRequest() {
		doRespondToCloseRequest();
	}
	
	/**
	 * Subclasses can override this to alter what actually happens when
	 * the user make a request to close the frame 
	 *
	 * NOTE: this will not be called on programmatic forcing of close - use 
	 * programmaticallyForceClose() if you want that
	 */
	protected void doRespondToCloseRequest() {
		// Default behaviour closes at once; an override that never calls standardClose() leaves
		// the window open.
		standardClose();
	}
	
	/**
	 * The internal private respondToCloseRequest() does not allow subclasses
	 * to programmatically call respondToCloseRequest(). If subclasses do
	 * not override doRespondToCloseRequest(), this can mimic a user attempting
	 * to close the window. However, it will actually call doRespondToCloseRequest()!!
	 */
	public final void programmaticallyRequestClose() {
		// Goes through doRespondToCloseRequest(), so a subclass override can still block this
		// close.
		respondToCloseRequest();
	}
	
	/**
	 * Forces the window to go through the breakdown and closing (disposal)
	 * steps - will not attempt to ask/interrupt the user
	 */
	public final void programmaticallyForceClose() {
		// Skips doRespondToCloseRequest(), so no subclass prompt can stop this close.
		standardClose();
	}
	
	/**
	 * Return an IExtendedAction that, when asked to performAction, requests
	 * that the frame self-destruct
	 *
	 * @return requests close on performAction()
	 */
	public final IExtendedAction getAtomicCloseAction() {
		return (new CloseAction());
	}
	
	/**
	 * Return an IExtendedAction that, when asked to performAction, requests
	 * that the frame self-destruct
	 *
	 * @param closeActionName the string localizer key of the close action's name
	 *
	 * @return requests close on performAction()
	 */
	public final IExtendedAction getAtomicCloseAction(String closeActionName) {
		return (new CloseAction(closeActionName));
	}
	
	/**
	 * Return an IExtendedAction that, when asked to performAction, requests
	 * that the frame self-destruct. Returns the result in an ReportingAction
	 * whose message boxes will be centered on the passed component
	 *
	 * @param messageBoxGravity component that should be the center of parent for the message boxes
	 * @return requests close on performAction()
	 */
	public final IExtendedAction getMonitoredReportingCloseAction(JComponent messageBoxGravity) {
		return (WilyUIUtilities.makeMonitoredReportingAction(
						getAtomicCloseAction(), 
						getGenericServices(), 
						messageBoxGravity));
	}
	
	/**
	 * Somewhat a shortcut, this method issues both a pack and a show()
	 */
	public void packAndShow() {
		pack();
		show();
	}
	
	public void ensurePackedAndShown() {
		// Packing happens only once per show cycle, so a user-resized frame keeps its size when
		// shown again.
		if (!isPacked()) {
			pack();
		}
		// Uses isShowing(), so show() is skipped only when the frame is already visible on screen.
		if (!isShowing()) {
			show();
		}
	}
	
	/**
	 * Tells whether the frame packed (since its last disposal)
	 *
	 * @return true if packed, false if not
	 */
	private boolean isPacked() {
		return (fIsPacked);
	}
	
	/**
	 * Sets the internal packed state. This method is private to prevent
	 * subclasses from manually changing this state
	 *
	 * @param packed new value for pack state
	 */
	private void setPacked(boolean packed) {
		fIsPacked = packed;
	}
	
	/**
	 * Allow determination of whether the frame is currently iconified
	 *
	 * @return true if iconified, false if not
	 */
	protected boolean isIconified() {
		if (getState() == Frame.ICONIFIED) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * When called, the frame will be iconified
	 */
	protected void programmaticallyForceIconify() {
		setState(Frame.ICONIFIED);
	}
	
	/**
	 * When called, the frame will be de-iconified if it was iconified
	 */
	protected void programmaticallyForceDeiconify() {
		setState(Frame.NORMAL);
	}
	
	/**
	 * Make sure the receiver is in front, and that it has the focus
	 */
	public void forceToFrontWithFocus() {
		// Deiconify first; toFront() on an iconified frame does not restore it.
		if (isIconified()) {
			programmaticallyForceDeiconify();
		}
		toFront();
		requestFocus();
	}

	/**
	 * An Action for closing the frame (calls programmaticallyRequestClose())
	 */
	private class CloseAction
		extends ADestructiveExtendedAction {
		
		private static final long serialVersionUID = 9123207306354274798L;

		public CloseAction() {
			super(getStringLocalizer().IStringLocalizer_getLocalizedString("Close"));
		}
		
		public CloseAction(String closeActionName) {
			super(getStringLocalizer().IStringLocalizer_getLocalizedString(closeActionName));
		}
	
		/**
		 *
		 * @see com.dorratra.ui.action.AExtendedAction#doTriggerAction(java.awt.event.ActionEvent)
		 */
		protected void doTriggerAction(ActionEvent actionEvent) {
			// Goes through the request path, so subclass confirmation logic in
			// doRespondToCloseRequest() still applies.
			programmaticallyRequestClose();
		}
		
	}
	
	private class DefaultPrintable
		implements ExtendedPrintable {
		
		/**
		 * Return the display name of this printable
		 */
		public String getPrintableName() {
			return (getStringLocalizer().IStringLocalizer_getLocalizedString("Window_Noun"));
		}

		/**
		 * Implements Printable by doing a very simple printout of the window
		 * contents to the destination printjob. Recommended that subclasses
		 * override this for better printing
		 */
		public int print(
			Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
				// Only page 0 exists; the whole content pane is scaled onto one page.
				if (pageIndex >= 1) {
					return Printable.NO_SUCH_PAGE;
				} else {
					/* Graphics is in pageable units (different than output units) *
					 * so we map to the page imageable components to get the actual *
					 * area we can write on, then scale the container to fill the entire width */
					Graphics2D graphics2D = (Graphics2D)graphics;
					// Moves the origin to the imageable corner so nothing is drawn in the
					// unprintable margin.
					graphics2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
					Container contentPane = 
						ExtendedJFrame.this.getContentPane();
					// The scale fits the pane width to the page width, e.g. a 300-unit imageable
					// width and a 600-pixel pane give 0.5; a zero-width pane divides to infinity.
					double scale = 1.0 * pageFormat.getImageableWidth() / contentPane.getSize().width;
					graphics2D.scale(scale, scale);
					boolean shouldEnableDoubleBuffering = false;
					// Double buffering is switched off while painting so the pane draws straight
					// into the printer graphics, then is turned back on only if it was on.
					if ((contentPane.isDoubleBuffered()) && (contentPane instanceof JComponent)) {
						shouldEnableDoubleBuffering = true;
						((JComponent)contentPane).setDoubleBuffered(false);
					}
					contentPane.paint(graphics2D);	
					if (shouldEnableDoubleBuffering) {
						((JComponent)contentPane).setDoubleBuffered(true);
					}
				}		
				return Printable.PAGE_EXISTS;
		}
	}
	
}
