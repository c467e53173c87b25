/*
 * Lays out each title/component pair as its own small panel, label added before component, and
 * lines these panels up with a BoxLayout along the chosen axis, vertical by default. Between
 * neighbouring pair panels a rigid spacer built from the inherited gap settings keeps them apart.
 */
package com.dorratra.ui.swing.layout;

import com.dorratra.ui.swing.ExtendedJLabel;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class XAlignedTitleComponentPairsPanel extends ATitleComponentPairsPanel {
	private static final long serialVersionUID = -4739459903348833596L;
	/**
	 * BoxLayout axis for the row of pair panels; it must be set before initUI runs, hence the
	 * assignment order in the constructor.
	 */
	private int fAxis;

	public XAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, IStringLocalizer stringLocalizer) {
		this(titleComponentPairs, BoxLayout.Y_AXIS, stringLocalizer);
	}

	XAlignedTitleComponentPairsPanel(TitleComponentPair[] titleComponentPairs, int axis, IStringLocalizer stringLocalizer) {
		super(titleComponentPairs, stringLocalizer);
		fAxis = axis;
		initUI();
	}

	private void initUI() {
		setLayout(new BoxLayout(this, fAxis));
		Enumeration pairs = getTitleComponentPairs();
		while (pairs.hasMoreElements()) {
			TitleComponentPair pair = (TitleComponentPair) pairs.nextElement();

			//
			// Title/Component panel
			//
			JPanel pairPanel = new JPanel();
			pairPanel.setLayout(new SimpleVerticalLayout());

			//
			// Title panel
			//
			String titleWithSeparator = (pair.getTitle() == null ? null : (pair.getTitle() + getTitleSeparatorString()));
			// A null title stays null instead of becoming "null" plus the separator, so the label
			// shows no text.
			JLabel titleLabel = new ExtendedJLabel(titleWithSeparator, JLabel.LEFT);
			pairPanel.add(titleLabel);

			//
			// Field panel
			//
			Component comp = pair.getComponent();
			pairPanel.add(comp);

			add(pairPanel);

			//
			// Horizontal/vertical gap between pairs
			//
			if (pairs.hasMoreElements()) {
				// Added only when another pair follows, so there is no trailing gap; the spacer
				// uses both gaps whatever the axis, e.g. a horizontal gap of 10 and vertical gap
				// of 5 give a 10x5 area.
				add(Box.createRigidArea(new Dimension(getHorizontalGap(), getVerticalGap())));
			}
		}
	}

}
