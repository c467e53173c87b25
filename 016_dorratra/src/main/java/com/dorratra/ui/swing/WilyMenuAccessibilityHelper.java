package com.dorratra.ui.swing;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;

public class WilyMenuAccessibilityHelper {

	private ExtendedJMenu fMenu;
	private Component fKeyFocusComponent;

	public WilyMenuAccessibilityHelper(ExtendedJMenu theMenu) {
		fMenu = theMenu;
	}

	public void showPopup(Component invoker, int x, int y) {

		// An empty menu shows no popup.
		if (fMenu.getItemCount() <= 0) {
			return;
		}

		JPopupMenu aPopup = fMenu.getPopupMenu();
		if (aPopup != null) {

			aPopup.show(invoker, x, y);
			//remember the component that had focus before the popup got it
			aPopup.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent ev) {
					fKeyFocusComponent = ev.getOppositeComponent();
				}
			});

			// add a keyboard listener that moves the focus back to the component that
			// previously had it when the user hits a key
			aPopup.addKeyListener(new KeyAdapter() {
				// Focus is handed back only once; the field is cleared afterwards so later keys do
				// nothing.
				public void keyPressed(KeyEvent ev) {
					if (fKeyFocusComponent != null) {
						fKeyFocusComponent.requestFocusInWindow();
						fKeyFocusComponent = null;
					}
				}
			});
			aPopup.requestFocusInWindow();

		}
	}
}
