package com.dorratra.ui.context;

import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.swing.ExtendedJMenu;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A ContextualMenuHelper should become a <code>MouseListener</code> on all
 * Components that could possibly be the source of a contextual event (i.e.,
 * <code>true</code> from <code>isPopupTrigger</code>).
 * <p> 
 *   When the contextual event occurs the <code>ContextualMenuHelper</code> will 
 *   resolve the provider of the <code>ExtendedJMenu</code> to use by walking up
 *   the parent chain, since the handler generally does not know the absolute
 *   source of the event
 * </p>
 * <p>
 *   Once it has resolved the correct provider of the <code>ExtendedJMenu</code>,
 *   it asks the provider for its menu and causes the menu to be displayed.
 *   When the menu is hidden, the shared menu action map held by the
 *   <code>UIManager</code> is cleared.
 * </p> 
 */
public class ContextualMenuHelper extends MouseAdapter  {
  //The component to show the menu for
  private Component fComponent;
  
  //current contextual menu
  private ExtendedJMenu fCurrentContextualMenu = null;
  /**
   * Point of the last press; it is used for menu placement even on release, so the menu opens
   * where the press began.
   */
  private Point fMousePressedPoint = null;
  
  /**
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent event) {
    fMousePressedPoint = event.getPoint();
    checkMouseEventForPopup(event, fMousePressedPoint);
  }
  
  /**
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent event) {
    // A release with no earlier press (for example, when the press went to another component)
    // falls back to the release point.
    if (fMousePressedPoint == null) {
      fMousePressedPoint = event.getPoint();
    }
    checkMouseEventForPopup(event, fMousePressedPoint);
  }
  
  private void checkMouseEventForPopup(MouseEvent event,
                                       Point mousePoint) {
    // Platforms differ on whether the popup trigger comes on press or release, so both handlers
    // route through this check.
    if (event.isPopupTrigger()) {
      Component source = (Component)event.getSource();
      if (source.isShowing()) {
        // The shared menu action map is cleared before a new menu is built, so a stale map from a
        // previous menu is not reused.
        cleanupContextualMenuSync();
        showContextMenuIfNecessarySync(event);
      }
    }
  }

  /**
   * This method is not thread safe, however all code paths that call it are
   * already on the EDT.  If code is added to try to call it outside the EDT 
   * an exception is thrown.
   * @param event
   */
  public void showContextMenuIfNecessarySync(MouseEvent event) {
    SwingAssertion.assertSwingSafe();
    // The provider gets fMousePressedPoint converted into its own coordinates, while the popup is
    // shown at the event's own x and y.
    initializeContextualMenuAndComponent(event.getComponent());
    showPopupMenu(event.getComponent(), event.getX(), event.getY());
  }
  
  /**
   * This method is not thread safe, however all code paths that call it are
   * already on the EDT.  If code is added to try to call it outside the EDT 
   * an exception is thrown.
   */
  public void showContextMenuIfNecessarySync(Component clickedComponent,
                                             Point clickedPoint) {
    SwingAssertion.assertSwingSafe();
    // Here the point is passed to the provider unchanged, so callers must supply it in the
    // provider's coordinates.
    initializeContextualMenuAndComponentForPoint(clickedComponent, clickedPoint);
    showPopupMenu(clickedComponent, clickedPoint.x, clickedPoint.y);
  }
  

  private void initializeContextualMenuAndComponent(Component clickedComponent) {    
    IContextualMenuProvider contextualCommandProvider = 
      findContextualMenuProvider(clickedComponent);
    if (contextualCommandProvider != null) {
      // Converts the press point from the clicked child's coordinates into the provider's, because
      // the provider may be an ancestor of the clicked component.
      Point targetPoint = 
        WilyUIUtilities.convertChildPointToParentPoint(clickedComponent,
                                                       (Component)contextualCommandProvider,
                                                       fMousePressedPoint);
      fCurrentContextualMenu = 
        contextualCommandProvider.IContextualMenuProvider_getContextualMenu(targetPoint);
      fComponent = (Component)contextualCommandProvider;
    }
  }
  
  private void initializeContextualMenuAndComponentForPoint(Component clickedComponent,
                                                            Point p) {    
    IContextualMenuProvider contextualCommandProvider =
      findContextualMenuProvider(clickedComponent);
    if (contextualCommandProvider != null) {
      fCurrentContextualMenu = 
        contextualCommandProvider.IContextualMenuProvider_getContextualMenu(p);
      fComponent = (Component)contextualCommandProvider;
    }
  }
  
  private void showPopupMenu(Component theComponent, int theX, int theY) {
    // A null or empty menu, or no provider found, shows nothing; the fields then keep their values
    // from any earlier menu.
    if (fCurrentContextualMenu != null && 
        fCurrentContextualMenu.getItemCount() > 0 && 
        fComponent != null) {
      
      JPopupMenu popupMenu = fCurrentContextualMenu.getPopupMenu();
      // A new listener is added for each showing; it removes itself when the menu closes, so
      // listeners do not pile up on a reused popup.
      popupMenu.addPopupMenuListener(new CancelListener(popupMenu));
      
      // Clears any open menu selection so that an existing menu path does not interfere with
      // showing the new popup.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      popupMenu.show(theComponent, theX, theY);
    }
  }
  
  private IContextualMenuProvider findContextualMenuProvider(Component theComponent) {
    Component targetComponent = theComponent;
    // Walks up the parents to the nearest provider; returns null if no ancestor implements
    // IContextualMenuProvider.
    while (targetComponent != null && 
        !(targetComponent instanceof IContextualMenuProvider)) {
      targetComponent = targetComponent.getParent();
    }
    
    if (targetComponent != null && 
        targetComponent instanceof IContextualMenuProvider) {
      return (IContextualMenuProvider)targetComponent;
    }
    else {
      return null;
    }
  }
  
  /**
   * This method is not thread safe, however all code paths that call it are
   * already on the EDT.  If code is added to try to call it outside the EDT 
   * an exception is thrown.
   */
  private  void cleanupContextualMenuSync() {
    SwingAssertion.assertSwingSafe();
    
    //clear the shared menu action map held by the UIManager
    UIManager.put("MenuUI.sharedActionMap", null);
  }
  
  /**
   * Recursively installs a separate helper on the component and on every descendant existing now;
   * children added later get no helper.
   */
  public static void propogateContextualMenuHelper(Component topComponent) {
    SwingAssertion.assertSwingSafe();
    
    //add a helper to the component itself, then to all of its children
    topComponent.addMouseListener(new ContextualMenuHelper());
    if (topComponent instanceof Container) {
      Container parentContainer = (Container)topComponent;
      int childCount = parentContainer.getComponentCount();
      Component[] children = parentContainer.getComponents();
      for (int i = 0; i < childCount; i++) {
        propogateContextualMenuHelper(children[i]);
      }
    }
  }

  
  /**
   * Purpose of this class is simply to clear our field when the menu 
   * is no longer being used.
   */
  private class CancelListener implements PopupMenuListener {
    JPopupMenu fPopupMenu;
    
    CancelListener(JPopupMenu popupMenu ) {
      fPopupMenu = popupMenu;
    }
    
    public void popupMenuCanceled(PopupMenuEvent e) {
      cleanup();
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      cleanup();
      // The shared map is cleared later on the EDT, after the menu has finished hiding, rather
      // than while it is still closing.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          cleanupContextualMenuSync();
        }
      });
    }

    /**
     * The null check makes cleanup idempotent, since both canceled and will-become-invisible can
     * fire for one closing.
     */
    private void cleanup() {
      if (fPopupMenu != null) {
        fPopupMenu.removePopupMenuListener(this); //remove ourselves
        fPopupMenu = null;
      }
    }
  }
}
