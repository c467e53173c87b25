/*
 * JUnit tests for input widgets. Each test builds a widget with a shared services object, drives
 * it through its public methods, and checks its text, its value, or the validation exception it
 * throws. Two recursive helpers walk a Swing component tree, one collecting combo boxes and one
 * collecting label and titled-border texts, so tests can inspect panels whose parts are not
 * otherwise exposed.
 */
package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorratra.ui.swing.EditJMenu;
import com.dorratra.ui.swing.ExtendedJComboBox;
import com.dorratra.ui.swing.IntegerCellEditor;
import com.dorratra.ui.swing.IntegerExtendedJComboBox;
import com.dorratra.ui.swing.filechooser.PNGAndImageFileFilter;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationInvalidQuantizedBoundedLongException;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.PlainDocument;

import org.junit.Test;

public class InputWidgetsTest {

	/**
	 * JUnit 4 builds a new test-class instance for each test method, so each test gets its own
	 * services object.
	 */
	private final IGenericServices fServices = new TestGenericServices();

	@Test
	public void textFieldGivenADocumentKeepsItsInitialText() {
		PlainDocument document = new PlainDocument();
		WilyTextField field = new WilyTextField(fServices, document, "hello", 10);
		assertEquals("hello", field.getText());
		// Checks identity rather than equality, so the field must use the given document itself.
		assertTrue(field.getDocument() == document);
	}

	@Test
	public void integerFieldRejectsValueAboveItsMaximum() throws Exception {
		WilyIntegerTextField field = new WilyIntegerTextField(fServices, 5, 0, 10);
		// Ten validates and eleven must throw, so the upper bound is inclusive.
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
		// A step of one from 600 lands on 900, the next multiple of 900. Adding 3600 then gives
		// 4500. Subtracting 60 from 4500 gives 4440, which falls back to the multiple below it,
		// 3600.
		panel.doIncrementFocusedField(1);
		assertEquals(900, panel.getDurationInSeconds());
		panel.doIncrementFocusedField(3600);
		assertEquals(4500, panel.getDurationInSeconds());
		panel.doDecrementFocusedField(60);
		assertEquals(3600, panel.getDurationInSeconds());
		panel.IValidatable_validate();

		panel.setDurationInSeconds(900);
		// At 900 the panel reports decrement as disabled.
		assertFalse(panel.doComputeDecrementEnableState());
		// 1000 is not a multiple of 900, so validation must fail with the quantized exception.
		panel.setDurationInSeconds(1000);
		try {
			panel.IValidatable_validate();
			fail();
		} catch (ValidationInvalidQuantizedBoundedLongException expected) {
		}
	}

	/** Time fields in minutes or seconds accept a value of more than an hour. */
	@Test
	public void timeFieldsAcceptValuesOfOverAnHour() throws Exception {
		// One hundred minutes exceeds the sixty minutes of an hour.
		new WilyTimeTextField(fServices, 100, WilyTimeTextField.kMinutes).IValidatable_validate();
		new WilyQuantizedTimeTextField(fServices, 3600, WilyTimeTextField.kSeconds, 60).IValidatable_validate();
	}

	/**
	 * Walks the tree depth-first, parent before children. List indexes therefore follow that
	 * order, which the calendar test relies on.
	 */
	private static List<JComboBox> combos(Component c, List<JComboBox> combos) {
		if (c instanceof JComboBox) {
			combos.add((JComboBox) c);
		}
		// Every component is cast to Container, which holds for Swing components because
		// JComponent extends Container.
		for (Component child : ((Container) c).getComponents()) {
			combos(child, combos);
		}
		return combos;
	}

	/** A new calendar panel shows today, and its day list holds only the days of the shown month. */
	@Test
	public void calendarPanelStartsAtTodayAndListsTheMonthsDays() {
		CalendarPanel panel = new CalendarPanel(fServices.IGenericServices_getStringLocalizer(), true, true, "", 2000, 2100, false, null);
		Calendar today = Calendar.getInstance();
		Calendar shown = Calendar.getInstance();
		shown.setTime(panel.getDate());
		// Only the year and the day of year are compared, so the time of day in the shown date
		// does not matter.
		assertEquals(today.get(Calendar.YEAR), shown.get(Calendar.YEAR));
		assertEquals(today.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
		panel.setDate(new GregorianCalendar(2025, Calendar.FEBRUARY, 10).getTime());
		// The second combo found in the walk is taken as the day list. February 2025 is not a leap
		// year, so it must hold 28 items.
		assertEquals(28, combos(panel, new ArrayList<JComboBox>()).get(1).getItemCount());
	}

	/**
	 * Same traversal as the combo helper. It gathers each JLabel's text and each TitledBorder's
	 * title.
	 */
	private static List<String> texts(Component c, List<String> texts) {
		if (c instanceof JLabel) {
			texts.add(((JLabel) c).getText());
		}
		if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder) {
			texts.add(((TitledBorder) ((JComponent) c).getBorder()).getTitle());
		}
		for (Component child : ((Container) c).getComponents()) {
			texts(child, texts);
		}
		return texts;
	}

	/** The widgets find every text they look up in the host's main bundles. */
	@Test
	public void widgetsShowTheTextsOfTheMainBundles() {
		IStringLocalizer localizer = fServices.IGenericServices_getStringLocalizer();
		EditJMenu menu = new EditJMenu(fServices);
		assertEquals("Edit", menu.getText());
		assertEquals("Select All", menu.getItem(0).getText());
		assertEquals("PNG and image files", new PNGAndImageFileFilter(localizer).getDescription());
		List<String> texts = texts(new CalendarPanel(localizer), new ArrayList<String>());
		// The texts of all three panels go into one list. The check uses containsAll, so order and
		// duplicates do not matter.
		texts(new CalendarPanel(localizer, false, true, "", 2000, 2030, false, null), texts);
		texts(new WilyQuantizedDurationPanel(fServices, 600, 900), texts);
		// The collected list is the failure message, so a missing text shows what was found
		// instead.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Date", "Time", ":", " at ", "h", "min", "s")));
	}

	/** A table cell edited to text that is no number stays in editing instead of throwing. */
	@Test
	public void integerCellEditorKeepsEditingTextThatIsNoNumber() {
		JTable table = new JTable(new Object[][] { { 1 } }, new Object[] { "n" });
		// A JTable built from arrays reports Object.class for every column, so this editor serves
		// the only cell.
		table.setDefaultEditor(Object.class, new IntegerCellEditor());
		table.editCellAt(0, 0);
		((JTextField) table.getEditorComponent()).setText("one");
		// Text that is not a number makes stopCellEditing return false and leaves the editor open.
		assertFalse(table.getCellEditor().stopCellEditing());
		assertTrue(table.isEditing());
		((JTextField) table.getEditorComponent()).setText("7");
		assertTrue(table.getCellEditor().stopCellEditing());
		// Comparing with the int 7 boxes it to an Integer, so the stored value must be an Integer,
		// not the string "7".
		assertEquals(7, table.getValueAt(0, 0));
	}

	/** An editable integer combo shows its selected Integer item in the editor. */
	@Test
	public void integerComboShowsTheSelectedNumber() {
		IntegerExtendedJComboBox box = new IntegerExtendedJComboBox(fServices, new Object[] { 5, 10 });
		box.setEditable(true);
		box.setSelectedIndex(1);
		// The editor item is compared with the string "10", so the editor holds the number as
		// text.
		assertEquals("10", box.getEditor().getItem());
		ExtendedJComboBox plain = new ExtendedJComboBox(fServices, new Object[] { 5, 10 });
		plain.setEditable(true);
		// With no explicit selection, the first item, 5, is the one shown.
		assertEquals("5", plain.getEditor().getItem());
	}
}
