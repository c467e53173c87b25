/*
 * Shows an HTML page read-only in a scroll pane and loads each activated link into the same
 * editor, so the new page replaces the current one. A page that fails to load is replaced by one
 * plain-text line naming the URL and the error.
 */
package com.dorratra.ui;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A scrolling, read-only HTML view of a page; clicking a link shows the linked page.
 */
public class HtmlPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	private final JEditorPane fEditorPane = new JEditorPane();

	public HtmlPane(String url) {
		this(toURL(url));
	}

	public HtmlPane(URL url) {
		fEditorPane.setEditable(false);
		fEditorPane.setContentType("text/html");
		fEditorPane.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
				showPage(e.getURL());
			}
		});
		setViewportView(fEditorPane);
		showPage(url);
	}

	private static URL toURL(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(url, e);
		}
	}

	private void showPage(URL url) {
		try {
			fEditorPane.setPage(url);
		} catch (IOException e) {
			// Switching to text/plain before setting the message makes it show as literal text
			// rather than being parsed as HTML.
			fEditorPane.setContentType("text/plain");
			fEditorPane.setText(url + ": " + e);
		}
	}
}
