package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidQuantizedBoundedLongException;

import org.junit.Test;

public class InputWidgetsTest {

	private final IGenericServices fServices = new TestGenericServices();

	@Test
	public void integerFieldRejectsValueAboveItsMaximum() throws Exception {
		WilyIntegerTextField field = new WilyIntegerTextField(fServices, 5, 0, 10);
		field.setText("10");
		field.IValidatable_validate();
		field.setText("11");
		try {
			field.IValidatable_validate();
			fail();
		} catch (ValidationException expected) {
		}
	}

	/** The quantized panel steps to the next quantum and refuses a value that is no multiple of it. */
	@Test
	public void quantizedDurationStepsAndValidates() throws Exception {
		WilyQuantizedDurationPanel panel = new WilyQuantizedDurationPanel(fServices, 600, 900);
		panel.doIncrementFocusedField(1);
		assertEquals(900, panel.getDurationInSeconds());
		panel.doIncrementFocusedField(3600);
		assertEquals(4500, panel.getDurationInSeconds());
		panel.doDecrementFocusedField(60);
		assertEquals(3600, panel.getDurationInSeconds());
		panel.IValidatable_validate();

		panel.setDurationInSeconds(900);
		assertFalse(panel.doComputeDecrementEnableState());
		panel.setDurationInSeconds(1000);
		try {
			panel.IValidatable_validate();
			fail();
		} catch (ValidationInvalidQuantizedBoundedLongException expected) {
		}
	}
}
