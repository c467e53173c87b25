/*
 * Tests look-and-feel setup, the history of HyperlinkNavigator as shown through
 * WilyButtonComboBox, and how hyperlink events are routed to an IHyperlinkDispatcher. The
 * navigator calls back into a lambda for each item it shows, and the tests use that callback to
 * record or replace items. Page is a navigator item whose validity a test can switch off, so the
 * back list can be seen dropping pages.
 */
package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratra.ui.linking.AHyperlinkNavigatorItem;
import com.dorratra.ui.linking.HyperlinkDispatcherToListenerAdapter;
import com.dorratra.ui.linking.HyperlinkNavigator;
import com.dorratra.ui.linking.IHyperlinkDispatcher;
import com.dorratra.ui.linking.IHyperlinkNavigatorItem;
import com.dorratra.ui.swing.ExtendedToolTipUI;
import com.dorratra.ui.swing.WilyButtonComboBox;
import com.dorratra.ui.swing.WilyLocaleComboBox;
import com.dorratra.ui.swing.WilyMetalButtonComboBoxUI;
import com.dorratra.ui.vpat.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class CombosAndLinksTest {

	/**
	 * Navigator item whose name doubles as its second constructor argument. It returns no icon and
	 * no target window class, and its validity is controlled by fValid.
	 */
	private static class Page extends AHyperlinkNavigatorItem {
		boolean fValid = true;

		Page(String name) {
			super(name, name);
		}

		public boolean isValid() {
			return fValid;
		}

		public Icon getIcon() {
			return null;
		}

		public Class getTargetWindowClass() {
			return null;
		}
	}

	@Test
	public void metalLookAndFeelInstallsTheLibrarysUIs() {
		// setLookAndFeel is expected to return the constant for the look and feel it installed,
		// here the Metal one, and to register the library's tooltip UI class name with UIManager.
		assertEquals(WilyUIUtilities.LOOK_AND_FEEL_METAL, WilyUIUtilities.setLookAndFeel());
		assertEquals(ExtendedToolTipUI.class.getName(), UIManager.get("ToolTipUI"));
		assertFalse(AccessibilityUtils.isVpatStyle());
		// The locale combo built from "en_US" is expected to select a locale string that begins
		// with that text.
		assertTrue(new WilyLocaleComboBox("en_US").getSelectedLocale().startsWith("en_US"));
	}

	/**
	 * The back button-combo lists the history, drops pages no longer valid before its list
	 * opens, and its main button goes back one page.
	 */
	@Test
	public void backButtonComboNavigatesHistory() {
		WilyUIUtilities.setLookAndFeel();
		final List<String> shown = new ArrayList<String>();
		// The display callback records the name of each item it is handed and returns that same
		// item.
		HyperlinkNavigator navigator = new HyperlinkNavigator(item -> {
			shown.add(item.getName());
			return item;
		}, "Back", "Forward");
		Page a = new Page("a");
		Page b = new Page("b");
		// After visiting a, b and c, page c is current and two pages lie behind it, which is why
		// the back combo lists 2 items.
		for (IHyperlinkNavigatorItem page : new Page[] { a, b, new Page("c") }) {
			navigator.gotoHyperlinkNavigatorItem(page);
		}
		WilyButtonComboBox back = new WilyButtonComboBox(navigator.getBackwardBCBModel(), null, "Back", null);
		assertTrue(back.getUI() instanceof WilyMetalButtonComboBoxUI);
		assertEquals(2, back.getItemCount());

		// b is invalidated only after the combo was built, and firing the popup event is what
		// makes the combo drop it, leaving 1 item.
		b.fValid = false;
		back.firePopupMenuWillBecomeVisible();
		assertEquals(1, back.getItemCount());

		// The main button goes back one page. With b dropped, the next page back is a, and the
		// display callback's last call is for a.
		back.getButton().doClick();
		assertEquals("a", navigator.getCurrentHyperlinkNavigatorItem().getName());
		assertEquals("a", shown.get(shown.size() - 1));
	}

	@Test
	public void activatedLinkGoesToTheDispatcher() {
		final List<String> opened = new ArrayList<String>();
		// The link uses a custom scheme, which the dispatcher receives unchanged through formatURL
		// and openURL.
		JEditorPane pane = new JEditorPane("text/html", "<a href=\"metric:cpu\">cpu</a>");
		pane.addHyperlinkListener(new HyperlinkDispatcherToListenerAdapter(new IHyperlinkDispatcher() {
			public boolean displayHyperlinkNavigatorItem(IHyperlinkNavigatorItem item, boolean newWindow) {
				return false;
			}

			public boolean openURL(String url, boolean newWindow) {
				return opened.add(url);
			}

			public String formatURL(String url) {
				return url;
			}
		}));
		// An ENTERED event is fired first and is expected to open nothing, so only the ACTIVATED
		// event below reaches openURL.
		pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, null, "metric:cpu"));
		pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, "metric:cpu"));
		assertEquals(List.of("metric:cpu"), opened);
	}

	/** A page that the target replaces while the back button shows it stays in the forward history. */
	@Test
	public void replaceWhileGoingBackKeepsTheHistory() {
		// The navigator is held in a one-element array so the callback lambda can refer to the
		// navigator it is passed to, which a local variable still in its own initializer cannot
		// do.
		final HyperlinkNavigator[] navigator = new HyperlinkNavigator[1];
		navigator[0] = new HyperlinkNavigator(item -> {
			// The callback replaces the current item with the one it was handed only while the
			// navigator reports that it is navigating.
			if (navigator[0].isCurrentlyNavigating()) {
				navigator[0].replaceCurrentHyperlinkNavigatorItem(item);
			}
			return item;
		}, "Back", "Forward");
		navigator[0].gotoHyperlinkNavigatorItem(new Page("a"));
		navigator[0].gotoHyperlinkNavigatorItem(new Page("b"));
		// Going back from b to a triggers the replacing callback. b is still expected at the top
		// of the forward list afterwards.
		navigator[0].getBackwardBCBModel().performDefaultAction();
		assertEquals("a", navigator[0].getCurrentHyperlinkNavigatorItem().getName());
		assertEquals("b", String.valueOf(navigator[0].getForwardBCBModel().getComboBoxModel().getElementAt(0)));
	}
}
