/*
 * Edits a duration whose only state is the text of three fields. getDurationInSeconds reads them
 * on each call, and setDurationInSeconds rewrites all three in normalised form. The arrow buttons
 * read the total, add or subtract the step of the field last focused, and write the result back.
 * Document listeners keep the decrement button disabled while the total is zero. Validation checks
 * the typed ranges separately from the lenient total.
 */
package com.dorratra.ui;

import com.dorratra.properties.KUICommonStringsKeys;
import com.dorratra.properties.KUIErrorMessagesKeys;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidContentFormatException;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Edits a duration as hours, minutes and seconds fields, with up and down buttons that step the
 * field last focused (by an hour, a minute or a second).
 */
public class WilyDurationPanel extends JPanel implements IValidatable, KUICommonStringsKeys {
	private static final long serialVersionUID = 1L;

	private final JTextField fHours = new JTextField(3);
	private final JTextField fMinutes = new JTextField(2);
	private final JTextField fSeconds = new JTextField(2);
	private final JButton fIncrement = new BasicArrowButton(SwingConstants.NORTH);
	private final JButton fDecrement = new BasicArrowButton(SwingConstants.SOUTH);

	/** Seconds that the field last focused stands for: 3600, 60 or 1. */
	private int fFocusedMagnitude = 1;

	public WilyDurationPanel(IGenericServices genericServices, int durationInSeconds) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		IStringLocalizer localizer = genericServices.IGenericServices_getStringLocalizer();
		addField(fHours, 3600, localizer.IStringLocalizer_getLocalizedString(kDurationPanelHoursUnit));
		addField(fMinutes, 60, localizer.IStringLocalizer_getLocalizedString(kDurationPanelMinutesUnit));
		addField(fSeconds, 1, localizer.IStringLocalizer_getLocalizedString(kDurationPanelSecondsUnit));

		JPanel buttons = new JPanel(new GridLayout(2, 1));
		// Unfocusable buttons leave keyboard focus in the field being edited, so that field stays
		// the one the buttons step.
		fIncrement.setFocusable(false);
		fDecrement.setFocusable(false);
		fIncrement.addActionListener(e -> doIncrementFocusedField(fFocusedMagnitude));
		fDecrement.addActionListener(e -> doDecrementFocusedField(fFocusedMagnitude));
		buttons.add(fIncrement);
		buttons.add(fDecrement);
		add(buttons);

		// The initial text is set last because updateButtons reads all three fields and the
		// decrement button, which must already exist.
		setDurationInSeconds(durationInSeconds);
	}

	private void addField(JTextField field, final int magnitude, String unit) {
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Records the step for the arrow buttons: 3600 for hours, 60 for minutes, 1 for
				// seconds.
				fFocusedMagnitude = magnitude;
			}
		});
		field.getDocument().addDocumentListener(new DocumentListener() {
			// Each insert or removal re-evaluates the decrement button, so clearing or zeroing
			// every field disables it. changedUpdate reports only attribute changes, which plain
			// text fields do not make.
			public void insertUpdate(DocumentEvent e) {
				updateButtons();
			}

			public void removeUpdate(DocumentEvent e) {
				updateButtons();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		add(field);
		add(new JLabel(unit));
	}

	private void updateButtons() {
		fDecrement.setEnabled(doComputeDecrementEnableState());
	}

	/** A field's value, or -1 when it is not a non-negative integer. */
	private static int valueOf(JTextField field) {
		try {
			// Surrounding spaces are allowed. A negative number or non-numeric text, such as "" or
			// "-5", yields -1.
			int value = Integer.parseInt(field.getText().trim());
			return value < 0 ? -1 : value;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The duration the fields show; a field that holds no number counts as zero. */
	public int getDurationInSeconds() {
		// A number above a unit's range is accepted as it is: 0 hours, 90 minutes and 0 seconds
		// give 5400 seconds.
		return Math.max(0, valueOf(fHours)) * 3600 + Math.max(0, valueOf(fMinutes)) * 60 + Math.max(0, valueOf(fSeconds));
	}

	public long getDurationInMillis() {
		return getDurationInSeconds() * 1000L;
	}

	public void setDurationInSeconds(int seconds) {
		// Normalises the total, so 3725 becomes hours "1", minutes "02" and seconds "05". Hours
		// are never zero-padded.
		fHours.setText(Integer.toString(seconds / 3600));
		fMinutes.setText(String.format("%02d", (seconds % 3600) / 60));
		fSeconds.setText(String.format("%02d", seconds % 60));
		updateButtons();
	}

	protected void doIncrementFocusedField(int incrementMagnitude) {
		// Stepping through the total carries across fields: 0:59:59 plus one second becomes
		// 1:00:00.
		setDurationInSeconds(getDurationInSeconds() + incrementMagnitude);
	}

	protected void doDecrementFocusedField(int decrementMagnitude) {
		// The result is clamped at zero, so taking an hour from 0:10:00 gives 0:00:00 rather than
		// a negative duration.
		setDurationInSeconds(Math.max(0, getDurationInSeconds() - decrementMagnitude));
	}

	protected boolean doComputeDecrementEnableState() {
		// Decrement is possible only while the panel is enabled and the total is above zero.
		// Increment depends on the enabled state alone.
		return isEnabled() && getDurationInSeconds() > 0;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		fHours.setEnabled(enabled);
		fMinutes.setEnabled(enabled);
		fSeconds.setEnabled(enabled);
		fIncrement.setEnabled(enabled);
		// The decrement button is not set directly here, because its state also depends on the
		// total.
		updateButtons();
	}

	public void IValidatable_validate() throws ValidationException {
		IValidatable_validate(KValidationConstants.kValidationNoConstraints);
	}

	/** Hours must be a whole number, minutes and seconds whole numbers below 60. */
	public void IValidatable_validate(int validationConstraints) throws ValidationException {
		// An empty or non-numeric field fails validation here, although getDurationInSeconds
		// counts it as zero. Minutes of "75" also fail.
		int minutes = valueOf(fMinutes);
		int seconds = valueOf(fSeconds);
		if (valueOf(fHours) < 0 || minutes < 0 || minutes >= 60 || seconds < 0 || seconds >= 60) {
			throw new ValidationInvalidContentFormatException(KUIErrorMessagesKeys.kWilyDurationPanelInvalidContentFormatErrorMessage);
		}
	}
}
