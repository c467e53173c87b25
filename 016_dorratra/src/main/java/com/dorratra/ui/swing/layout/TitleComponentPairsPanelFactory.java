/*
 * Static entry points that build a title/component pairs panel in one of three arrangements:
 * Y-aligned grid, bordered, or X-aligned boxes, each with an overload that takes an axis. Every
 * method just constructs the matching panel subclass and returns it as a plain JPanel, so callers
 * depend only on the pairs array and a localizer.
 */
package com.dorratra.ui.swing.layout;

import com.dorratra.util.text.IStringLocalizer;

import javax.swing.JPanel;

/**
 * @see ATitleComponentPairsPanel
 * 
 */
public class TitleComponentPairsPanelFactory {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private TitleComponentPairsPanelFactory() {
	}

	/**
	 * The default arrangement is the Y-aligned grid, whose own default axis is BoxLayout.Y_AXIS.
	 */
	public static JPanel getDefaultTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, IStringLocalizer stringLocalizer) {
		return getYAlignedTitleComponentPairsPanel(titleComponentPairs, stringLocalizer);
	}

	public static JPanel getDefaultTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, int axis, IStringLocalizer stringLocalizer) {
		return getYAlignedTitleComponentPairsPanel(titleComponentPairs, axis, stringLocalizer);
	}

	public static JPanel getBorderedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, IStringLocalizer stringLocalizer) {
		return new BorderedTitleComponentPairsPanel(titleComponentPairs, stringLocalizer);
	}

	public static JPanel getBorderedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, int axis, IStringLocalizer stringLocalizer) {
		return new BorderedTitleComponentPairsPanel(titleComponentPairs, axis, stringLocalizer);
	}

	public static JPanel getXAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, IStringLocalizer stringLocalizer) {
		return new XAlignedTitleComponentPairsPanel(titleComponentPairs, stringLocalizer);
	}

	/**
	 * The axis constructor of XAlignedTitleComponentPairsPanel is package-private, so code outside
	 * this package can choose that panel's axis only through this method.
	 */
	public static JPanel getXAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, int axis, IStringLocalizer stringLocalizer) {
		return new XAlignedTitleComponentPairsPanel(titleComponentPairs, axis, stringLocalizer);
	}

	public static JPanel getYAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, IStringLocalizer stringLocalizer) {
		return new YAlignedTitleComponentPairsPanel(titleComponentPairs, stringLocalizer);
	}

	public static JPanel getYAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, int axis, IStringLocalizer stringLocalizer) {
		return new YAlignedTitleComponentPairsPanel(titleComponentPairs, axis, stringLocalizer);
	}
}
