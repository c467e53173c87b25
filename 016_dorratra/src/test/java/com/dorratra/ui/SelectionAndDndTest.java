/*
 * Tests how SelectionBroker merges a selection and honours listener vetoes, how DataTransferUtils
 * matches flavors, how SelectionFactory counts parents and children, how CoalescedListModel maps
 * sub-model events to positions in the whole list, and how DefaultListTransferHandler moves list
 * items through a clipboard. Item is a minimal selectable, and the list and items helpers build a
 * JList over a DefaultListModel and read it back.
 */
package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.datatransfer.DataTransferUtils;
import com.dorratra.ui.selection.ASelectable;
import com.dorratra.ui.selection.ISelectionChangeListener;
import com.dorratra.ui.selection.Selection;
import com.dorratra.ui.selection.SelectionBroker;
import com.dorratra.ui.selection.SelectionChangedEvent;
import com.dorratra.ui.selection.SelectionFactory;
import com.dorratra.ui.selection.StubSelectionChangeInitiator;
import com.dorratra.ui.swing.CoalescedListModel;
import com.dorratra.ui.swing.dndlist.DefaultListTransferHandler;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.TransferHandler;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Assume;
import org.junit.Test;

public class SelectionAndDndTest {

	/**
	 * Selectable with a fixed first constructor argument and the given user object, which has no
	 * properties and no actions.
	 */
	private static class Item extends ASelectable {
		Item(Object userObject) {
			super("item", userObject);
		}

		public Object getProperty(String propertyKey) {
			return null;
		}

		public boolean hasAction(String actionID) {
			return false;
		}

		public IExtendedAction getAction(String actionID) {
			return null;
		}
	}

	/** Listeners hear of a merged selection unless one of them vetoes it. */
	@Test
	public void brokerNotifiesUnlessVetoed() {
		SelectionBroker broker = new SelectionBroker();
		final List<Selection> heard = new ArrayList<Selection>();
		// A one-element array, so the listener can read the veto flag that the test switches.
		final boolean[] veto = { false };
		broker.addSelectionChangeListener(new ISelectionChangeListener() {
			public void ISelectionChangeListener_selectionChanged(SelectionChangedEvent event) {
				heard.add(event.getCurrentSelection());
			}

			public boolean ISelectionChangeListener_vetoSelectionChange(Selection pending) {
				return veto[0];
			}
		});
		Selection first = SelectionFactory.getSelectionFromTopLevelSelectables(new ASelectable[] { new Item("a") });
		// The first merge, passed true, is expected to notify the listener once and leave one
		// selectable selected.
		broker.mergeWithCurrentSelection(this, first, true, StubSelectionChangeInitiator.getStubSelectionChangeInitiator());
		assertEquals(1, heard.size());
		assertEquals(1, broker.getCurrentSelection().getAllSelectables().size());

		// With the veto on, the second merge must notify nobody and leave the broker's selection
		// equal to first.
		veto[0] = true;
		broker.mergeWithCurrentSelection(this, SelectionFactory.getSelectionFromTopLevelSelectables(new ASelectable[] { new Item("b") }),
				false, StubSelectionChangeInitiator.getStubSelectionChangeInitiator());
		assertEquals(1, heard.size());
		assertEquals(first, broker.getCurrentSelection());
	}

	/** A drop target interested in two flavors takes items of either, and no others. */
	@Test
	public void dropTargetOfTwoFlavorsTakesEither() throws Exception {
		// Three flavors that differ only in their x-wily-realtype parameter. Only a and b are
		// interesting.
		DataFlavor a = new DataFlavor("text/plain;x-wily-realtype=a");
		DataFlavor b = new DataFlavor("text/plain;x-wily-realtype=b");
		DataFlavor c = new DataFlavor("text/plain;x-wily-realtype=c");
		DataFlavor[] interesting = { a, b };
		// Each inner array holds one item's flavors, and every item must offer an interesting
		// flavor. {a},{b} passes, while {a},{c} fails because of c.
		assertTrue(DataTransferUtils.interestedInAllDataFlavors(Arrays.asList(new DataFlavor[][] { { a }, { b } }), interesting));
		assertFalse(DataTransferUtils.interestedInAllDataFlavors(Arrays.asList(new DataFlavor[][] { { a }, { c } }), interesting));
	}

	/** A parent selectable and its child both go into a selection. */
	@Test
	public void selectionHoldsAParentAndItsChild() {
		SelectionFactory factory = new SelectionFactory();
		Item parent = new Item("p");
		factory.addTopLevelSelectable(parent);
		// The child is added under the parent, and the selection is expected to count both of
		// them.
		factory.addChildSelectable(new Item("c"), parent);
		assertEquals(2, factory.createSelection().getAllSelectables().size());
	}

	/** A coalesced list model relays each change of a sub-model at its place in the whole list. */
	@Test
	public void coalescedModelRelaysSubModelChanges() {
		// first holds "a" and second starts empty. The coalesced model lists first's items before
		// second's, so second's index 0 is index 1 overall.
		DefaultListModel<String> first = (DefaultListModel<String>) list("a").getModel();
		DefaultListModel<String> second = (DefaultListModel<String>) list().getModel();
		CoalescedListModel all = new CoalescedListModel();
		all.addListModel(first);
		all.addListModel(second);
		final List<String> heard = new ArrayList<String>();
		all.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				heard.add("added " + e.getIndex0());
			}

			public void intervalRemoved(ListDataEvent e) {
				heard.add("removed " + e.getIndex0());
			}

			public void contentsChanged(ListDataEvent e) {
				heard.add("changed " + e.getIndex0());
			}
		});
		// Worked trace: adding "b" at index 0 of second is reported as "added 1", replacing it as
		// "changed 1", and removing "a" from first as "removed 0".
		second.addElement("b");
		second.set(0, "c");
		first.remove(0);
		assertEquals(Arrays.asList("added 1", "changed 1", "removed 0"), heard);
	}

	/** Cut from one list and pasted into another, the items move through the transfer handlers. */
	@Test
	public void listItemsMoveBetweenLists() {
		Assume.assumeFalse("the handler enables dragging", GraphicsEnvironment.isHeadless());
		JList<String> from = list("a", "b", "c");
		JList<String> to = list("x");
		// The handlers are not kept. The test reaches them through getTransferHandler, so each
		// constructor is expected to install its handler on its list.
		new DefaultListTransferHandler(from, DnDConstants.ACTION_MOVE);
		new DefaultListTransferHandler(to, DnDConstants.ACTION_MOVE);
		// Selects a and c, leaving b between them.
		from.setSelectedIndices(new int[] { 0, 2 });
		Clipboard clipboard = new Clipboard("test");
		// Exporting with a move copies a and c to the clipboard. After the import, from is
		// expected to keep only b, and to is expected to append a and c after x.
		from.getTransferHandler().exportToClipboard(from, clipboard, DnDConstants.ACTION_MOVE);
		assertTrue(to.getTransferHandler().importData(new TransferHandler.TransferSupport(to, clipboard.getContents(null))));
		assertEquals(Arrays.asList("b"), items(from));
		assertEquals(Arrays.asList("x", "a", "c"), items(to));
	}

	/**
	 * Builds a JList over a DefaultListModel holding the items in order. With no arguments it
	 * gives an empty list.
	 */
	private static JList<String> list(String... items) {
		DefaultListModel<String> model = new DefaultListModel<String>();
		for (String item : items) {
			model.addElement(item);
		}
		return new JList<String>(model);
	}

	private static List<String> items(JList<String> list) {
		// Reads the model back as a list, assuming the list was built by list() above.
		return Collections.list(((DefaultListModel<String>) list.getModel()).elements());
	}
}
