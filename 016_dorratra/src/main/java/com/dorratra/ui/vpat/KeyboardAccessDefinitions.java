/*
 * Defines the keystrokes for keyboard-driven access, such as Ctrl-F11 as a right click and Ctrl-F9
 * as a double click, and offers predicates that test a KeyEvent against them. Each predicate
 * rebuilds a KeyStroke from the event's key code and modifiers and compares it by equals with one
 * or two constants, so a match needs the exact key and the exact modifier set. The combined
 * predicates just OR the single ones. There is no state beyond these immutable constants.
 */
package com.dorratra.ui.vpat;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Holds definitions for keyboard driven / VPAT access.
 */
public class KeyboardAccessDefinitions {
	/**
	 * The constants use the extended _DOWN_MASK flags, while KeyEvent.getModifiers returns the
	 * older masks; getKeyStroke accepts either style for the same stroke, which is what lets the
	 * predicates below compare by equals.
	 */
	public static final KeyStroke kRightClickKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kDoubleClickKey = KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_DOWN_MASK);

	// special double click - ctrl-shift-F9
	public static final KeyStroke kSpecialClickKey = KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK);

	public static final KeyStroke kVpatInfoKey = KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_DOWN_MASK);

	/***********************************************
	 * Mostly the same ordinary swing/wily functionality
	 **********************************************/
	public static final KeyStroke kSingleClickKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

	/**
	 * A Shift variant sits beside each navigation and zoom key, so the command still fires when
	 * Shift is held with Ctrl.
	 */
	public static final KeyStroke kPrevAltKey = KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, KeyEvent.CTRL_DOWN_MASK);
	/**
	 * The two masks are distinct single bits, so adding them gives the same value as OR-ing them.
	 */
	public static final KeyStroke kPrevAltKeyShift = KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK);

	public static final KeyStroke kNextAltKey = KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kNextAltKeyShift = KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK);

	public static final KeyStroke kPrevKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kNextKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kUpVpatKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kDownVpatKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK);

	/**
	 * Zoom in key
	 */
	public static final KeyStroke kZoomInKey = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kZoomInKeyShift = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK);

	/**
	 * Zoom out key
	 */
	public static final KeyStroke kZoomOutKey = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kZoomOutKeyShift = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK);

	/**
	 * VK_ADD and VK_SUBTRACT are the numeric keypad plus and minus, separate from the VK_EQUALS
	 * and VK_MINUS keys used for zoom; each is defined both plain and with Ctrl.
	 */
	public static final KeyStroke kExpandKey = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0);
	public static final KeyStroke kExpandKeyCtrl = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_DOWN_MASK);
	public static final KeyStroke kCollapseKey = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0);
	public static final KeyStroke kCollapseKeyCtrl = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_DOWN_MASK);

	public static final KeyStroke kDismissKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

	/*********************
	 * Methods to check events for different types of actions
	 *********************/
	public static boolean isRightClickKey(KeyEvent e) {
		// getKeyStroke with a code and modifiers always builds a key-pressed stroke, so the
		// event's press or release type is not compared; a KEY_TYPED event carries VK_UNDEFINED as
		// its key code and never matches.
		return kRightClickKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isDoubleClickKey(KeyEvent e) {
		// Because modifiers must match exactly, Ctrl-Shift-F9 fails here (Ctrl+Shift against Ctrl
		// alone) and is reported only by isSpecialClickKey.
		return kDoubleClickKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isSingleClickKey(KeyEvent e) {
		// Only Enter with no modifiers matches; Ctrl-Enter or Shift-Enter give false.
		return kSingleClickKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isSpecialClickKey(KeyEvent e) {
		return kSpecialClickKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	/**
	 * Counts plain Enter and Ctrl-F9 but not the Ctrl-Shift-F9 special click, so callers that want
	 * that one must test isSpecialClickKey themselves.
	 */
	public static boolean isClickKey(KeyEvent e) {
		if (isSingleClickKey(e) || isDoubleClickKey(e)) {
			return true;
		}
		return false;
	}

	public static boolean isVpatInfoKey(KeyEvent e) {
		return kVpatInfoKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isPrevAltKey(KeyEvent e) {
		// Either Ctrl-comma or Ctrl-Shift-comma matches; Ctrl-Alt-comma does not, since Alt adds a
		// modifier.
		if (kPrevAltKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))
				|| kPrevAltKeyShift.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))) {
			return true;
		}
		return false;
	}

	public static boolean isNextAltKey(KeyEvent e) {
		if (kNextAltKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))
				|| kNextAltKeyShift.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))) {
			return true;
		}
		return false;
	}

	public static boolean isPrevOrNextAltKey(KeyEvent e) {
		if (isNextAltKey(e) || isPrevAltKey(e)) {
			return true;
		}
		return false;
	}

	public static boolean isPrevKey(KeyEvent e) {
		return kPrevKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isNextKey(KeyEvent e) {
		return kNextKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isPrevOrNextKey(KeyEvent e) {
		if (isPrevKey(e) || isNextKey(e)) {
			return true;
		}
		return false;
	}

	public static boolean isUpVpatKey(KeyEvent e) {
		return kUpVpatKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isDownVpatKey(KeyEvent e) {
		return kDownVpatKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isUpOrDownKey(KeyEvent e) {
		// Only the Ctrl-arrow forms count; a plain up or down arrow returns false.
		if (isUpVpatKey(e) || isDownVpatKey(e)) {
			return true;
		}
		return false;
	}

	public static boolean isZoomInKey(KeyEvent e) {
		// Ctrl-equals and Ctrl-Shift-equals both zoom in.
		if (kZoomInKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))
				|| kZoomInKeyShift.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))) {
			return true;
		}
		return false;
	}

	public static boolean isZoomOutKey(KeyEvent e) {
		if (kZoomOutKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))
				|| kZoomOutKeyShift.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))) {
			return true;
		}
		return false;
	}

	public static boolean isZoomKey(KeyEvent e) {
		if (isZoomInKey(e) || isZoomOutKey(e)) {
			return true;
		}
		return false;
	}

	public static boolean isDismissKey(KeyEvent e) {
		return kDismissKey.equals(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
	}

	public static boolean isControlKey(KeyEvent e) {
		// Tests only the key code, so a press of Ctrl itself is true whatever other modifiers are
		// down, unlike the exact-match predicates above.
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			return true;
		}
		return false;
	}

}
