package com.dorratra.ui.swing;

import com.jgoodies.looks.plastic.PlasticComboBoxUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The WilyWindowsSearchableComboBoxUI provides the ComboBoxUI for use on the Windows platform.
 */
public class WilyWindowsSearchableComboBoxUI extends PlasticComboBoxUI {
    public WilyWindowsSearchableComboBoxUI() {
    	// empty
    }
	
    /*
     * Caches the isTableCellEditor client property.
     */
    protected boolean isTableCellEditor = false;
    


    /*
     * The client property used to determine if the combo box is in a table cell editor.
     */
    protected static final String IS_TABLE_CELL_EDITOR = "JComboBox.isTableCellEditor";

    /**
     * Returns an instance of WilyWindowsSearchableComboBoxUI
     * 
     * @param c
     *            The component to create a ui for
     * 
     * @return jcomponent ui
     */
    public static ComponentUI createUI(JComponent c) {
        return new WilyWindowsSearchableComboBoxUI();
    }

	public JComboBox getComboBox() { return comboBox; }
	
    
    /**
     * Creates the popup from WilyComboPopup
     * 
     * @return WilyComboPopup which is the combo's popup
     * @see WilyComboPopup
     */
    protected ComboPopup createPopup() {
        return new WilyComboPopup(this.comboBox);
    }

    protected ComboBoxEditor createEditor()
    {
        return new WilyWindowsSearchableComboBoxEditor.UIResource(this);
    }

    /**
     * Initiialize the ui for the combobox
     * 
     * @param c
     *            Initialize the java component
     */
    public void installUI(JComponent c) {
        super.installUI(c);

        // The client property is read only once, at install. Later changes to it are not picked
        // up.
        Boolean inTable = ((Boolean) c.getClientProperty(IS_TABLE_CELL_EDITOR));

        if (inTable != null) {
            isTableCellEditor = inTable.equals(Boolean.TRUE) ? true : false;
        }
    }

    /**
     * Set the defaults for the combobox
     */
    protected void installDefaults() {
        super.installDefaults();
        comboBox.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * event handler for data events
     * 
     * @return ListDataListener
     */
    protected ListDataListener createListDataListener() {
        return new ListDataHandler() // extend basic combobox's data listener
        {
            /**
             * Notify when the events change
             * 
             * @param e
             *            The event that has changed
             */
            public void contentsChanged(ListDataEvent e) {
                // A change event where both indexes are -1 does not force a size revalidate.
                if ((e.getIndex0() != -1) || (e.getIndex1() != -1)) {
                    // something in the list has changed so revalidate
                    isMinimumSizeDirty = true;
                    comboBox.revalidate();
                }

                if (editor != null) {
                    // for a searchable model only update the editor when something is selected
                    if (comboBox.getModel() instanceof SearchableComboBox.SearchableComboBoxModel) {
	                    if (comboBox.getSelectedItem() != null) {
	                        comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
	                    }
                    } else {
                    	comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
                    }
                }

                comboBox.repaint();
            }

            /**
             * Notify that the interval has been added to the box
             * 
             * @param e
             *            The event data
             */
            public void intervalAdded(ListDataEvent e) {
                // The size is marked dirty here because contentsChanged does so only when an index
                // is not -1.
                isMinimumSizeDirty = true;
                this.contentsChanged(e);
            }

            /**
             * Inform that the interval has been removed
             * 
             * @param e
             *            The event to be removed
             */
            public void intervalRemoved(ListDataEvent e) {
                isMinimumSizeDirty = true;
                this.contentsChanged(e);
            }
        };
    }

    public class WilyComboPopup extends BasicComboPopup {
		private static final long serialVersionUID = 7535400842500596111L;

		/**
		 * WilyComboPopup constructor comment.
		 * 
		 * @param cBox
		 *            The combobox to become visible
		 */
		public WilyComboPopup(JComboBox cBox) {
			super(cBox);
		}

		/**
		 * Passes the focus to the editor when the combobox is editable
		 * 
		 * @param e
		 *            The current mouse event
		 */
		public void delegateFocus(MouseEvent e) {
			// The editor named here is the UI's editor field, not the combo box's editor object.
			if (this.comboBox.isEditable()) {
				editor.requestFocus();
			}
		}

	    /**
	     * Computes the popup height from the rows' renderers when the model is searchable
	     *
	     * @return popup height
	     */
	    protected int getPopupHeightForRowCount(int maxRowCount) {
	        // Set the popup height by the number of items displayed to see all items in the scrollpane
	    	if(comboBox.getModel() instanceof SearchableComboBox.SearchableComboBoxModel) {
		    	// The height is summed over at most maxRowCount rows, limited to the number of
		    	// elements the model holds so getElementAt is never asked for an index past the end.
		    	int minRowCount = Math.min(maxRowCount, list.getModel().getSize());
		        int height = 0;
		        ListCellRenderer renderer = list.getCellRenderer();
		        Object value = null;
		            
		        for (int i = 0; i < minRowCount; ++i) {
		            value = list.getModel().getElementAt(i);
		            Component c = renderer.getListCellRendererComponent(list,
		                                                                value,
		                                                                i,
		                                                                false,
		                                                                false);
		            height += c.getPreferredSize().height;
		        }
		
		        // If the rows add up to zero height, a height of 100 is used instead.
		        return (height == 0 ? 100 : height);
	    	}
	    	else {
	    		return super.getPopupHeightForRowCount(maxRowCount);
	    	}
	    }
		
		/**
		 * Creates a mouse listener that will be attached to the list.
		 * 
		 * @return mouse listener
		 */
		protected MouseListener createMouseListener() {
			return new WilyInvocationMouseHandler();
		}

		/**
		 * Creates a list mouse listener. If the combobox is SearchableComboBox it will
		 * select the clicked item, hide the popup and update the editor.
		 * 
		 * @return listener
		 */
		protected MouseListener createListMouseListener() {

			return new BasicComboPopup.ListMouseHandler() {
				public void mouseReleased(MouseEvent anEvent) {
					// For a SearchableComboBox, the list index is read before the popup is hidden,
					// and the editor is then refreshed from the new selection.
					if (WilyComboPopup.this.comboBox instanceof SearchableComboBox) {
						int selectedIndex = WilyComboPopup.this.list.getSelectedIndex();
			            WilyComboPopup.this.comboBox.setPopupVisible(false);
			            WilyComboPopup.this.comboBox.setSelectedIndex(selectedIndex);
			            
				        if (WilyComboPopup.this.comboBox.isEditable() &&	
				        		WilyComboPopup.this.comboBox.getEditor() != null) {
				        	WilyComboPopup.this.comboBox.
				    	    configureEditor(WilyComboPopup.this.comboBox.getEditor(),          
				    	    				WilyComboPopup.this.comboBox.getSelectedItem());
				        } 
					} else {
						super.mouseReleased(anEvent);
					}
				}
			};
		}

		protected class WilyInvocationMouseHandler extends
				BasicComboPopup.InvocationMouseHandler {
			protected WilyInvocationMouseHandler() {
				super();
			}

			public void mousePressed(MouseEvent e) {
				// Only the left mouse button on an enabled combo box opens the popup.
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}

				if (!WilyComboPopup.this.comboBox.isEnabled()) {
					return;
				}

				delegateFocus(e);
				
				if (WilyComboPopup.this.comboBox.getModel() instanceof SearchableComboBox.SearchableComboBoxModel) {
					SearchableComboBox.SearchableComboBoxModel searchableComboBoxModel = (SearchableComboBox.SearchableComboBoxModel)WilyComboPopup.this.comboBox.getModel();
					
					String oldSearchText = searchableComboBoxModel.getSearchText();
					// With no search text the popup simply toggles. Otherwise the search text is
					// cleared, the previous selection is restored, and the popup is shown again
					// later on the event thread.
					if( oldSearchText.length() == 0 ) {
						WilyComboPopup.this.togglePopup();
					}
					else {
						Object oldSelectedItem = searchableComboBoxModel.getSelectedItem();
						// Clearing the search text can change the selection, so the old item is
						// saved first and put back afterwards.
						searchableComboBoxModel.setSearchText(""); // clear search text
						if( oldSelectedItem != null ) {
							searchableComboBoxModel.setSelectedItem(oldSelectedItem);
						}
						SwingUtilities.invokeLater(
								new Runnable() {
										public void run() {
											WilyComboPopup.this.show();
										}
									}
								);
					}
				} else {
					WilyComboPopup.this.togglePopup();
				}
			}

			public void mouseReleased(MouseEvent e) {
				Component source = (Component) e.getSource();
				Dimension size = source.getSize();
				Rectangle bounds = new Rectangle(0, 0, size.width - 1,
						size.height - 1);

				// A release outside the source counts as a drag into the list. The item is
				// selected only if the point falls in the list's visible area.
				if (!bounds.contains(e.getPoint())) {
					MouseEvent newEvent = WilyComboPopup.this.convertMouseEvent(e);
					Point location = newEvent.getPoint();
					Rectangle r = new Rectangle();
					WilyComboPopup.this.list.computeVisibleRect(r);
					WilyComboPopup.this.comboBox.setPopupVisible(false);

					if (r.contains(location)) {
						WilyComboPopup.this.comboBox.setSelectedIndex(WilyComboPopup.this.list
								.getSelectedIndex());
					}
				}

				WilyComboPopup.this.hasEntered = false;
				WilyComboPopup.this.stopAutoScrolling();
			}
		}
	}
    
    
    
    public class WilyKeyHandler extends KeyAdapter {
        /**
         * Handle key pressed events
         * 
         * @param e
         *            The event that has been pressed
         */
        public void keyPressed(KeyEvent e) {
        }
    }

}
