package com.dorratra.ui.swing;

import static org.junit.Assert.assertEquals;

import com.dorratra.ui.swing.grid.Grid;
import com.dorratra.ui.swing.grid.GridColumnSpecification;
import com.dorratra.ui.swing.grid.test.Person;
import com.dorratra.ui.swing.table.ITableWithSortableColumns;
import com.dorratra.ui.swing.table.TableSorter;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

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
}
