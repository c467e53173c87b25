package com.dorratra.ui.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.CellRendererPane;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A combo popup whose value pane is provided by a support interface. 
 * @see WilyComboPopup.WilyComboPopupSupport#getCurrentValuePane()
 */

class WilyComboPopup extends BasicComboPopup {

  private static final long serialVersionUID = -5020744577342689272L;

  protected WilyComboPopupSupport wilyComboPopupSupport;

  /**
   * Create a combo popup associated with a particular combo object and a combo popup
   * support implementation.
   *
   * @param wilyComboPopupSupport support providing the value pane used to measure items.
   * @param combo combobox to associate this popup and its renderer with.
   */
  public WilyComboPopup(WilyComboPopupSupport wilyComboPopupSupport, JComboBox combo) {
    super(combo);
    this.wilyComboPopupSupport = wilyComboPopupSupport;
  }

  public void show() {
    // By default the popup opens directly below the combo, at its full height.
    showAtLocation(new Point(0, this.comboBox.getBounds().height));
  }

  /**
   * Show the popup at the specified location.
   *
   * @param preferredPopupLocation preferred point for the upper left corner
   * of the popup. The popup may not respect this location - for example, if
   * the popup must fit on-screen.
   */
  public void showAtLocation(Point preferredPopupLocation) {

    int selectedIndex = comboBox.getSelectedIndex();
    // With no selection, a leftover list highlight would not match the combo's state.
    if (selectedIndex == -1) {
      list.clearSelection();
    } else {
      list.setSelectedIndex(selectedIndex);
      list.ensureIndexIsVisible(selectedIndex);
    }

    Point location = getPopupLocation(preferredPopupLocation);
    show(comboBox, location.x, location.y);
  }

  /**
   * Return the location at which the popup should be displayed.
   *
   * @param preferredPopupLocation preferred point for the upper left corner
   * of the popup. The popup may not respect this location - for example, if
   * the popup must fit on-screen.
   * @return Point representing upper left corner of popup.
   */
  private Point getPopupLocation(Point preferredPopupLocation) {
    Dimension popupSize = comboBox.getSize();

    // calculate the desired width and height of the popup menu

    int popupWidth = getPopupWidth();
    int maximumRowCount = comboBox.getMaximumRowCount();
    int itemCount = comboBox.getItemCount();

    // if there are more elements than max rows, then we add the space need for the scrollbar.
    if (itemCount > maximumRowCount) {
      int widthScrollbar = getScrollbarWidth();
      popupWidth += widthScrollbar;
    }

    int popupHeight = getPopupHeightForRowCount(maximumRowCount);

    // Set popup bounds
    popupSize.setSize(popupWidth, popupHeight);

    // computePopupBounds may move or shrink the popup to keep it on screen; the scroller takes the
    // resulting size.
    Rectangle popupBounds = computePopupBounds(preferredPopupLocation.x, preferredPopupLocation.y,
        popupSize.width, popupSize.height);
    Dimension scrollSize = popupBounds.getSize();
    Point popupLocation = popupBounds.getLocation();

    scroller.setMaximumSize(scrollSize);
    scroller.setPreferredSize(scrollSize);
    scroller.setMinimumSize(scrollSize);

    // The list is revalidated so it lays out again at the new scroller size.
    list.revalidate();
    return popupLocation;
  }

  protected int getScrollbarWidth() {
    int widthScrollbar = scroller.getVerticalScrollBar().getWidth();
    // if the UI for the scroll bar has not been set yet, then bring the width from UIDefaults.
    if (widthScrollbar <= 0) {
      widthScrollbar = UIManager.getInt("ScrollBar.width");
      if (widthScrollbar <= 0) {
        // Used only when both the live scrollbar and UIDefaults give a non-positive width.
        widthScrollbar = 16; // just don't return 0
      }
    }
    return widthScrollbar;
  }

  protected int getPopupWidth() {
    ListCellRenderer renderer = comboBox.getRenderer();
    if (renderer == null) {
      renderer = new DefaultListCellRenderer();
    }

    ComboBoxModel model = comboBox.getModel();
    int modelSize = model.getSize();
    Insets insets = getInsets();
    int minWidth = comboBox.getSize().width - insets.left - insets.right;
    int maximumRowCount = comboBox.getMaximumRowCount();
    int widthScrollbar = 0;
    int itemCount = comboBox.getItemCount();

    // if there are more elements than max rows, then we add the space need for the scrollbar.
    if (itemCount > maximumRowCount) {
        widthScrollbar = getScrollbarWidth();
        minWidth -= widthScrollbar;
    }

    int bestWidth = minWidth;

    if (modelSize > 0) {
      for (int i = 0; i < modelSize; i++) {
      
        // Index -1 with no selection or focus measures each item as it is painted in the combo's
        // closed display.
        Component cpn = renderer.getListCellRendererComponent(list, model.getElementAt(i), -1, false, false);
        
        // measure the renderer component inside the value pane
        wilyComboPopupSupport.getCurrentValuePane().add(cpn);
        cpn.setFont(comboBox.getFont());
        Dimension d = cpn.getPreferredSize();
        wilyComboPopupSupport.getCurrentValuePane().remove(cpn);

        bestWidth = Math.max(bestWidth, d.width);
      }
    } else {
      bestWidth = minWidth;
      if (comboBox.isEditable()) {
        bestWidth = Math.max(100, minWidth);
      }
    }

    // keep the popup, together with its scrollbar, no wider than the screen
    int maxSizeBasedOnScreenSize = Toolkit.getDefaultToolkit().getScreenSize().width - widthScrollbar;
    // Example: screen 1280 wide with a 16-pixel scrollbar caps the width at 1264.
    bestWidth = Math.min(bestWidth, maxSizeBasedOnScreenSize);

    return bestWidth;
  }

  public interface WilyComboPopupSupport {
    public CellRendererPane getCurrentValuePane();

    /**
     * The default size of the combo.
     */
    abstract public Dimension getComboDefaultSize();

  }

}
