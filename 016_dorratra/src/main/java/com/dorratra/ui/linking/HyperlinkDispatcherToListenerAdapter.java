package com.dorratra.ui.linking;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Hands activated hyperlinks of a text component to a hyperlink dispatcher, which opens them.
 */
public class HyperlinkDispatcherToListenerAdapter implements HyperlinkListener {

	private final IHyperlinkDispatcher fDispatcher;

	public HyperlinkDispatcherToListenerAdapter(IHyperlinkDispatcher dispatcher) {
		fDispatcher = dispatcher;
	}

	/**
	 * Opens the link of an ACTIVATED event: its URL, or its description (the href) when the
	 * link is not a URL Java knows.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// Only clicks open links; entering or leaving a link is ignored. The description
			// covers an href with no URL, such as a relative link without a base.
			fDispatcher.openURL(e.getURL() != null ? e.getURL().toString() : e.getDescription(), false);
		}
	}
}
