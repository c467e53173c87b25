/*
 * A single shared Swing tooltip delegate that lets the keyboard act on tooltips whose text holds
 * HTML links. One listener on the default toolkit sees every key press in the application. The
 * single-click key fires the first link in the open popup. F2 copies the current tooltip's text,
 * minus the focus hint, into a focusable HTML pane shown in a popup at the tooltip's last painted
 * screen position. The popup closes on focus loss, a key press, an activated link or a mouse press
 * outside it. Each close runs the tracked cleanup actions and re-enables the ToolTipManager.
 */
package com.dorratra.ui;

import com.dorratra.ui.internal.UIPluginActivator;
import com.dorratra.ui.linking.HyperlinkDispatcherToListenerAdapter;
import com.dorratra.ui.linking.IHyperlinkDispatcher;
import com.dorratra.ui.vpat.KeyboardAccessDefinitions;
import com.dorratra.util.CloseableTracker;
import com.dorratra.util.ICloseable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

@SuppressWarnings("restriction")
public class WilyToolTipUI extends BasicToolTipUI {
	
	/**
	 * createUI hands this one instance to every tooltip, so the fields below describe only the
	 * most recently installed tooltip and its popup.
	 */
	private static final ComponentUI sharedInstance = new WilyToolTipUI();
	
	/**
	 * Only the key code is compared in the key listener, so F2 opens the popup whether or not
	 * modifier keys are held.
	 */
	private KeyStroke kCaptureFocusKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
	
	/**
	 * Collects cleanup actions, such as removing the toolkit-wide mouse listener, that
	 * hidePopupWindow runs and discards on each close.
	 */
	private final CloseableTracker fCloseableTracker = new CloseableTracker(UIPluginActivator.getDefault().getModuleFeedback());
	
	private final ToolTipKeyListener fToolTipKeyListener = new ToolTipKeyListener();
	
	/**
	 * Set by installListeners and cleared by uninstallListeners; the key listener treats this as
	 * the tooltip the user is keying.
	 */
	public JToolTip fCurrentToolTip;
	private Popup fPopupWindow;
	/**
	 * Captured on each paint of a tooltip and used as the popup's screen origin.
	 */
	private Point fTooltipLocation;
	
	/**
	 * Editor pane for the text of the tooltip
	 */
	private final JEditorPane fTextArea;
	
	
	
	public WilyToolTipUI() {
		super();
		
		// Set up an editor for the text of the tooltip.
		fTextArea = new JEditorPane("text/html", null);
		
		// Connect up the hyperlink dispatcher
		BundleContext bundleContext 	= UIPluginActivator.getDefault().getBundleContext();
		// The hyperlink dispatcher comes from the OSGi service registry, so links fired in the
		// pane are routed to whatever service is registered there.
		ServiceReference serviceReference			= bundleContext.getServiceReference(IHyperlinkDispatcher.class.getName());
		IHyperlinkDispatcher hyperlinkDispatcher 		= (IHyperlinkDispatcher) bundleContext.getService(serviceReference);
		fTextArea.addHyperlinkListener(new HyperlinkDispatcherToListenerAdapter(hyperlinkDispatcher));
		// Registered with the toolkit rather than a component, so it receives key events from
		// every window, not just the tooltip.
		Toolkit.getDefaultToolkit().addAWTEventListener(fToolTipKeyListener, AWTEvent.KEY_EVENT_MASK);
	}
	
	public static ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}

	/**
	 * Base installation.
	 * 
	 * @see javax.swing.plaf.basic.BasicToolTipUI#installListeners(javax.swing.JComponent)
	 */
	@Override
	protected void installListeners(JComponent c) {
		super.installListeners(c);
		hidePopupWindow();
		// Closing any popup first keeps a popup from an earlier tooltip from outliving the switch
		// to this one.
		fCurrentToolTip = (JToolTip)c;
	}

	/**
	 * Base uninstallation.
	 * 
	 * @see javax.swing.plaf.basic.BasicToolTipUI#uninstallListeners(javax.swing.JComponent)
	 */
	@Override
	protected void uninstallListeners(JComponent c) {
		super.uninstallListeners(c);
		fCurrentToolTip = null;
	}

	/**
	 * A tip counts as having links only if its text contains "<a", compared in lower case. Only
	 * such tips get the extra height and the F2 popup.
	 */
	private boolean showFocusText() {
		if (fCurrentToolTip == null)
			return false;
		String tipText = fCurrentToolTip.getTipText();
		
		if (tipText != null && tipText.toLowerCase().contains("<a")) 
			return true;
		
		return false;
	}

	/**
	 *  Record tooltip location
	 */
	@Override
	public void paint( Graphics g, JComponent c )
	{
		super.paint(g, c);
		// Recording the location here means it reflects where the tooltip was last drawn on
		// screen.
		fTooltipLocation = c.getLocationOnScreen();
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicToolTipUI#getPreferredSize(javax.swing.JComponent)
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension minimumSize = super.getPreferredSize(c);
		
		// Tips with links get 20 extra pixels of height; other tips keep the base size.
		if (!showFocusText()) 
			return minimumSize;  
		
		// This is obviously a very crude approach
		return new Dimension(minimumSize.width, minimumSize.height+20);
	}

	
	/**
	 * Safe to call repeatedly: with no popup open it still runs closeAll on an empty tracker and
	 * re-enables the ToolTipManager.
	 */
	private void hidePopupWindow() {
		// Does the same thing on any event
		if (fPopupWindow != null)	{
			fPopupWindow.hide();
			fPopupWindow = null;
		}
		
		// Release the closeables (call this ONLY after hidePopup, so it still has access
		// to the resource & anonymous classed defined to handle those interactions)
		fCloseableTracker.closeAll();
		// Re-enable ToolTipManager
		ToolTipManager.sharedInstance().setEnabled(true);
	}
	
	public class ToolTipKeyListener implements AWTEventListener {
		
		@Override
		public void eventDispatched(AWTEvent event) {
			// It is hard to get tooltip contents from the event as the event source may be multiple
			// buttons/slabs. But we do have the last displayed tooltip so we use it and assume it is the 
			// last displayed tooltip that is getting hotkeyed.
			KeyEvent e = (KeyEvent)event;
			// Only presses are handled, so a single keystroke with its typed and released events
			// acts once.
			if (e.getID() != KeyEvent.KEY_PRESSED) return;
			if (fCurrentToolTip == null) return;
			// The single click key activates the first link of the popup
			if (KeyboardAccessDefinitions.isSingleClickKey(e) && fTextArea != null && fPopupWindow != null) {
				Document d = fTextArea.getDocument();
				if (d == null || !(d instanceof HTMLDocument))
					return;
				HTMLDocument doc = (HTMLDocument) d;
				ElementIterator ei = new ElementIterator(doc);
				Element currentElement = null;
				// Elements are visited in document order, so the first anchor with an href is
				// fired. Its description is the href and its URL is null, and the loop breaks
				// after one.
				while((currentElement=ei.next()) != null) {
					AttributeSet attr = currentElement.getAttributes();
					if (attr == null)
						continue;
					AttributeSet anchor = (AttributeSet) attr.getAttribute(HTML.Tag.A);
					if (anchor == null)
						continue;
					String href = (String) anchor.getAttribute(HTML.Attribute.HREF);
					if (href == null)
						continue;
					HyperlinkEvent linkEvent = new HyperlinkEvent(fTextArea, HyperlinkEvent.EventType.ACTIVATED, null, href);
					fTextArea.fireHyperlinkUpdate(linkEvent);
					break;
				}
			}
			
			// Every key press closes an existing popup before F2 can open a new one, so at most
			// one popup exists at a time.
			hidePopupWindow();
			if (kCaptureFocusKeyStroke.getKeyCode() == e.getKeyCode()) {
				if (!showFocusText())
					return;
				Window tipWindow = SwingUtilities.windowForComponent(fCurrentToolTip);
				if (tipWindow == null)
					return;
				String tipText = fCurrentToolTip.getTipText();
				// Strip out the "Focus hotkey" help text.
				String focusText = Messages.getString("WilyToolTipUI.FocusHotkeyHelpText");
				int idxFocus = tipText.indexOf(focusText);
				if (idxFocus > 0) { 
					StringBuilder sb = new StringBuilder(tipText);
					// Removes the first occurrence of the localized focus hint so the popup shows
					// only the tip's own content.
					sb.delete(idxFocus, idxFocus+focusText.length());
					tipText = sb.toString(); 
				}
				fTextArea.setText(tipText);
				fTextArea.setFocusable(true);
				fTextArea.setBackground(fCurrentToolTip.getBackground());
				fTextArea.setBounds(fCurrentToolTip.getBounds());
				// A JEditorPane fires hyperlink events only when it is not editable, so this is
				// what makes links in the popup clickable.
				fTextArea.setEditable(false);
				
				Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
				PopupFactory popupFactory = PopupFactory.getSharedInstance();
				fPopupWindow = popupFactory.getPopup(activeWindow,fTextArea,fTooltipLocation.x,fTooltipLocation.y);
				fPopupWindow.show();
				
				// This listener is bound to this particular popup; a key press, loss of focus or
				// an activated link hides it.
				HidePopupListener listener = new HidePopupListener(fTextArea,fPopupWindow);
				fTextArea.addFocusListener(listener);
				fTextArea.addKeyListener(listener);
				fTextArea.addHyperlinkListener(listener);

				// Watches mouse presses across the whole application. Any press whose source is
				// not the pane, or that lands outside it, closes the popup.
				AWTEventListener mouseListener = new AWTEventListener() {
					@Override
					public void eventDispatched(AWTEvent e)	{
						if ( e.getID() != MouseEvent.MOUSE_PRESSED )	return;
						Point point = ((MouseEvent)e).getPoint();
						Object source = e.getSource();
						if (source != fTextArea || !fTextArea.contains(point))
							hidePopupWindow();
					} };
				
				Toolkit.getDefaultToolkit().addAWTEventListener(mouseListener,AWTEvent.MOUSE_EVENT_MASK);

				// Removing the mouse listener is deferred to the tracker so it happens exactly
				// when hidePopupWindow runs.
				fCloseableTracker.addCloseable(new ICloseable() 
					{	public void close() { Toolkit.getDefaultToolkit().removeAWTEventListener(mouseListener);	}
					});

				// Disable ToolTipManager while the popup is extant so the underlying toolTip does not 
				// keep coming back when the mouse touches other widgets;
				// re-enabled when the popup is hidden
				ToolTipManager.sharedInstance().setEnabled(listener.fClosed);
			}
		}
		
	} 

	private class HidePopupListener extends KeyAdapter implements FocusListener, HyperlinkListener
	{
		private final Popup fPopup;
		/**
		 * Marked volatile because it can be read outside the thread that sets it.
		 */
		private volatile boolean fClosed = false;
		private final Component fComponent;

		public HidePopupListener(Component component,Popup popup)
		{
			fPopup = popup;
			fComponent = component;
		}

		@Override
		public void keyPressed(KeyEvent e)
		{
			hide();
		}

		@Override
		public void focusGained(FocusEvent e)
		{
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			hide();
		}

		private void hide()
		{
			fClosed = true;
			hidePopupWindow();
		}

		@Override
		protected void finalize() throws Throwable
		{
			super.finalize();
			// The ToolTipManager is also re-enabled when the garbage collector finalizes this
			// listener.
			ToolTipManager.sharedInstance().setEnabled(true);
		}

		@Override
		public void hyperlinkUpdate(HyperlinkEvent e) {
			// Only ACTIVATED events close the popup; ENTERED and EXITED hover events leave it
			// open.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				hide();
			}
		}
	}	
}
