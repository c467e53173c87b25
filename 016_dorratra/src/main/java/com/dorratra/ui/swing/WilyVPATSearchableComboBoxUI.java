package com.dorratra.ui.swing;

import com.dorratra.ui.swing.SearchableComboBox.SearchableComboBoxModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class WilyVPATSearchableComboBoxUI extends MetalComboBoxUI {
	public class WilyKeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
		}
	}
	
	public class WilyComboPopup extends BasicComboPopup {
		private static final long serialVersionUID = -2764747478684787627L;

		public WilyComboPopup(JComboBox cBox) {
			super(cBox);

		}

		public void delegateFocus(MouseEvent e) {

			if (comboBox.isEditable()) {
				editor.requestFocus();
			}

		}

		/**
		 * For searchable models the height is the sum of the rows' preferred heights, which lets
		 * rows of different heights fit; with 0 rows the sum is 0 and 100 pixels is used so the
		 * popup never collapses.
		 */
		protected int getPopupHeightForRowCount(int maxRowCount) {

			if (comboBox.getModel() instanceof SearchableComboBoxModel) {

				int minRowCount = Math.min(maxRowCount, list.getModel().getSize());

				int height = 0;
				ListCellRenderer renderer = list.getCellRenderer();
				Object value = null;

				// maxRowCount must not exceed the list model size, or getElementAt is called out
				// of range.
				for (int i = 0; i < minRowCount; i++) {

					value = list.getModel().getElementAt(i);
					Component c =
						renderer.getListCellRendererComponent(list, value, i, false, false);
					height += c.getPreferredSize().height;

				}

				return height == 0 ? 100 : height;

			} else {

				return super.getPopupHeightForRowCount(maxRowCount);

			}

		}
		
		/**
		* Creates a mouse listener for the JComboBox.
		* Overridden to return an instance of  <code>InvocationMouseHandler</code>.
		* Ultimately this is what causes the popup to be collapsed when the 
		* button is pressed.
		*
		* @return a MouseListener for the combo box
		*/
		protected MouseListener createMouseListener() {
			return new WilyInvocationMouseHandler();
		}		
		
		protected MouseListener createListMouseListener() {
			return new ListMouseHandler() {
				public void mouseReleased(MouseEvent anEvent) {
					// The index is read before the popup is hidden, because hiding it may change
					// the list selection.
					if (comboBox instanceof SearchableComboBox) {
						int selectedIndex = list.getSelectedIndex();
						comboBox.setPopupVisible(false);
						
						comboBox.setSelectedIndex(selectedIndex);
						
						if (comboBox.isEditable()) {
							if (comboBox.getEditor()!=null) {
								comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
							}
						}
					} else {
						super.mouseReleased(anEvent);
						}
					}
			};
		}

		protected class WilyInvocationMouseHandler extends InvocationMouseHandler {
			protected WilyInvocationMouseHandler() {
				super();
			}
			
			public void mousePressed(MouseEvent e) {
 
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
 
				if (!comboBox.isEnabled()) {
					return;
				}
				
				// The most accurate GUI guidelines state is that pressing on a combo
				// hides the dropdown if visible, but brings focus to the combo and
				// shows the dropdown if not visible.
				delegateFocus(e);
				
				if (comboBox.getModel() instanceof SearchableComboBoxModel) {
					SearchableComboBoxModel searchableComboBoxModel = (SearchableComboBoxModel) comboBox.getModel();
					
					// Specific functionality on button press
					String oldSearchText = searchableComboBoxModel.getSearchText();
					
					// Throws NullPointerException if the model returns null search text.
					if (oldSearchText.length() == 0) {
						
						// If there is no search text, show or hide the item list.
	
						togglePopup();
						
					} else {

						// The mouse is clicked while there is search text
						// involved. Remove it and display the entire list.
						
						Object oldSelectedItem = searchableComboBoxModel.getSelectedItem();
	
						// Clearing the search text may drop the selection, so the item saved just
						// before is restored.
						searchableComboBoxModel.setSearchText("");
	
						if (oldSelectedItem != null) {
							searchableComboBoxModel.setSelectedItem(oldSelectedItem);	
						}
	
						// Show the full list later on the event thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								show();
							}
						});
					}
	
				} else {
					
					// Default button press from standard UI
					togglePopup();
					
				}
			}

			public void mouseReleased(MouseEvent e) {
				Component source = (Component) e.getSource();
				Dimension size = source.getSize();
				// The bounds are one pixel smaller than the source, so a release on the far right
				// or bottom edge counts as outside.
				Rectangle bounds = new Rectangle(0, 0, size.width - 1, size.height - 1);
				if (!bounds.contains(e.getPoint())) {
					MouseEvent newEvent = convertMouseEvent(e);
					Point location = newEvent.getPoint();
					Rectangle r      = new Rectangle();
					list.computeVisibleRect(r);
					
					comboBox.setPopupVisible(false);
					
					if (r.contains(location)) {
						comboBox.setSelectedIndex(list.getSelectedIndex());
					}
				}
				hasEntered = false;
				stopAutoScrolling();
			}
			
		}

	}

	public static ComponentUI createUI(JComponent c) {
		return new WilyVPATSearchableComboBoxUI();
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	protected ComboPopup createPopup() {
		return new WilyComboPopup(comboBox);
	}

	protected ComboBoxEditor createEditor() {
		// The KUIResource subclass marks the editor as installed by this UI, so uninstalling the
		// UI can replace it and a user-set editor is kept.
		return new WilySearchableComboBoxEditor.KUIResource(getComboBox());
	}
	
	protected boolean isTableCellEditor = false;
	protected final static String IS_TABLE_CELL_EDITOR = "JComboBox.isTableCellEditor";	
	/**
	 * Installs the UI to a component.
	 */
	public void installUI(JComponent c) {
		super.installUI(c);

		// Stays false when the client property is absent; a non-Boolean value would throw
		// ClassCastException.
		Boolean inTable = (Boolean) c.getClientProperty(IS_TABLE_CELL_EDITOR);
		if (inTable != null) {
			isTableCellEditor = inTable.equals(Boolean.TRUE);
		}
	}
	
	protected ListDataListener createListDataListener() {
		return new ListDataHandler() {
			public void contentsChanged(ListDataEvent e) {
				// Both indices are -1 when only the selection changed, so size is recomputed only
				// when the items change.
				if (e.getIndex0() != -1 || e.getIndex1() != -1) {
					isMinimumSizeDirty = true;
					comboBox.revalidate();
				}
				if (editor != null) {
					// With a searchable model, a null selection leaves the editor text alone so
					// text typed while filtering is not erased.
					if (!(comboBox.getModel() instanceof SearchableComboBoxModel)) {
						comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
					} else if (comboBox.getSelectedItem() != null) {
						comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
					}
					
				}
				comboBox.repaint();
			}

		};
	}

}
