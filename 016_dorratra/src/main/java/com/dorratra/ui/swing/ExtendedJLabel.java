package com.dorratra.ui.swing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Modified label class that only revalidates when its text grows wider
 * than it has been, so that it does not shrink again when the label text
 * shrinks (by default JLabel will shrink during validation as its text shrinks)
 * 
 */
public class ExtendedJLabel
	extends JLabel {

	private static final long serialVersionUID = -4930888242326971145L;
	
	/**
	 * If true, we will allow revalidation
	 */
	private boolean fShouldValidate = true;
	
	/**
	 * Used to make sure we know what the current width is given by
	 * the graphics context
	 */
	private FontMetrics fFontMetrics;
	
	/**
	 * Used to hold the maximum width we have ever been - shrinks
	 * to that size will be ignored
	 */
	private int fMaxWidth;

	public ExtendedJLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		initialize();
	}

	public ExtendedJLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		initialize();
	}

	public ExtendedJLabel(String text) {
		super(text);
		initialize();
	}

	public ExtendedJLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
		initialize();
	}

	public ExtendedJLabel(Icon image) {
		super(image);
		initialize();
	}

	public ExtendedJLabel() {
		super();
		initialize();
	}
	
	private void initialize() {
		setFocusable(false);
	}
	
	public void setText(String s) {
		// Revalidation is allowed only while this setText runs and the new text is wider than any
		// width seen so far; it is turned back on afterwards.
		fShouldValidate = newTextIsWider(s);
		super.setText(s);
		fShouldValidate = true;
	}

	/*
	 * @see javax.swing.JComponent#setFont() 
	 */
	public void setFont(Font newFont) {
		/* null out the font metrics, which will trick us into 
		 * recreating it at the first opportunity */
		fFontMetrics = null;
		super.setFont(newFont);
	}
	
	
	private boolean newTextIsWider(String text) {
		if (fFontMetrics == null) {
			Graphics g = getGraphics();
			if (g == null) {
				/* no way to measure yet, so allow the revalidation */
				return (true);
			}
			Font f = getFont();
			if (f == null) {
				return (true);
			}
			// The metrics are cached until setFont() clears them, so width checks use the font the
			// label had when they were first built.
			fFontMetrics = g.getFontMetrics(getFont());
			if (fFontMetrics == null) {
				return (true);
			}
		}
		int stringWidth = (text == null) ? 0 : fFontMetrics.stringWidth(text);
		// A new maximum is recorded on the way, e.g. widths 40, then 30, then 50 revalidate on 40
		// and 50 only.
		if (stringWidth > fMaxWidth) {
			fMaxWidth = stringWidth;
			return (true);
		}
		return (false);
	}
	
	/*
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// When layout gives the label less room than the widest text, the max is lowered so the
		// next text wider than the real width triggers revalidation again.
		if (width < fMaxWidth) {
			fMaxWidth = width;
		}
	}

	public void revalidate() {
		// Only revalidate calls that arrive while this flag is true are passed on; it is true
		// everywhere except during a setText with narrower text.
		if (fShouldValidate) {
			super.revalidate();
		}
	}
	
}
