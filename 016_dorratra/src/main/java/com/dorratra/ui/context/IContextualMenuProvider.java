package com.dorratra.ui.context;

import com.dorratra.ui.swing.ExtendedJMenu;

import java.awt.Point;

/**
 * An <code>IContextualMenuProvider</code> provides methods for providing 
 * contextual menus to clients
 */
public interface IContextualMenuProvider {
  /**
   * @return the <code>ExtendedJMenu</code> to be used as the contextual
   *         menu at the given point
   */
  ExtendedJMenu IContextualMenuProvider_getContextualMenu(Point mousePoint);
}
