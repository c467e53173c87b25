/*
 * Arranges title/component pairs in a GridBagLayout: on the Y axis each pair is a row with the
 * title in column 0 and the component in column 1, while on the X axis all pairs share row 0 and
 * pair i takes columns 2i and 2i+1. Titles are anchored toward their component, and each pair's
 * vertical anchor picks top, centre or bottom alignment. One constraints object is mutated and
 * reused for every cell, which works because GridBagLayout.setConstraints stores a copy. fCount
 * records how many slots are used so addSingleComponent can append more.
 */
package com.dorratra.ui.swing.layout;

import com.dorratra.ui.swing.ExtendedJLabel;
import com.dorratra.ui.vpat.AccessibilityUtils;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class YAlignedTitleComponentPairsPanel extends ATitleComponentPairsPanel {
	private static final long serialVersionUID = 8805268168433434472L;
	private int fAxis;
	/**
	 * Number of pairs laid out plus components added afterwards; only the X-axis column
	 * calculation in addSingleComponent reads it.
	 */
	private int fCount;

	public YAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, IStringLocalizer stringLocalizer) {
		this(titleComponentPairs, BoxLayout.Y_AXIS, stringLocalizer);
	}

	public YAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, int axis, IStringLocalizer stringLocalizer) {
		super(titleComponentPairs, stringLocalizer);
		fAxis = axis;
		initUI();
	}

	private void initUI() {
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		Enumeration pairs = getTitleComponentPairs();
		GridBagConstraints constraints = new GridBagConstraints();
		// Top and left get 1 pixel and the side facing the next pair gets the gap minus 1, so
		// neighbours end up the full gap apart: a vertical gap of 5 gives this row's bottom 4 plus
		// the next row's top 1.
		constraints.insets = new Insets(1, 1, fAxis == BoxLayout.Y_AXIS ? getVerticalGap() - 1 : 0, fAxis == BoxLayout.X_AXIS ? getHorizontalGap() - 1 : 0);

		int i = 0;
		while (pairs.hasMoreElements()) {
			TitleComponentPair pair = (TitleComponentPair) pairs.nextElement();

			//
			// Title panel
			//
			String titleWithSeparator = (pair.getTitle() == null ? null : (pair.getTitle() + getTitleSeparatorString()));
			JLabel titleLabel = new ExtendedJLabel(titleWithSeparator);
			// CENTER maps to EAST, SOUTH to SOUTHEAST and any other anchor to NORTHEAST, keeping
			// the title right-aligned against its component.
			switch (pair.getVerticalAnchor()) {
			case GridBagConstraints.CENTER:
				constraints.anchor = GridBagConstraints.EAST;
				break;

			case GridBagConstraints.SOUTH:
				constraints.anchor = GridBagConstraints.SOUTHEAST;
				break;

			default:
				constraints.anchor = GridBagConstraints.NORTHEAST;
				break;
			}
			// The fill and weight set for a custom component would carry over to the next title,
			// so they are reset here; non-custom pairs get the default width, fill and weight.
			if (pair.isCustomConstraints()) {
				constraints.fill = GridBagConstraints.NONE;
				constraints.weightx = 0.0;
				constraints.gridwidth = GridBagConstraints.RELATIVE;
			} else {
				constraints.fill = GridBagConstraints.NONE;
				constraints.weightx = 0.0;
				constraints.gridwidth = 1;
			}
			// Example on the X axis: the third pair (i = 2) puts its title in column 4 and its
			// component in column 5.
			constraints.gridx = fAxis == BoxLayout.Y_AXIS ? 0 : (i * 2);
			constraints.gridy = fAxis == BoxLayout.Y_AXIS ? i : 0;
			layout.setConstraints(titleLabel, constraints);
			add(titleLabel);

			//
			// Field panel
			//
			Component comp = pair.getComponent();
			AccessibilityUtils.setFormFieldAccessibleTitle(titleWithSeparator, comp);
			switch (pair.getVerticalAnchor()) {
			case GridBagConstraints.CENTER:
				constraints.anchor = GridBagConstraints.WEST;
				break;

			case GridBagConstraints.SOUTH:
				constraints.anchor = GridBagConstraints.SOUTHWEST;
				break;

			default:
				constraints.anchor = GridBagConstraints.NORTHWEST;
				break;
			}
			// Non-custom pairs reuse the fill NONE, weight 0 and width 1 just set for the title;
			// custom pairs take their own fill and weight and span to the end of the row.
			if (pair.isCustomConstraints()) {
				constraints.fill = pair.getComponentFill();
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				constraints.weightx = pair.getComponentWeightX();
			}
			constraints.gridx = fAxis == BoxLayout.Y_AXIS ? 1 : ((i * 2) + 1);
			layout.setConstraints(comp, constraints);
			add(comp);

			i++;
		}

		fCount = i;
	}

	@Override
	public void addSingleComponent(Component c) {
		GridBagLayout layout = (GridBagLayout) getLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(1, 1, fAxis == BoxLayout.Y_AXIS ? getVerticalGap() - 1 : 0, fAxis == BoxLayout.X_AXIS ? getHorizontalGap() - 1 : 0);
		constraints.anchor = GridBagConstraints.WEST;
		// The component goes in the component column with no title beside it, and gridy keeps the
		// default of a fresh GridBagConstraints; on the X axis after three pairs it lands in
		// column 7.
		constraints.gridx = fAxis == BoxLayout.Y_AXIS ? 1 : ((fCount * 2) + 1);

		layout.setConstraints(c, constraints);
		add(c);
		fCount++;
	}
}
