package com.dorratra.ui.swing;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.vpat.AccessibilityUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A titled panel extension which includes a close button. It is the responsibility of the
 * classes which extend this class to provide an implementation for the close() method.
 */
public abstract class WilyCloseableTitledPanel extends WilyTitledPanel implements
    KCoreCommonStringsKeys {
  
  private static final long serialVersionUID = 3483313331985545813L;
  private JButton fCloseButton;

  /**
   * Create a new WilyCloseableTitledPanel with the specified generic services object.
   * 
   * @param genericServices generic services instance
   */
  public WilyCloseableTitledPanel(IGenericServices genericServices) {
    super(genericServices);

    // explicitly set minimum and preferred size to 0 when this style panel is constructed
    setMinimumSize(new Dimension(0, 0));
    setPreferredSize(new Dimension(0, 0));

    // The image broker must supply "DiagramBannerCloseIcon"; the button has empty text, so the
    // icon is its only visible content.
    Icon closeButtonIcon = 
        genericServices.IGenericServices_getImageBroker().
          getImageIcon("DiagramBannerCloseIcon");

    fCloseButton = new JButton();
    fCloseButton.setAction(new AbstractAction("", closeButtonIcon) {
      private static final long serialVersionUID = 4634193921180489413L;

      public void actionPerformed(ActionEvent actionEvent) {
        close();
      }
    });
    // The tooltip is stored on the action so setCloseTooltip can replace it later through the same
    // action.
    fCloseButton.getAction().putValue(Action.SHORT_DESCRIPTION, getStringLocalizer()
        .IStringLocalizer_getLocalizedString("Close"));

    fCloseButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    fCloseButton.setBorderPainted(false);
    fCloseButton.setBackground(kPanelHeaderBackgroundColor);

    // Uses the "After" constraint, so the header panel's layout must accept that key.
    getHeaderPanel().add(fCloseButton, "After");

    // show a wily focus border on the close button
    AccessibilityUtils.setWilyOnFocusBorder(fCloseButton, true);

  }

  /**
   * Overrides the default generated close tooltip with the specified tooltip text.
   * 
   * @param tooltipText text to be displayed as the tooltip for the close button.
   */
  public void setCloseTooltip(String tooltipText) {
    fCloseButton.getAction().putValue(Action.SHORT_DESCRIPTION, tooltipText);
  }

  /**
   * Implementations of WilyCloseableTitledPanel must provide an implementation for this method.
   * It will be called once the panel's close button has been pressed.
   */
  public abstract void close();

  /**
   * Intentionally empty hook; subclasses may override it.
   */
  public void tearDown() {
  }
}
