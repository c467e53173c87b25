package com.dorratra.ui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratra.ui.swing.grid.Grid;
import com.dorratra.ui.swing.grid.GridColumnSpecification;
import com.dorratra.ui.swing.grid.GridTable;
import com.dorratra.ui.swing.grid.GridTableCellRenderer;
import com.dorratra.ui.swing.grid.MultilineString;
import com.dorratra.ui.swing.grid.test.Person;
import com.dorratra.ui.swing.table.ITableWithSortableColumns;
import com.dorratra.ui.swing.table.TableSorter;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Assume;
import org.junit.Test;

public class TablesTest {

	@Test
	public void sorterOrdersRowsAndTogglesDirection() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { 3, "c" }, { 1, "a" }, { 2, "b" } }, new Object[] { "n", "s" });
		TableSorter sorter = new TableSorter(model);
		sorter.sortColumn(0, true, false);
		assertEquals(1, sorter.modelIndex(0));
		assertEquals("c", sorter.getValueAt(2, 1));
		assertEquals(2, sorter.viewIndex(0));
		sorter.sortColumn(0, true, false);
		assertEquals(0, sorter.modelIndex(0));
		assertEquals("a", sorter.getValueAt(2, 1));
	}

	private static GridColumnSpecification column(String title, String getter) {
		return new GridColumnSpecification(title, getter, false, null, GridColumnSpecification.HorizontalAlignment.LEFT, 100);
	}

	/** The grid hands back the item of the selected view row after its rows were sorted. */
	@Test
	public void gridSelectionFollowsSortedRows() {
		Assume.assumeFalse("the grid enables dragging", GraphicsEnvironment.isHeadless());
		Grid<Person> grid = new Grid<Person>("people", new GridColumnSpecification[] {
				column("First", "getFirstName"), column("Age", "getAge") });
		grid.setData(Arrays.asList(new Person("John", "Doe", 34, false), new Person("Mary", "Jane", 30, true),
				new Person("Sammy", "Doe", 10, true)));
		((ITableWithSortableColumns) grid.getTable().getModel()).sortColumn(1, true, false);
		grid.getTable().setRowSelectionInterval(0, 0);
		assertEquals("Sammy", grid.getSelectedItem().getFirstName());
	}

	/** With a row filter hiding John, the first row shown and selected is Mary's. */
	@Test
	public void filteredGridSelectionGivesTheRowShown() {
		Assume.assumeFalse("the grid enables dragging", GraphicsEnvironment.isHeadless());
		Grid<Person> grid = new Grid<Person>("people", new GridColumnSpecification[] {
				column("First", "getFirstName"), column("Age", "getAge") }, true,
				(model, row) -> !"John".equals(model.getValueAt(row, 0)));
		grid.setData(Arrays.asList(new Person("John", "Doe", 34, false), new Person("Mary", "Jane", 30, true),
				new Person("Sammy", "Doe", 10, true)));
		grid.getTable().setRowSelectionInterval(0, 0);
		assertEquals("Mary", grid.getSelectedItem().getFirstName());
	}

	/** Rows inserted before the selected row push the selection down by their number. */
	@Test
	public void singleSelectionKeepsItsRowPastInsertedRows() {
		SingleSelectionListSelectionModel selection = new SingleSelectionListSelectionModel();
		selection.setSelectionInterval(2, 2);
		selection.insertIndexInterval(2, 3, true);
		assertEquals(5, selection.getMinSelectionIndex());
	}

	/** The multi-line renderer leaves a row height that already fits alone, so painting settles. */
	@Test
	public void multiLineRendererSettlesTheRowHeight() {
		final int[] relayouts = { 0 };
		MultilineString text = new MultilineString("one two three four five six seven");
		JTable table = new JTable(new Object[][] { { text } }, new Object[] { "text" }) {
			protected void resizeAndRepaint() {
				relayouts[0]++;
				super.resizeAndRepaint();
			}
		};
		GridTableCellRenderer.MultiLineRenderer renderer = new GridTableCellRenderer.MultiLineRenderer();
		renderer.getTableCellRendererComponent(table, text, false, false, 0, 0);
		relayouts[0] = 0;
		renderer.getTableCellRendererComponent(table, text, false, false, 0, 0);
		assertEquals(0, relayouts[0]);
	}

	/** Ages 34, 10, 30: sorted by age the view shows Mary, Sammy, John. */
	private static GridTable sortedPeople(Grid<Person> grid) {
		grid.setData(Arrays.asList(new Person("John", "Doe", 34, false), new Person("Mary", "Jane", 10, true),
				new Person("Sammy", "Doe", 30, true)));
		((ITableWithSortableColumns) grid.getTable().getModel()).sortColumn(1, true, false);
		return grid.getTable();
	}

	/** A column moved with the keyboard (Ctrl+Right) keeps showing its own values. */
	@Test
	public void gridColumnMovedByKeyboardKeepsItsValues() {
		Assume.assumeFalse("the grid enables dragging", GraphicsEnvironment.isHeadless());
		GridTable table = sortedPeople(new Grid<Person>("people", new GridColumnSpecification[] {
				column("First", "getFirstName"), column("Age", "getAge") }));
		table.moveColumn(0, 1);
		assertEquals("Mary", table.getValueAt(0, 1));
	}

	/** On the sorted grid a range set replaces the selection, and a range removed deselects just its view rows. */
	@Test
	public void sortedGridSetsAndRemovesViewRanges() {
		Assume.assumeFalse("the grid enables dragging", GraphicsEnvironment.isHeadless());
		Grid<Person> grid = new Grid<Person>("people", new GridColumnSpecification[] {
				column("First", "getFirstName"), column("Age", "getAge") });
		GridTable table = sortedPeople(grid);
		table.setRowSelectionInterval(0, 0);
		table.setRowSelectionInterval(1, 2);
		assertFalse(table.isRowSelected(0));
		assertEquals(2, grid.getSelectedItems().size());
		table.setRowSelectionInterval(0, 2);
		table.removeRowSelectionInterval(1, 2);
		assertEquals(1, grid.getSelectedItems().size());
		assertEquals("Mary", grid.getSelectedItem().getFirstName());
	}

	/** The font style editor renders any cell value with a label, never with its own combo box. */
	@Test
	public void fontStyleRendererLeavesItsEditorAlone() {
		FontStyleCellEditor editor = new FontStyleCellEditor();
		JTable table = new JTable();
		assertTrue(editor.getTableCellRendererComponent(table, null, false, false, 0, 0) instanceof JLabel);
		assertTrue(editor.getTableCellRendererComponent(table, Font.BOLD | Font.ITALIC, false, false, 0, 0) instanceof JLabel);
	}
}
