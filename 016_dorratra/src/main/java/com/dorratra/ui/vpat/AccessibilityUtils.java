package com.dorratra.ui.vpat;

import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.swing.WilyBorderFactory;
import com.dorratra.ui.swing.layout.TitleComponentPair;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Utility functions for accessibility (i.e. VPAT issues)
 */
public class AccessibilityUtils {

	/**
	 * Clearing the name first means a name already set is always dropped, even when the key yields
	 * nothing.
	 */
	public static void changeAccessibleName(JComponent theComponent, String theResourceKey) {
		theComponent.getAccessibleContext().setAccessibleName("");
		setAccessibleName(theComponent, theResourceKey);
	}

	public static void setAccessibleName(JComponent theComponent, String theResourceKey) {
		String s = "";
		// A null or empty key never reaches the message lookup and leaves the accessible name as
		// "".
		if (theResourceKey != null && !theResourceKey.equals("")) {
			s = Messages.getString(theResourceKey);
		}
		// A missing message is stored as "" rather than null.
		if (s == null) {
			s = "";
		}
		theComponent.getAccessibleContext().setAccessibleName(s);
	}

	public static void setAccessibleName(JComponent theComponent, String theResourceKey, Object[] args) {
		String s = "";
		// Same rules as the one-argument form; args are passed straight through to the message
		// formatting.
		if (theResourceKey != null && !theResourceKey.equals("")) {
			s = Messages.getString(theResourceKey, args);
		}
		if (s == null) {
			s = "";
		}
		theComponent.getAccessibleContext().setAccessibleName(s);
	}

	/**
	 * Set the focus listener for a component to display a border directly in the foreground around
	 * the component, to add an otherwise lacking focus indicator for other L&Fs
	 * @param theComponent the component to get the focus handling out
	 * @param theBorderComponent the component that the border stuff is put into
	 * @param replace true to use the focus border instead of wrapping the component's border
	 */
	public static void setWilyOnFocusBorder(final JComponent theComponent, final JComponent theBorderComponent, final boolean replace) {
		theComponent.setFocusable(true);
		final Border origBorder = theComponent.getBorder();
		// Index 0 is the unfocused border and index 1 the focused one; the listener swaps between
		// them.
		final Border[] borders = new Border[2];
		// The one-pixel empty border keeps the unfocused insets the same as the focus border's,
		// assuming that border is also one pixel wide, so focusing does not shift the layout.
		final Border emptyBorder = BorderFactory.createEmptyBorder(1,1,1,1);
		final Border focusBorder = WilyBorderFactory.getDefaultDarkSelectionBorder();

		// Wrapping keeps the original border inside the focus indicator; with replace true the
		// original is shown only while unfocused.
		if (origBorder != null && !replace) {
			borders[0] = BorderFactory.createCompoundBorder(emptyBorder, origBorder);
			borders[1] = BorderFactory.createCompoundBorder(focusBorder, origBorder);
		} else if (origBorder == null) {
			borders[0] = emptyBorder;
			borders[1] = focusBorder;
		} else {
			borders[0] = origBorder;
			borders[1] = focusBorder;
		}
		// The unfocused border is installed at once, so the border component changes even if focus
		// never arrives.
		theBorderComponent.setBorder(borders[0]);
		// Each call adds another listener, so calling this twice on one component stacks
		// listeners.
		theComponent.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				theBorderComponent.setBorder(borders[1]);
			}
			public void focusLost(FocusEvent e) {
				theBorderComponent.setBorder(borders[0]);
			}
		});
	}
   
	public static void setWilyOnFocusTitledBorder(final JComponent theComponent, final Border theBorder) {
		theComponent.setFocusable(true);
		final Border focusBorder = WilyBorderFactory.getDefaultDarkSelectionBorder();
		// Both the titled border itself and any nested inside compound borders are found.
		final TitledBorder titledBorder = findTitledBorder(theBorder);
		if (titledBorder == null) {
			// delegate to the non-titledbordered version
			setWilyOnFocusBorder(theComponent);
			return;
		}
		// Only the titled border's inner line is swapped, so the title text stays in place.
		final Border origBorder = titledBorder.getBorder();
		theComponent.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				titledBorder.setBorder(focusBorder);
				// Changing the border object in place does not trigger a repaint by itself.
				theComponent.repaint();
			}
			public void focusLost(FocusEvent e) {
				titledBorder.setBorder(origBorder);
				theComponent.repaint();
			}
		});
	 }

	public static void setWilyOnFocusTitledBorder(JComponent theComponent) {
		setWilyOnFocusTitledBorder(theComponent, theComponent.getBorder());
	}

	/**
	 * Set the focus listener for a component to display a border directly in the foreground around
	 * the component, to add an otherwise lacking focus indicator for other L&Fs
	 * @param theComponent
	 * @param replace true to replace the components border with the focus one
	 */
	public static void setWilyOnFocusBorder(JComponent theComponent, boolean replace) {
		setWilyOnFocusBorder(theComponent, theComponent, replace);
	}

	public static void setWilyOnFocusBorder(JComponent theComponent) {
		setWilyOnFocusBorder(theComponent, false);
	}

	public static void showStandardToolTip(JComponent theComponent) {
		showStandardToolTip(theComponent, null);
	}

	/**
	 * Create an ersatz mouse moved event, so that the standard tooltip manager shows
	 * the tooltip
	 * @param theComponent
	 * @param thePoint the event location, or null for the component's center
	 */
	public static void showStandardToolTip(Component theComponent, Point thePoint) {
		int x, y;

		if (thePoint != null) {
			x = thePoint.x;
			y = thePoint.y;
		} else {
			// With no point, the event is placed at the center, e.g. 100x40 gives (50, 20).
			x = theComponent.getWidth()/2;
			y = theComponent.getHeight()/2;
		}

		// The event id 0 is not a real mouse event id; it is handed straight to the tooltip
		// manager's listener method instead of being dispatched.
		MouseEvent newEvent = new MouseEvent(theComponent, 0, 0, 0, x, y, 0, false);
		ToolTipManager.sharedInstance().mouseMoved(newEvent);
	}

	public static void hideStandardToolTip(Component theComponent) {
		if (theComponent != null) {
			// A null component is ignored because the event source must not be null.
			MouseEvent newEvent = new MouseEvent(theComponent, 0, 0, 0, 0, 0, 0, false);
			ToolTipManager.sharedInstance().mouseExited(newEvent);
		}
	}

	/**
	 * @param theTitle sets the title of the form field as returned by getAccessibleName()
	 */
	public static void setFormFieldAccessibleTitle(String theTitle, Component theField) {
		theField.getAccessibleContext().setAccessibleName(theTitle);
	}

	/**
	 * @return true if the current look and feel is one of the VPAT styles
	 */
	public static boolean isVpatStyle() {
		// Code 3 and the Windows look are the VPAT looks; any other code returns false.
		if (WilyUIUtilities.getCurrentLookAndFeel() == 3
				|| WilyUIUtilities.getCurrentLookAndFeel() == WilyUIUtilities.LOOK_AND_FEEL_WINDOWS) {
			return true;
		}
		return false;
	}

	// try to find the titled border, will drill down into CompoundBorder if necessary
	private static TitledBorder findTitledBorder(Border border) {
		if (border instanceof TitledBorder) {
			return (TitledBorder) border;
		} else if (border instanceof CompoundBorder) {
			CompoundBorder compoundBorder = (CompoundBorder)border;
			// The outside border is searched before the inside, so the outermost titled border
			// wins.
			TitledBorder foundBorder = findTitledBorder(compoundBorder.getOutsideBorder());
			if (foundBorder == null) {
				foundBorder = findTitledBorder(compoundBorder.getInsideBorder());
			}
			return foundBorder;
		} else {
			return null;
		}
	}
	
	/** 
	 * Return the accessible name by concatenating the different pieces 
	 * @return a string formed by concatenating the text of the title and text of 
	 *         the components.  
	 */
	public static String makeAccessibleName(String name, TitleComponentPair[] pairs) {
	    StringBuilder s = new StringBuilder();
	    // The name is always followed by a space, and a null name gives "null ".
	    s.append(name);
	    s.append(" ");
        // Each title is followed by a space, and only JTextArea or JLabel text is added; empty
        // text is skipped. E.g. "Host", [("Port", label "80")] gives "Host Port 80 ".
        for (int i = 0; i < pairs.length; i++) {
            s.append(pairs[i].getTitle());
            s.append(" ");
            if ((pairs[i].getComponent() instanceof JTextArea)) {
                JTextArea comp = (JTextArea) pairs[i].getComponent();
                if (comp.getText() != null && !comp.getText().equals("")) {
                    s.append(comp.getText());
                    s.append(" ");
                }
            }
            if ((pairs[i].getComponent() instanceof JLabel)) {
                JLabel comp = (JLabel) pairs[i].getComponent();
                if (comp.getText() != null && !comp.getText().equals("")) {
                    s.append(comp.getText());
                    s.append(" ");
                }
            }
        }
        return s.toString();
	}
}
